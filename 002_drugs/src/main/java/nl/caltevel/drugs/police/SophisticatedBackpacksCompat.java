/*
 * Finds and removes police contraband in a player's inventory, Curios stacks and, through
 * reflection, Sophisticated Backpacks inventories, including backpacks nested in backpacks.
 * scanPlayer builds a flat list of LocatedStack entries with a path-like source label, and
 * contraband filters that list with CalteVelDrugApi. extractOneContraband removes a single item in
 * a fixed search order. Every backpack access goes through handler(), which resolves the
 * capability by name, so a missing class or method gives null or an empty stack instead of an
 * error. The config's depth and slot limits bound recursion, and a set of handler identity hashes
 * skips a handler that has already been visited.
 */
package nl.caltevel.drugs.police;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;

import nl.caltevel.drugs.CalteVelDrugs;
import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.api.CalteVelDrugApi;

public final class SophisticatedBackpacksCompat {
    private SophisticatedBackpacksCompat() {}

    /**
     * Top-level entries have a null handler, and slot is their inventory or Curios index. Backpack
     * contents carry the backpack's inventory handler and their slot in it.
     */
    public record LocatedStack(ItemStack stack, String source, Object handler, int slot) {}

    /**
     * Any failure to load the backpack API class, whatever the Throwable, counts as not loaded.
     */
    public static boolean loaded() {
        try {
            Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper");
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isBackpack(ItemStack stack) {
        return !stack.m_41619_() && handler(stack) != null;
    }

    /**
     * Order is each inventory slot followed by its backpack contents, then the Curios stacks.
     * Example: a backpack in slot 3 holding an item in its slot 5 gives "INVENTORY 3" and then
     * "BACKPACK@INV:3/5". One seen set is shared by the whole scan.
     */
    public static List<LocatedStack> scanPlayer(ServerPlayer player) {
        List<LocatedStack> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        boolean scan = CalteVelDrugsConfig.POLICE_SCAN_SOPHISTICATED_BACKPACKS.get();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            out.add(new LocatedStack(stack, "INVENTORY " + i, null, i));
            if (scan) scanBackpack(stack, "BACKPACK@INV:" + i, 0, out, seen);
        }
        // Counts only non-empty Curios stacks, so for stacks [empty, A], A is labelled "CURIOS 0".
        int curioStack = 0;
        for (ItemStack stack : CuriosCompat.stacks(player)) {
            if (stack.m_41619_()) continue;
            out.add(new LocatedStack(stack, "CURIOS " + curioStack, null, curioStack));
            if (scan) scanBackpack(stack, "BACKPACK@CURIOS:" + curioStack, 0, out, seen);
            curioStack++;
        }
        return out;
    }

    public static List<LocatedStack> contraband(ServerPlayer player) {
        List<LocatedStack> out = new ArrayList<>();
        for (LocatedStack entry : scanPlayer(player)) if (CalteVelDrugApi.isPoliceContraband(entry.stack())) out.add(entry);
        return out;
    }

    /** Returns a one-item copy of the first contraband and removes exactly one item. */
    public static ItemStack extractOneContraband(ServerPlayer player) {
        // First hit wins: the stack itself is checked before its backpack contents, then Curios
        // stacks directly, then Curios backpacks, and backpack removal needs both config flags.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            if (CalteVelDrugApi.isPoliceContraband(stack)) {
                ItemStack one = stack.m_41777_();
                one.m_41764_(1);
                stack.m_41774_(1);
                return one;
            }
            if (CalteVelDrugsConfig.POLICE_SCAN_SOPHISTICATED_BACKPACKS.get()
                && CalteVelDrugsConfig.POLICE_CONFISCATE_FROM_SOPHISTICATED_BACKPACKS.get()) {
                // Each top-level stack gets a fresh seen set, unlike scanPlayer.
                ItemStack extracted = extract(stack, 0, new HashSet<>());
                if (!extracted.m_41619_()) return extracted;
            }
        }
        for (ItemStack stack : CuriosCompat.stacks(player)) {
            if (!CalteVelDrugApi.isPoliceContraband(stack)) continue;
            ItemStack one = stack.m_41777_();
            one.m_41764_(1);
            stack.m_41774_(1);
            return one;
        }
        if (CalteVelDrugsConfig.POLICE_SCAN_SOPHISTICATED_BACKPACKS.get()
                && CalteVelDrugsConfig.POLICE_CONFISCATE_FROM_SOPHISTICATED_BACKPACKS.get()) {
            for (ItemStack stack : CuriosCompat.stacks(player)) {
                ItemStack extracted = extract(stack, 0, new HashSet<>());
                if (!extracted.m_41619_()) return extracted;
            }
        }
        // Empty when no contraband is reachable.
        return ItemStack.f_41583_;
    }

    /**
     * Depth starts at 0, so with a depth limit of 2, levels 0 to 2 are scanned and level 3
     * returns. Non-backpacks return at the handler check.
     */
    static void scanBackpack(ItemStack backpack, String source, int depth, List<LocatedStack> out, Set<Integer> seen) {
        if (depth > CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_DEPTH.get() || backpack.m_41619_()) return;
        Object handler = handler(backpack);
        if (handler == null || !seen.add(System.identityHashCode(handler))) return;
        try {
            Method slots = method(handler.getClass(), "getSlots");
            Method get = method(handler.getClass(), "getStackInSlot", int.class);
            if (slots == null || get == null) return;
            // Example: 54 handler slots with a limit of 27 scans slots 0 to 26.
            int max = Math.min(((Number) slots.invoke(handler)).intValue(), CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_SLOT_LIMIT.get());
            for (int slot = 0; slot < max; slot++) {
                Object value = get.invoke(handler, slot);
                if (!(value instanceof ItemStack child) || child.m_41619_()) continue;
                String childSource = source + "/" + slot;
                // The recursive call treats each child as a possible nested backpack under the
                // extended label.
                out.add(new LocatedStack(child.m_41777_(), childSource, handler, slot));
                scanBackpack(child, childSource, depth + 1, out, seen);
            }
        } catch (Throwable t) {
            CalteVelDrugs.LOGGER.debug("Backpack scan failed safely: {}", t.toString());
        }
    }

    /**
     * Walks the same way as scanBackpack but stops at the first successful removal, checking a
     * slot's own stack before recursing into it.
     */
    static ItemStack extract(ItemStack backpack, int depth, Set<Integer> seen) {
        if (depth > CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_DEPTH.get() || backpack.m_41619_()) return ItemStack.f_41583_;
        Object handler = handler(backpack);
        if (handler == null || !seen.add(System.identityHashCode(handler))) return ItemStack.f_41583_;
        try {
            Method slots = method(handler.getClass(), "getSlots");
            Method get = method(handler.getClass(), "getStackInSlot", int.class);
            // With Forge's extractItem(slot, amount, simulate) signature, the call below with 1
            // and false removes one real item. If the method is absent, nothing at this level can
            // be removed, but the recursion still runs.
            Method extract = method(handler.getClass(), "extractItem", int.class, int.class, boolean.class);
            if (slots == null || get == null) return ItemStack.f_41583_;
            int max = Math.min(((Number) slots.invoke(handler)).intValue(), CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_SLOT_LIMIT.get());
            for (int slot = 0; slot < max; slot++) {
                Object value = get.invoke(handler, slot);
                if (!(value instanceof ItemStack child) || child.m_41619_()) continue;
                if (CalteVelDrugApi.isPoliceContraband(child) && extract != null) {
                    Object extracted = extract.invoke(handler, slot, 1, false);
                    // An empty extraction falls through to searching inside the same child.
                    if (extracted instanceof ItemStack one && !one.m_41619_()) return one;
                }
                ItemStack nested = extract(child, depth + 1, seen);
                if (!nested.m_41619_()) return nested;
            }
        } catch (Throwable t) {
            CalteVelDrugs.LOGGER.warn("Backpack evidence extraction failed safely: {}", t.toString());
        }
        return ItemStack.f_41583_;
    }

    /**
     * Chain: static getCapabilityInstance, the stack's capability, resolve() to an Optional, then
     * the wrapper's getInventoryHandler(). A null or exception at any step gives null.
     */
    static Object handler(ItemStack stack) {
        try {
            Class<?> wrapperClass = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper");
            Object cap = wrapperClass.getMethod("getCapabilityInstance").invoke(null);
            if (!(cap instanceof Capability<?> capability)) return null;
            Object lazy = stack.getCapability(capability);
            Method resolve = method(lazy.getClass(), "resolve");
            Object opt = resolve == null ? null : resolve.invoke(lazy);
            Object wrapper = opt instanceof Optional<?> optional ? optional.orElse(null) : null;
            if (wrapper == null) return null;
            Method inv = method(wrapper.getClass(), "getInventoryHandler");
            return inv == null ? null : inv.invoke(wrapper);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Looks up public methods only and returns null instead of throwing when the lookup or
     * setAccessible fails.
     */
    static Method method(Class<?> type, String name, Class<?>... params) {
        try {
            Method m = type.getMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (Throwable ignored) { return null; }
    }
}
