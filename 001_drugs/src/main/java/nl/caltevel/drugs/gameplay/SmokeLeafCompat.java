/*
 * Tags finished SmokeLeafIndustry items, recognised by registry namespace and path, with two lore
 * lines. The tags are added when items are picked up, crafted or tossed, and the inventory is
 * swept at login. mark does the tagging and skips stacks that already carry the marker text.
 */
package nl.caltevel.drugs.gameplay;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public final class SmokeLeafCompat {
    /** True for the finished products SmokeLeafIndustry produces. */
    public static boolean isFinished(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Items without a registry key, or from another namespace, are never marked.
        if (id == null || !id.m_135827_().equals("smokeleafindustry")) return false;
        String p = id.m_135815_();
        return p.endsWith("_bag") || p.endsWith("_weed") || p.endsWith("_extract") || p.endsWith("_gummy")
                || p.equals("joint") || p.equals("blunt") || p.equals("hash_brownie")
                || p.equals("weed_cookie") || p.equals("herb_cake");
    }

    /** Adds the finished-product marker lore once. */
    public static void mark(ItemStack stack) {
        if (!isFinished(stack)) return;
        // 8 is the NBT string tag type
        ListTag lore = stack.m_41698_("display").m_128437_("Lore", 8);
        boolean present = false;
        for (int i = 0; i < lore.size(); i++) {
            // Searching for the marker text stops repeated events from adding the lines twice.
            if (lore.m_128778_(i).contains("GZ Finished Product")) { present = true; break; }
        }
        if (!present) {
            lore.add(StringTag.m_129297_("{\"text\":\"GZ Finished Product\",\"color\":\"dark_gray\"}"));
            lore.add(StringTag.m_129297_("{\"text\":\"Police: Illegal Item\",\"color\":\"red\"}"));
            stack.m_41698_("display").m_128365_("Lore", lore);
        }
    }

    @SubscribeEvent public static void onPickup(EntityItemPickupEvent event) { mark(event.getItem().m_32055_()); }
    @SubscribeEvent public static void onCraft(PlayerEvent.ItemCraftedEvent event) { mark(event.getCrafting()); }
    @SubscribeEvent public static void onToss(ItemTossEvent event) { mark(event.getEntity().m_32055_()); }

    @SubscribeEvent public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Covers stacks the player already held, which none of the other events would reach.
            for (ItemStack st : player.m_150109_().f_35974_) mark(st);
        }
    }

    private SmokeLeafCompat() {}
}
