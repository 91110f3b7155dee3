// Stand-in: NBT tag base with the game's type ids (1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int array).
package net.minecraft.nbt;

public interface Tag {
    byte getId();
    Tag m_6426_();
}
