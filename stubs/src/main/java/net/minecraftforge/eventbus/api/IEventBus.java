// Stand-in: Forge's event bus interface.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);
    /** Calls every listener whose event type matches (skipping the rest once canceled); true when canceled. */
    boolean post(Event event);
}
