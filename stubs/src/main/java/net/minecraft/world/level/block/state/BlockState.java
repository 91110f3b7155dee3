// Stand-in: net.minecraft.world.level.block.state.BlockState, a block with one value per property.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block; this.values = values; this.definition = definition;
    }

    public Block m_60734_() { return block; }
    /** setValue: the state of the same block with that property changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.values().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(property, value);
        return definition.state(m);
    }
    /** Host-visible: the value of a property. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T value(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " in " + block);
        return (T) values.get(property);
    }
    /**
     * Prints the values in Map form such as {age=3}, not the game's bracketed [age=3] form.
     */
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
