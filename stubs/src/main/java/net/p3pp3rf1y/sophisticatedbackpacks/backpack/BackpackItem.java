// Stand-in: Sophisticated Backpacks' backpack item; its stacks answer the backpack-wrapper capability.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

public class BackpackItem extends Item {
    private final int slots;
    public BackpackItem(int slots) { super(new Item.Properties().m_41487_(1)); this.slots = slots; }
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        return new ICapabilityProvider() {
            @SuppressWarnings("unchecked")
            public <T> LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap) {
                if (cap != CapabilityBackpackWrapper.BACKPACK_WRAPPER_CAPABILITY) return LazyOptional.empty();
                BackpackWrapper w = new BackpackWrapper(stack, slots);
                return LazyOptional.of(() -> (T) w);
            }
        };
    }
}
