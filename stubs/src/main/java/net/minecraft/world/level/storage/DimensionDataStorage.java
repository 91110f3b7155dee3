// Stand-in: net.minecraft.world.level.storage.DimensionDataStorage, SavedData kept in memory by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** computeIfAbsent: the loaded instance, else loaded from the last saved tag, else created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) { CompoundTag t = saved.get(name); d = t != null ? load.apply(t) : create.get(); cache.put(name, d); }
        return (T) d;
    }

    /** Host helper: saves every loaded SavedData to a tag (as a world save would) and unloads it, so the next computeIfAbsent loads it again. */
    public void saveAndUnload() {
        // Every loaded entry is saved whether or not it was marked dirty, while Minecraft writes
        // only dirty data.
        cache.forEach((name, d) -> saved.put(name, d.m_7176_(new CompoundTag())));
        cache.clear();
    }
    /** Host helper: the tag last saved under a name, or null. */
    public CompoundTag savedTag(String name) { return saved.get(name); }
}
