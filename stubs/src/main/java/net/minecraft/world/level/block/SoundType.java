// Stand-in: net.minecraft.world.level.block.SoundType, the block sound sets the mod names.
package net.minecraft.world.level.block;

public class SoundType {
    /** CROP, FUNGUS, METAL. */
    public static final SoundType f_56758_ = new SoundType("crop"), f_56711_ = new SoundType("fungus"), f_56743_ = new SoundType("metal");
    private final String name;

    private SoundType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
