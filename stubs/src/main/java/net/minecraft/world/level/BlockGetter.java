// Stand-in: net.minecraft.world.level.BlockGetter, something blocks can be read from.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos);
}
