// Stand-in: net.minecraft.world.entity.player.Abilities, the creative flag the mod reads.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild (creative). */
    public boolean f_35937_;
}
