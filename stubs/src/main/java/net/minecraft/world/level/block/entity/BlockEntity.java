// Stand-in: net.minecraft.world.level.block.entity.BlockEntity, data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    /** level (set when the level places it) / worldPosition. */
    public Level f_58857_;
    public final BlockPos f_58858_;
    private final BlockEntityType<?> type;
    private final BlockState placedState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        if (!type.isValid(state)) throw new IllegalStateException("Invalid block entity state " + state + " for " + getClass().getName());
        this.type = type; this.f_58858_ = pos; this.placedState = state;
    }

    public BlockPos m_58899_() { return f_58858_; }
    /** getBlockState: the state now at its position in the level (same block), else the state it was made with. */
    public BlockState m_58900_() {
        BlockState s = f_58857_ == null ? null : f_58857_.blocks.get(f_58858_);
        return s != null && s.m_60734_() == placedState.m_60734_() ? s : placedState;
    }
    public void m_6596_() { changed = true; }
    public void m_142466_(CompoundTag tag) {}
    protected void m_183515_(CompoundTag tag) {}
}
