// Stand-in: Sophisticated Backpacks' backpack wrapper; contents live in the backpack stack's tag ("inventory" list of slot-tagged stacks).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class BackpackWrapper {
    private static final Map<ItemStack, InventoryHandler> HANDLERS = Collections.synchronizedMap(new WeakHashMap<>());
    /** A stack held in a backpack -> the handler holding it, so a change inside a nested backpack is saved up the chain. */
    private static final Map<ItemStack, InventoryHandler> HOLDERS = Collections.synchronizedMap(new WeakHashMap<>());
    private final ItemStack backpack;
    private final int size;
    public BackpackWrapper(ItemStack backpack, int size) { this.backpack = backpack; this.size = size; }
    public InventoryHandler getInventoryHandler() { return HANDLERS.computeIfAbsent(backpack, b -> new InventoryHandler(b, size)); }

    public static final class InventoryHandler {
        private final ItemStack backpack;
        private final ItemStack[] stacks;
        private ListTag loadedFrom;
        private boolean loaded;
        InventoryHandler(ItemStack backpack, int size) { this.backpack = backpack; this.stacks = new ItemStack[size]; }

        /** Reads the stack's tag again when it no longer holds the list this handler last read or wrote. */
        private void sync() {
            CompoundTag tag = backpack.m_41783_();
            ListTag list = tag != null && tag.m_128425_("inventory", 9) ? tag.m_128437_("inventory", 10) : null;
            if (loaded && list == loadedFrom) return;
            Arrays.fill(stacks, ItemStack.f_41583_);
            for (int i = 0; list != null && i < list.size(); i++) {
                CompoundTag c = list.m_128728_(i);
                int slot = c.m_128451_("Slot");
                if (slot < 0 || slot >= stacks.length) continue;
                stacks[slot] = ItemStack.m_41712_(c);
                HOLDERS.put(stacks[slot], this);
            }
            loadedFrom = list; loaded = true;
        }

        private void save() {
            ListTag list = new ListTag();
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i].m_41619_()) continue;
                CompoundTag c = stacks[i].m_41739_(new CompoundTag());
                c.m_128405_("Slot", i);
                list.add(c);
            }
            // Sophisticated Backpacks itself keeps contents in world saved data under a UUID on
            // the stack, not in the stack tag as here.
            backpack.m_41784_().m_128365_("inventory", list);
            loadedFrom = list; loaded = true;
            InventoryHandler holder = HOLDERS.get(backpack);
            if (holder != null && holder != this) holder.save();
        }

        public synchronized int getSlots() { return stacks.length; }
        public synchronized ItemStack getStackInSlot(int slot) { sync(); return stacks[slot]; }
        public synchronized void setStackInSlot(int slot, ItemStack stack) {
            sync();
            stacks[slot] = stack == null ? ItemStack.f_41583_ : stack;
            if (!stacks[slot].m_41619_()) HOLDERS.put(stacks[slot], this);
            save();
        }
        public synchronized ItemStack extractItem(int slot, int amount, boolean simulate) {
            sync();
            ItemStack in = stacks[slot];
            if (amount <= 0 || in.m_41619_()) return ItemStack.f_41583_;
            ItemStack out = in.m_41777_();
            out.m_41764_(Math.min(amount, in.m_41613_()));
            if (!simulate) {
                in.m_41774_(out.m_41613_());
                if (in.m_41619_()) stacks[slot] = ItemStack.f_41583_;
                save();
            }
            return out;
        }
    }
}
