// Stand-in: net.minecraft.world.level.block.state.BlockBehaviour, the overridable block behaviour and the recorded block properties (no physics).
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /** Host-visible: the properties this block was made with. */
    public final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** getShape: a full cube unless overridden. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return new VoxelShape(List.of(new double[] {0, 0, 0, 1, 1, 1})); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_(); }
    /**
     * This passes a null context where Minecraft passes an empty one, so an override that reads
     * the context gets null here.
     */
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return m_5940_(state, level, pos, null); }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public static class Properties {
        /** Host-visible record of what was set. */
        public boolean hasCollision = true, canOcclude = true, randomTicks;
        public float destroyTime, explosionResistance;
        /**
         * Starts as null, where Minecraft's properties default to the stone sound.
         */
        public SoundType soundType;

        public Properties() {}
        /** copy: the properties another block was made with. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.randomTicks = o.randomTicks;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.soundType = o.soundType;
            return p;
        }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties m_60977_() { randomTicks = true; return this; }
        public Properties m_60978_(float strength) { destroyTime = strength; explosionResistance = strength; return this; }
    }
}
