// Stand-in: net.minecraft.world.level.block.state.properties.IntegerProperty, an int property from min to max.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

/**
 * Compared by identity here; the game equates same name and range.
 */
public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    private IntegerProperty(String name, int min, int max) {
        super(name);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        values = IntStream.rangeClosed(min, max).boxed().toList();
    }
    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    @Override public List<Integer> values() { return values; }
}
