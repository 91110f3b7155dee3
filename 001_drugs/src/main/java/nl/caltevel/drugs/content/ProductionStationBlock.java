/*
 * A lab workbench block whose shape grows with its tier. When used, it checks the player's Drug
 * Profession level against the block's unlock level, then asks the client to open a production
 * screen for that tier. Both values are fixed per instance when the block is registered.
 */
package nl.caltevel.drugs.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import nl.caltevel.drugs.network.DrugNetwork;
import nl.caltevel.drugs.progression.PlayerDrugData;

public class ProductionStationBlock extends Block {
    /**
     * Minimum PlayerDrugData level needed to use the block. A player exactly at this level passes
     * the check.
     */
    private final int unlockLevel;
    /**
     * Selects both the extra shape parts and the production screen id.
     */
    private final int tier;

    public ProductionStationBlock(BlockBehaviour.Properties properties, int unlockLevel, int tier) {
        super(properties);
        this.unlockLevel = unlockLevel;
        this.tier = tier;
    }

    // Shape grows with the lab tier: extra rig on tier 1+, center column on tier 2+
    private VoxelShape stationShape() {
        VoxelShape legs = Shapes.m_83124_(Block.m_49796_(1, 0, 1, 4, 8, 4), Block.m_49796_(12, 0, 1, 15, 8, 4), Block.m_49796_(1, 0, 12, 4, 8, 15), Block.m_49796_(12, 0, 12, 15, 8, 15));
        VoxelShape table = Block.m_49796_(0, 7, 0, 16, 10, 16);
        // Math.min keeps every part at or below 16 whatever the tier. Tier 0 gives a back of 13, a
        // left rig of 12 and no right rig or centre, while tier 3 gives a back and centre of 16
        // and rigs of 15.
        VoxelShape back = Block.m_49796_(1, 10, 12, 15, Math.min(16, 13 + tier), 15);
        VoxelShape leftRig = Block.m_49796_(2, 10, 2, 6, Math.min(16, 12 + tier), 8);
        VoxelShape rightRig = tier == 0 ? Shapes.m_83040_() : Block.m_49796_(10, 10, 2, 14, Math.min(16, 12 + tier), 8);
        VoxelShape center = tier >= 2 ? Block.m_49796_(6, 10, 5, 10, Math.min(16, 13 + tier), 11) : Shapes.m_83040_();
        return Shapes.m_83124_(legs, table, back, leftRig, rightRig, center);
    }

    /**
     * Both shape overrides rebuild the same union on every call instead of caching it.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return stationShape();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return stationShape();
    }

    /**
     * Returns an empty shape regardless of state or tier.
     */
    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The level check and the packet only happen when level.f_46443_ is false and the player
        // is a ServerPlayer; in every other case nothing is checked.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // For the advanced lab (unlockLevel 30), a player at level 29 gets the message and
            // FAIL, while a player at level 30 continues.
            if (PlayerDrugData.get(sp).level() < unlockLevel) {
                sp.m_213846_(Component.m_237113_("Requires Drug Profession level " + unlockLevel + "."));
                return InteractionResult.FAIL;
            }
            // The screen id carries only the tier, for example "production:2" for the industrial
            // lab, so labs with the same tier open the same screen.
            DrugNetwork.sendOpen(sp, "production:" + tier);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
