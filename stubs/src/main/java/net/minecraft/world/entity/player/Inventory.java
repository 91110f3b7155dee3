// Stand-in: net.minecraft.world.entity.player.Inventory, 36 main + 4 armour + 1 offhand slots.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items: the 36 main slots (0-8 hotbar). */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    /** Host-visible: armour (slots 36-39) and offhand (slot 40). */
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    /** selected hotbar slot. */
    public int f_35977_;
    public final Player player;
    private final List<NonNullList<ItemStack>> parts = List.of(f_35974_, armor, offhand);

    public Inventory(Player player) { this.player = player; }

    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> l : parts) { if (slot < l.size()) return l.get(slot); slot -= l.size(); }
        return ItemStack.f_41583_;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> l : parts) { if (slot < l.size()) { l.set(slot, stack); return; } slot -= l.size(); }
    }
    @Override public void m_6211_() { for (NonNullList<ItemStack> l : parts) l.replaceAll(s -> ItemStack.f_41583_); }

    /** placeItemBackInInventory: fills equal stacks (same item and tag) up to the max stack size, then empty main slots; shrinks the given stack; what is left is dropped at the player's feet. */
    public void m_150079_(ItemStack stack) {
        if (stack.m_41619_()) return;
        int max = stack.getMaxStackSize();
        // Vanilla first tries the selected hotbar slot and the offhand; this stub walks only main
        // slots in order.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (s.m_41619_() || s.m_41720_() != stack.m_41720_() || !Objects.equals(s.m_41783_(), stack.m_41783_())) continue;
            int move = Math.min(stack.m_41613_(), max - s.m_41613_());
            if (move > 0) { s.m_41764_(s.m_41613_() + move); stack.m_41774_(move); }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int move = Math.min(stack.m_41613_(), max);
            ItemStack put = stack.m_41777_(); put.m_41764_(move);
            f_35974_.set(i, put); stack.m_41774_(move);
        }
        if (!stack.m_41619_()) player.m_36176_(stack, false);
    }

    /** save: every non-empty slot as its stack tag plus a "Slot" byte (0-35 main, 100-103 armour, 150 offhand). */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            s.m_41739_(t);
            list.add(t);
        }
        return list;
    }
    /** load: clears, then puts every saved stack back in its slot. */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.getByte("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) armor.set(slot - 100, s);
            else if (slot == 150) offhand.set(0, s);
        }
    }
}
