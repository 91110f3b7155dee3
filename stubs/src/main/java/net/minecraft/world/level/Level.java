// Stand-in: net.minecraft.world.level.Level, blocks and block entities by position, dropped entities, dimension and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** isClientSide. */
    public final boolean f_46443_;
    /** Host-visible: the placed blocks, block entities and entities, and the game time (the host advances it). */
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public long gameTime;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.f_46443_ = clientSide; }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** setBlock: a block entity of the same block stays (and sees the new state); otherwise an entity block gets a new one. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.m_58900_().m_60734_() == state.m_60734_()) return true;
        blockEntities.remove(pos);
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity n = eb.m_142194_(pos, state);
            if (n != null) { n.f_58857_ = this; blockEntities.put(pos, n); }
        }
        return true;
    }
}
