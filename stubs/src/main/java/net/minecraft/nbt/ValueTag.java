// Stand-in: internal value tag (byte, int, long, double, int array) behind CompoundTag's typed puts.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * The game uses one class per type, such as IntTag or IntArrayTag; here all five types share this
 * class.
 */
final class ValueTag implements Tag {
    final byte id; final Object value;
    ValueTag(int id, Object value) { this.id = (byte) id; this.value = value; }
    public byte getId() { return id; }
    public Tag m_6426_() { return id == 11 ? new ValueTag(11, ((int[]) value).clone()) : this; }
    Number num() { return value instanceof Number n ? n : 0; }
    @Override public boolean equals(Object o) { return o instanceof ValueTag t && t.id == id && (id == 11 ? Arrays.equals((int[]) value, (int[]) t.value) : value.equals(t.value)); }
    @Override public int hashCode() { return id == 11 ? Arrays.hashCode((int[]) value) : value.hashCode(); }
    @Override public String toString() {
        return switch (id) { case 1 -> value + "b"; case 4 -> value + "L"; case 6 -> value + "d"; case 11 -> "[I;" + Arrays.toString((int[]) value).replaceAll("[\\[\\] ]", "") + "]"; default -> String.valueOf(value); };
    }
}
