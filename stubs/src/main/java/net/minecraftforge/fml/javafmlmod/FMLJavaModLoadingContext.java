// Stand-in: Forge's per-mod loading context holding the mod's own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final String modId;
    private final IEventBus modEventBus = new EventBus();

    private FMLJavaModLoadingContext(String modId) { this.modId = modId; }
    public static FMLJavaModLoadingContext get() { return current; }
    public IEventBus getModEventBus() { return modEventBus; }
    public String modId() { return modId; }
    /** Host (loader): makes a fresh context current for the mod about to be constructed. */
    public static FMLJavaModLoadingContext begin(String modId) { return current = new FMLJavaModLoadingContext(modId); }
}
