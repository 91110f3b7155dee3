/*
 * Block for the five process stations, with one ProcessType fixed per instance at construction.
 * Player use goes to a NativeProcessBlockEntity, which holds the batch data and mirrors its stage
 * into this block's STAGE property. The type chooses the outline and collision boxes. The stage
 * does not affect them.
 */
package nl.caltevel.drugs.content.process;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class NativeProcessBlock extends BaseEntityBlock {
    /**
     * The range 0–6 covers the shroom tray's highest stage (6, spoiled).
     * NativeProcessBlockEntity.setStage clamps to the same bounds before writing it here.
     */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, 6);
    private final ProcessType type;

    public NativeProcessBlock(BlockBehaviour.Properties properties, ProcessType type) {
        super(properties);
        this.type = type;
        // New blocks start at stage 0, matching the entity's initial stage field.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    public ProcessType processType() { return type; }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(STAGE); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /**
     * Every placed process block gets the same entity class. That entity reads the type back from
     * this block through processType.
     */
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new NativeProcessBlockEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The entity is reached only when level.f_46443_ is false, the player is a ServerPlayer,
        // and the block entity at pos is a NativeProcessBlockEntity. Otherwise nothing happens
        // beyond the returned result.
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof NativeProcessBlockEntity be) be.interact(sp, hand);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The switch expression has no default branch, so adding a ProcessType constant fails to
     * compile until it gets a shape here. Each branch combines fixed boxes; the drying rack uses
     * eight and the others use two.
     */
    private VoxelShape shape() {
        return switch (type) {
            case SHROOM_TRAY -> Shapes.m_83110_(m_49796_(1,0,1,15,3,15), m_49796_(2,3,2,14,5,14));
            case DRYING_RACK -> Shapes.m_83124_(m_49796_(1,0,1,3,16,3), m_49796_(13,0,1,15,16,3), m_49796_(1,0,13,3,16,15), m_49796_(13,0,13,15,16,15),
                    m_49796_(1,14,1,15,16,15), m_49796_(2,2,2,14,3,14), m_49796_(2,6,2,14,7,14), m_49796_(2,10,2,14,11,14));
            case HEAT_CHAMBER -> Shapes.m_83110_(m_49796_(1,0,1,15,12,15), m_49796_(3,12,3,13,15,13));
            case CRYSTAL_BREAKER -> Shapes.m_83110_(m_49796_(1,0,1,15,7,15), m_49796_(3,7,3,13,12,13));
            case COCA_VAT -> Shapes.m_83110_(m_49796_(2,0,2,14,10,14), m_49796_(1,8,1,15,12,15));
        };
    }
    /**
     * This override and the next return the same type-based shape, so the outline and the
     * collision never differ.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return shape(); }
    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return shape(); }
    @Override public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.m_83040_(); }
}
