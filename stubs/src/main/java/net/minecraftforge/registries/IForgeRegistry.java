// Stand-in: Forge registry view (ids to values); register is the host's way to add entries.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);
    V getValue(ResourceLocation key);
    Collection<V> getValues();
    boolean containsKey(ResourceLocation key);
    void register(ResourceLocation key, V value);
}
