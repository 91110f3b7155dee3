// Stand-in: Forge's config spec; each value answers its default until set. No file is read or written.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    /** Host-visible: every value by its dotted path (e.g. "progression.singleplayerXpMultiplier"). */
    public final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        /**
         * A comment pending here is dropped, whereas Forge keeps it as the comment of the section
         * being pushed.
         */
        public Builder push(String name) { path.add(name); comment = null; return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(name, new ConfigValue<>(defaultValue)); }
        public BooleanValue define(String name, boolean defaultValue) { return add(name, new BooleanValue(defaultValue)); }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(name, new IntValue(check(name, def, min, max))); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(name, new DoubleValue(check(name, def, min, max))); }
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            for (Object o : defaultValue) if (!elementValidator.test(o)) throw new IllegalArgumentException("Default of " + name + " has an invalid element " + o);
            return add(name, new ConfigValue<>(defaultValue));
        }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }

        private static <N extends Comparable<N>> N check(String name, N def, N min, N max) {
            if (def.compareTo(min) < 0 || def.compareTo(max) > 0) throw new IllegalArgumentException("Default of " + name + " is out of range");
            return def;
        }
        private <V extends ConfigValue<?>> V add(String name, V value) {
            String key = String.join(".", path) + (path.isEmpty() ? "" : ".") + name;
            if (values.containsKey(key)) throw new IllegalArgumentException("Config value " + key + " defined twice");
            value.path = key; value.comment = comment; comment = null;
            values.put(key, value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;
        String path, comment;

        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }
        public T get() { return value != null ? value : defaultValue; }
        /**
         * Only this in-memory value changes, while Forge's set also writes the value into the
         * loaded config.
         */
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
    }
    public static class BooleanValue extends ConfigValue<Boolean> { BooleanValue(Boolean d) { super(d); } }
    public static class IntValue extends ConfigValue<Integer> { IntValue(Integer d) { super(d); } }
    public static class DoubleValue extends ConfigValue<Double> { DoubleValue(Double d) { super(d); } }
}
