// Stand-in: net.minecraft.world.level.block.state.properties.Property, a named block-state property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }
    /** Host-visible: the allowed values in order. */
    public abstract List<T> values();
    @Override public String toString() { return name; }
}
