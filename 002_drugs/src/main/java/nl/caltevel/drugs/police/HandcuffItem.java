/*
 * Unstackable handcuffs in a police or a criminal variant: using them on another player cuffs that
 * player, or uncuffs them if already cuffed, through PoliceSystem and the cuff state kept in
 * PoliceData.
 */
package nl.caltevel.drugs.police;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class HandcuffItem extends Item {
    /**
     * True for the criminal variant, which skips the duty check and only lets its applier remove
     * it.
     */
    private final boolean criminal;

    public HandcuffItem(boolean criminal) {
        super(new Item.Properties().m_41487_(1));
        this.criminal = criminal;
    }

    public boolean criminal() { return criminal; }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The client just answers success; all state changes happen on the server.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer actor) || !(target instanceof ServerPlayer suspect)) return InteractionResult.PASS;
        PoliceData data = PoliceData.get(actor.f_8924_);
        if (!criminal && !data.onDuty(actor.m_20148_())) {
            actor.m_5661_(Component.m_237113_("[GZPD] Police cuffs require active duty."), true);
            return InteractionResult.FAIL;
        }
        if (data.cuffed(suspect.m_20148_())) {
            // Criminal cuffs can only be removed by whoever applied them.
            if (criminal) {
                UUID cuffedBy = data.cuffedBy(suspect.m_20148_());
                if (cuffedBy != null && !cuffedBy.equals(actor.m_20148_())) {
                    actor.m_5661_(Component.m_237113_("[GZPD] These cuffs were applied by someone else."), true);
                    return InteractionResult.FAIL;
                }
            }
            PoliceSystem.uncuff(suspect, criminal ? "criminal_manual" : "police_manual");
            actor.m_5661_(Component.m_237113_("[GZPD] Uncuffed " + suspect.m_36316_().getName() + "."), true);
            return InteractionResult.CONSUME;
        }
        // PASS when PoliceSystem.cuff refuses, leaving the click to other handlers.
        return PoliceSystem.cuff(actor, suspect, criminal ? "criminal" : "police") ? InteractionResult.CONSUME : InteractionResult.PASS;
    }
}
