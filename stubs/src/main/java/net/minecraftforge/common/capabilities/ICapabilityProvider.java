// Stand-in: something that answers capabilities (Forge items give their stacks one via Item.initCapabilities).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    <T> LazyOptional<T> getCapability(Capability<T> cap);
}
