// Stand-in: in-memory registry; a missing id gives the default entry (AIR for items) or null.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();
    private final ResourceLocation name;
    private ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    private ForgeRegistry(ResourceLocation name) { this.name = name; }

    /** The registry of that name, created on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> named(ResourceLocation name) { return (ForgeRegistry<V>) BY_NAME.computeIfAbsent(name, ForgeRegistry::new); }
    ForgeRegistry<V> defaultKey(String key) { defaultKey = new ResourceLocation(key); return this; }
    public ResourceLocation getRegistryName() { return name; }

    /**
     * Unlike Forge, which refuses registration once a registry is frozen, this accepts a
     * registration at any time.
     */
    public synchronized void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        if (keys.containsKey(value)) throw new IllegalStateException("Value registered twice in " + name + ": " + key + " and " + keys.get(value));
        values.put(key, value); keys.put(value, key);
    }
    /**
     * Gives null for an unregistered value, while Forge's getKey gives the default key there.
     */
    public ResourceLocation getKey(V value) { return keys.get(value); }
    public ResourceLocation m_7981_(V value) { return keys.get(value); }
    public V getValue(ResourceLocation key) { V v = values.get(key); return v != null || defaultKey == null ? v : values.get(defaultKey); }
    public Collection<V> getValues() { return Collections.unmodifiableCollection(values.values()); }
    public boolean containsKey(ResourceLocation key) { return values.containsKey(key); }
}
