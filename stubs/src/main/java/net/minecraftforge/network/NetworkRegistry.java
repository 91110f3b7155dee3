// Stand-in: Forge's channel registry; both sides run this mod, so each channel's version must satisfy its own predicates.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Host-visible: channels by name ("ns:path"). */
    public static final Map<String, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        String key = name.toString(), v = version.get();
        if (CHANNELS.containsKey(key)) throw new IllegalArgumentException("Network channel " + key + " already registered.");
        if (!clientAccepted.test(v) || !serverAccepted.test(v)) throw new IllegalStateException("Channel " + key + " refuses its own version " + v);
        SimpleChannel c = new SimpleChannel(key);
        CHANNELS.put(key, c);
        return c;
    }
}
