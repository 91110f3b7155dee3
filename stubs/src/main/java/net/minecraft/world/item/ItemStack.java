// Stand-in: item + count + optional tag; saved as {id, Count(byte), tag}.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider caps;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41774_(int n) { count -= n; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int getMaxStackSize() { return m_41720_().getMaxStackSize(); }
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        // Capability state does not carry over to the copy, unlike Forge, which passes the
        // serialized capabilities along.
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag c = new CompoundTag(); m_41784_().m_128365_(key, c); return c;
    }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public Component m_41786_() { return m_41720_().m_7626_(this); }

    /**
     * Capability data is never written, unlike Forge, which saves it under ForgeCaps.
     */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.putByte("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack m_41712_(CompoundTag in) {
        try {
            ItemStack s = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id"))), in.getByte("Count"));
            if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
            return s.m_41619_() ? f_41583_ : s;
        } catch (RuntimeException e) { return f_41583_; }
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        // Capabilities are built on first request and handed the stack's own tag. Forge builds
        // them with the stack and hands over the saved ForgeCaps data instead.
        if (caps == null && !m_41619_()) caps = item.initCapabilities(this, tag);
        return caps == null ? LazyOptional.empty() : caps.getCapability(cap);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
