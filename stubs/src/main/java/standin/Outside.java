// Stand-in host helper: does what the outside mods/plugins (Vault economy plugin, Curios, Sophisticated Backpacks) would do.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import top.theillusivec4.curios.api.CuriosApi;

public final class Outside {
    public static final ResourceLocation BACKPACK_ID = new ResourceLocation("sophisticatedbackpacks", "backpack");
    private static BackpackItem backpackItem;
    private Outside() {}

    // --- Vault: an economy plugin registering its Economy service ---
    /** The registered in-memory economy; registers a fresh one (all balances 0) if none is registered. */
    public static synchronized MemoryEconomy economy() {
        RegisteredServiceProvider<Economy> r = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (r != null && r.getProvider() instanceof MemoryEconomy m) return m;
        MemoryEconomy m = new MemoryEconomy();
        Bukkit.getServicesManager().register(Economy.class, m);
        return m;
    }
    /** Deposits {@code amount} for the player in the registered economy (registering one if needed). */
    public static MemoryEconomy fund(ServerPlayer p, double amount) { MemoryEconomy m = economy(); m.depositPlayer(Bukkit.getOfflinePlayer(p.m_20148_()), amount); return m; }
    public static double balance(ServerPlayer p) { return economy().getBalance(Bukkit.getOfflinePlayer(p.m_20148_())); }
    /** Back to a server without an economy plugin. */
    public static void noEconomy() { Bukkit.getServicesManager().unregisterAll(Economy.class); }

    // --- Curios ---
    /** Puts {@code stack} in slot {@code index} of the entity's curios group {@code slotType} (registering the type large enough). */
    public static void curio(LivingEntity e, String slotType, int index, boolean cosmetic, ItemStack stack) {
        CuriosApi.registerSlotType(slotType, index + 1);
        CuriosApi.SlotGroup g = group(e, slotType);
        (cosmetic ? g.getCosmeticStacks() : g.getStacks()).setStackInSlot(index, stack);
    }
    public static void curio(LivingEntity e, String slotType, int index, ItemStack stack) { curio(e, slotType, index, false, stack); }
    public static ItemStack curio(LivingEntity e, String slotType, int index, boolean cosmetic) {
        CuriosApi.SlotGroup g = group(e, slotType);
        if (g == null || index >= g.getSlots()) return ItemStack.f_41583_;
        return (cosmetic ? g.getCosmeticStacks() : g.getStacks()).getStackInSlot(index);
    }
    private static CuriosApi.SlotGroup group(LivingEntity e, String slotType) {
        Map<String, CuriosApi.SlotGroup> m = CuriosApi.getCuriosInventory(e).resolve().orElseThrow().getCurios();
        return m.get(slotType);
    }

    // --- Sophisticated Backpacks ---
    /** The backpack item (27 slots), registered as {@code sophisticatedbackpacks:backpack} on first use. */
    public static synchronized BackpackItem backpackItem() {
        if (backpackItem == null) { backpackItem = new BackpackItem(27); ForgeRegistries.ITEMS.register(BACKPACK_ID, backpackItem); }
        return backpackItem;
    }
    /** A backpack stack holding {@code contents} in slots 0.. (contents kept in the stack's tag). */
    public static ItemStack backpack(ItemStack... contents) {
        ItemStack b = new ItemStack(backpackItem());
        BackpackWrapper.InventoryHandler h = handler(b);
        for (int i = 0; i < contents.length; i++) h.setStackInSlot(i, contents[i]);
        return b;
    }
    /** The non-empty stacks inside a backpack stack (live), read through the capability as the mod reads them. */
    public static List<ItemStack> backpackContents(ItemStack backpack) {
        List<ItemStack> out = new ArrayList<>();
        BackpackWrapper.InventoryHandler h = handler(backpack);
        for (int i = 0; i < h.getSlots(); i++) if (!h.getStackInSlot(i).m_41619_()) out.add(h.getStackInSlot(i));
        return out;
    }
    private static BackpackWrapper.InventoryHandler handler(ItemStack b) {
        return b.getCapability(CapabilityBackpackWrapper.getCapabilityInstance()).resolve().orElseThrow().getInventoryHandler();
    }
}
