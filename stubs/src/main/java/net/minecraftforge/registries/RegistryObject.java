// Stand-in: handle to a deferred registry entry; get() fails until the host has run the registrations.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    final ResourceLocation id;
    T value;
    RegistryObject(ResourceLocation id) { this.id = id; }
    public T get() { if (value == null) throw new NullPointerException("Registry Object not present: " + id); return value; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
