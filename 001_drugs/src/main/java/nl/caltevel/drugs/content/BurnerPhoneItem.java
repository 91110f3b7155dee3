/*
 * An item whose use passes the user and "bm:phone" to DrugNetwork.sendOpen, and returns the held
 * stack together with level.f_46443_ as its result.
 */
package nl.caltevel.drugs.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import nl.caltevel.drugs.network.DrugNetwork;

public final class BurnerPhoneItem extends Item {
    public BurnerPhoneItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Nothing is sent when f_46443_ is set or the user is not a ServerPlayer, the type
        // sendOpen takes.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            DrugNetwork.sendOpen(serverPlayer, "bm:phone");
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
