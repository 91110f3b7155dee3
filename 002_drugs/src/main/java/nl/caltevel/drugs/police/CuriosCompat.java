/*
 * Captures, lists, empties and refills a player's Curios accessory slots by calling the Curios API
 * only through reflection. Each public method resolves the player's curios inventory with handler
 * and reads getCurios, a map from slot identifier to a stacks handler. It then visits that
 * handler's main and cosmetic containers through getSlots, getStackInSlot and setStackInSlot,
 * looked up on whatever class is returned. Errors are caught at each public method and logged, so
 * callers get an empty or partial result instead of an exception.
 */
package nl.caltevel.drugs.police;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.drugs.CalteVelDrugs;

// Curios is reached through reflection only, so nothing here fails when the mod is absent.
public final class CuriosCompat {
    /**
     * Returns a tag whose "slots" list has one row per non-empty stack, holding identifier, kind
     * ("main" or "cosmetic"), index and saved stack, which is the layout restore reads back.
     * Without Curios or filled slots the tag is empty.
     */
    public static CompoundTag capture(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        try {
            Object handler = handler(player);
            if (handler == null) return out;
            Method getCurios = handler.getClass().getMethod("getCurios");
            Object raw = getCurios.invoke(handler);
            if (!(raw instanceof Map<?, ?> map)) return out;
            ListTag slots = new ListTag();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String identifier = String.valueOf(entry.getKey());
                Object stacksHandler = entry.getValue();
                captureHandler(slots, identifier, "main", invokeNoArgs(stacksHandler, "getStacks"));
                captureHandler(slots, identifier, "cosmetic", invokeNoArgs(stacksHandler, "getCosmeticStacks"));
            }
            // The list is attached only after the loop finishes, so an exception part way through
            // leaves the returned tag empty rather than half filled.
            if (!slots.isEmpty()) out.m_128365_("slots", slots);
        } catch (Throwable t) {
            CalteVelDrugs.LOGGER.debug("Curios snapshot unavailable: {}", t.toString());
        }
        return out;
    }

    /**
     * Gathers non-empty stacks from every identifier's main and cosmetic containers into one list;
     * if a lookup throws, the stacks gathered before it are still returned.
     */
    public static List<ItemStack> stacks(ServerPlayer player) {
        List<ItemStack> out = new ArrayList<>();
        try {
            Object h = handler(player);
            if (h == null) return out;
            Object raw = h.getClass().getMethod("getCurios").invoke(h);
            if (!(raw instanceof Map<?, ?> map)) return out;
            for (Object sh : map.values()) { collect(out, invokeNoArgs(sh, "getStacks")); collect(out, invokeNoArgs(sh, "getCosmeticStacks")); }
        } catch (Throwable t) { CalteVelDrugs.LOGGER.debug("Curios scan unavailable: {}", t.toString()); }
        return out;
    }

    /**
     * Writes the empty stack into every main and cosmetic slot; slots cleared before a failure
     * stay cleared.
     */
    public static void clear(ServerPlayer player) {
        try {
            Object h = handler(player);
            if (h == null) return;
            Object raw = h.getClass().getMethod("getCurios").invoke(h);
            if (!(raw instanceof Map<?, ?> map)) return;
            for (Object sh : map.values()) {
                clearDyn(invokeNoArgs(sh, "getStacks"));
                clearDyn(invokeNoArgs(sh, "getCosmeticStacks"));
            }
        } catch (Throwable t) {
            CalteVelDrugs.LOGGER.warn("Curios clear failed safely for {}", player.m_36316_().getName(), t);
        }
    }

    /**
     * Puts stacks back slot by slot without clearing first, so an exact copy needs a clear
     * beforehand, as InventorySnapshots.restore does.
     */
    public static void restore(ServerPlayer player, CompoundTag tag) {
        if (tag == null || !tag.m_128425_("slots", 9)) return;
        try {
            Object h = handler(player);
            if (h == null) return;
            Object raw = h.getClass().getMethod("getCurios").invoke(h);
            if (!(raw instanceof Map<?, ?> map)) return;
            ListTag slots = tag.m_128437_("slots", 10);
            for (int i = 0; i < slots.size(); i++) {
                CompoundTag s = slots.m_128728_(i);
                // Rows whose identifier is no longer in the player's map are skipped.
                Object sh = map.get(s.m_128461_("id"));
                if (sh == null) continue;
                Object dyn = "cosmetic".equals(s.m_128461_("kind"))
                        ? invokeNoArgs(sh, "getCosmeticStacks") : invokeNoArgs(sh, "getStacks");
                if (dyn == null) continue;
                // A container without a public setStackInSlot(int, ItemStack) makes the row drop
                // silently.
                Method set = findMethod(dyn.getClass(), "setStackInSlot", int.class, ItemStack.class);
                if (set != null) set.invoke(dyn, s.m_128451_("slot"), ItemStack.m_41712_(s.m_128469_("stack")));
            }
        } catch (Throwable t) {
            CalteVelDrugs.LOGGER.warn("Curios restore failed for {}. Vanilla inventory snapshot remains intact.", player.m_36316_().getName(), t);
        }
    }

    /**
     * Appends the non-empty stacks of one container; a missing getSlots or getStackInSlot adds
     * nothing.
     */
    private static void collect(List<ItemStack> out, Object dyn) throws Exception {
        if (dyn == null) return;
        Method slots = findMethod(dyn.getClass(), "getSlots");
        Method get = findMethod(dyn.getClass(), "getStackInSlot", int.class);
        if (slots == null || get == null) return;
        int n = ((Number) slots.invoke(dyn)).intValue();
        for (int i = 0; i < n; i++) {
            Object raw = get.invoke(dyn, i);
            if (raw instanceof ItemStack s && !s.m_41619_()) out.add(s);
        }
    }

    private static void clearDyn(Object dyn) throws Exception {
        if (dyn == null) return;
        Method slots = findMethod(dyn.getClass(), "getSlots");
        Method set = findMethod(dyn.getClass(), "setStackInSlot", int.class, ItemStack.class);
        if (slots == null || set == null) return;
        int n = ((Number) slots.invoke(dyn)).intValue();
        for (int i = 0; i < n; i++) set.invoke(dyn, i, ItemStack.f_41583_);
    }

    /**
     * Adds one row per non-empty stack, so four slots filled only at 0 and 2 give two rows with
     * slot 0 and slot 2.
     */
    private static void captureHandler(ListTag out, String id, String kind, Object dyn) throws Exception {
        if (dyn == null) return;
        Method slots = findMethod(dyn.getClass(), "getSlots");
        Method get = findMethod(dyn.getClass(), "getStackInSlot", int.class);
        if (slots == null || get == null) return;
        int n = ((Number) slots.invoke(dyn)).intValue();
        for (int i = 0; i < n; i++) {
            Object raw = get.invoke(dyn, i);
            if (!(raw instanceof ItemStack s) || s.m_41619_()) continue;
            CompoundTag row = new CompoundTag();
            row.m_128359_("id", id);
            row.m_128359_("kind", kind);
            row.m_128405_("slot", i);
            row.m_128365_("stack", s.m_41739_(new CompoundTag()));
            out.add(row);
        }
    }

    /**
     * Resolves the lazy holder returned by the API into an Optional and unwraps it; any missing
     * method or empty Optional yields null.
     */
    private static Object handler(ServerPlayer player) throws Exception {
        // Throws ClassNotFoundException when Curios is not installed, which every public caller
        // catches.
        Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
        Method m = findMethod(api, "getCuriosInventory", LivingEntity.class);
        if (m == null) return null;
        Object lazy = m.invoke(null, player);
        if (lazy == null) return null;
        Method resolve = findMethod(lazy.getClass(), "resolve");
        Object opt = resolve == null ? null : resolve.invoke(lazy);
        return opt instanceof Optional<?> o ? o.orElse(null) : null;
    }

    /**
     * Returns null when the target is null or lacks the method, so callers can chain lookups
     * without their own null checks.
     */
    private static Object invokeNoArgs(Object o, String n) throws Exception {
        if (o == null) return null;
        Method m = findMethod(o.getClass(), n);
        return m == null ? null : m.invoke(o);
    }

    /**
     * Uses getMethod, so only public methods, inherited ones included, with exact parameter types
     * are found; any failure becomes null.
     */
    private static Method findMethod(Class<?> c, String n, Class<?>... a) {
        try { Method m = c.getMethod(n, a); m.setAccessible(true); return m; } catch (Throwable ignored) { return null; }
    }

    private CuriosCompat() {}
}
