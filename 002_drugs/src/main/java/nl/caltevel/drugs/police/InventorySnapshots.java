/*
 * Saves a player's vanilla inventory, selected hotbar slot and Curios slots into one tag and later
 * reloads them, wiping both inventories first so the result matches the snapshot. clearPlayer
 * performs only the wipe, and registryStack builds a stack from a registry id string.
 */
package nl.caltevel.drugs.police;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.drugs.CalteVelDrugs;

public final class InventorySnapshots {
    public static CompoundTag capture(ServerPlayer p, String fromState) {
        CompoundTag out = new CompoundTag();
        out.m_128359_("fromState", fromState == null ? "NORMAL" : fromState);
        ListTag inv = new ListTag(); p.m_150109_().m_36026_(inv); out.m_128365_("inventory", inv);
        out.m_128405_("selected", p.m_150109_().f_35977_);
        // "curios" is written only when CuriosCompat captured something, and restore checks for
        // that key.
        CompoundTag curios = CuriosCompat.capture(p); if (!curios.m_128456_()) out.m_128365_("curios", curios);
        out.m_128356_("created", System.currentTimeMillis());
        return out;
    }

    public static boolean restore(ServerPlayer p, CompoundTag snapshot) {
        // A snapshot lacking an "inventory" list is refused before anything is cleared, so the
        // player keeps their items.
        if (snapshot == null || snapshot.m_128456_() || !snapshot.m_128425_("inventory", 9)) return false;
        try {
            p.m_150109_().m_6211_();
            CuriosCompat.clear(p);
            p.m_150109_().m_36035_(snapshot.m_128437_("inventory", 10).m_6426_());
            // Clamped to the hotbar range, so a stored 12 becomes 8 and -3 becomes 0.
            p.m_150109_().f_35977_ = Math.max(0, Math.min(8, snapshot.m_128451_("selected")));
            if (snapshot.m_128425_("curios", 10)) CuriosCompat.restore(p, snapshot.m_128469_("curios"));
            // Broadcasting on the inventory menu and the open container sends the reloaded slots
            // to the client.
            p.f_36095_.m_38946_(); p.f_36096_.m_38946_();
            return true;
        } catch (Throwable t) {
            CalteVelDrugs.LOGGER.error("Police inventory restore failed for {}. Snapshot retained.", p.m_36316_().getName(), t);
            return false;
        }
    }

    public static void clearPlayer(ServerPlayer p) {
        p.m_150109_().m_6211_();
        CuriosCompat.clear(p);
        p.f_36095_.m_38946_(); p.f_36096_.m_38946_();
    }

    public static ItemStack registryStack(String id, int count, CompoundTag tag) {
        try {
            ResourceLocation rl = new ResourceLocation(id);
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            if (item == null) return ItemStack.f_41583_;
            // A count of 0 or less becomes 1; the tag is copied so the stack does not share it
            // with the caller.
            ItemStack s = new ItemStack(item, Math.max(1, count));
            if (tag != null && !tag.m_128456_()) s.m_41751_(tag.m_6426_());
            return s;
        } catch (Exception e) { return ItemStack.f_41583_; }
    }

    private InventorySnapshots() {}
}
