// Stand-in: net.minecraft.world.phys.BlockHitResult, the block a player aimed at.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult {
    private final BlockPos pos;

    public BlockHitResult(BlockPos pos) { this.pos = pos; }
    /** Host-visible. */
    public BlockPos pos() { return pos; }
}
