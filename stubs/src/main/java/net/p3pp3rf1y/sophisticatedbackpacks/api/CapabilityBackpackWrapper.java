// Stand-in: Sophisticated Backpacks' capability holder; backpack stacks answer this capability with their wrapper.
package net.p3pp3rf1y.sophisticatedbackpacks.api;

import net.minecraftforge.common.capabilities.Capability;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

public final class CapabilityBackpackWrapper {
    public static final Capability<BackpackWrapper> BACKPACK_WRAPPER_CAPABILITY = new Capability<>("sophisticatedbackpacks:backpack_wrapper");
    private CapabilityBackpackWrapper() {}
    public static Capability<BackpackWrapper> getCapabilityInstance() { return BACKPACK_WRAPPER_CAPABILITY; }
}
