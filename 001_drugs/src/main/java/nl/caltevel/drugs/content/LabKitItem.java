/*
 * A block item whose use sends DrugNetwork an open request tagged with the kit's tier. This
 * happens only when level.f_46443_ is false and the player is a ServerPlayer.
 */
package nl.caltevel.drugs.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import nl.caltevel.drugs.network.DrugNetwork;

public final class LabKitItem extends BlockItem {
    private final int tier;

    public LabKitItem(Block block, int tier) {
        super(block, new Properties().m_41487_(1));
        this.tier = tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The target string is built from the tier, so tier 2 sends "station:2". Whatever
            // receives it must parse this format.
            DrugNetwork.sendOpen(serverPlayer, "station:" + tier);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
