/*
 * A single-stack police item that acts according to its Tool kind, and only on the server for an
 * on-duty officer. Used in the air, MDT and RADIO call PoliceNetwork.openMdt, RADIO with a
 * "DISPATCH" argument, while the other kinds only print a hint. Used on another player, EVIDENCE,
 * FRISK and CITATION hand off to PoliceSystem. Both paths first check duty status in PoliceData.
 */
package nl.caltevel.drugs.police;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import nl.caltevel.drugs.network.PoliceNetwork;

public final class PoliceToolItem extends Item {
    /**
     * One Tool per registered instance; MDT and RADIO do something only in the use-in-air handler,
     * the rest only in the use-on-player handler.
     */
    public enum Tool { MDT, EVIDENCE, FRISK, CITATION, RADIO }
    private final Tool tool;
    public PoliceToolItem(Tool tool) { super(new Item.Properties().m_41487_(1)); this.tool = tool; }
    public Tool tool() { return tool; }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Logic runs only when the level is not client-side and the user is a server player;
        // otherwise control goes straight to the shared return below.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            PoliceData data = PoliceData.get(sp.f_8924_);
            if (!data.onDuty(sp.m_20148_())) {
                sp.m_5661_(Component.m_237113_("[GZPD] You must be on police duty to use this tool."), true);
                // Off-duty use ends here with a different result holder from the normal path, and
                // the action-bar message explains why.
                return InteractionResultHolder.m_19100_(stack);
            }
            if (tool == Tool.MDT) PoliceNetwork.openMdt(sp);
            else if (tool == Tool.RADIO) PoliceNetwork.openMdt(sp, "DISPATCH");
            else sp.m_5661_(Component.m_237113_("[GZPD] Use this tool on the player you are processing."), true);
        }
        // The client-side flag is passed in, so the result differs between the client and the
        // server call.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The client reports success at once and the server decides what really happens.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer officer) || !(target instanceof ServerPlayer suspect)) return InteractionResult.PASS;
        PoliceData data = PoliceData.get(officer.f_8924_);
        if (!data.onDuty(officer.m_20148_())) return InteractionResult.PASS;
        // Only a true result from PoliceSystem yields CONSUME; MDT, RADIO and refused actions
        // return PASS.
        boolean handled = switch (tool) {
            case EVIDENCE -> PoliceSystem.beginEvidence(officer, suspect);
            case FRISK -> PoliceSystem.beginFrisk(officer, suspect);
            case CITATION -> PoliceSystem.beginCitation(officer, suspect);
            case MDT, RADIO -> false;
        };
        return handled ? InteractionResult.CONSUME : InteractionResult.PASS;
    }
}
