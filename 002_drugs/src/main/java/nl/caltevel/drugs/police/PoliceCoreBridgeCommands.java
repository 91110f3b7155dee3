/*
 * Registers op-only "/gzcrime police salary-request <player>", forwarding an on-duty player's
 * salary multiplier to the gzpolicebridge command run as the server.
 */
package nl.caltevel.drugs.police;

import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="caltevel_drugs", bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class PoliceCoreBridgeCommands {
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("gzcrime").then(Commands.m_82127_("police").then(Commands.m_82127_("salary-request").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c->{
            // Off-duty players get result 0 and nothing is sent.
            ServerPlayer p=EntityArgument.m_91474_(c,"player"); PoliceData data=PoliceData.get(p.f_8924_); if(!data.onDuty(p.m_20148_())) return 0;
            // Locale.ROOT keeps a dot as decimal separator, so 1.25 is sent as "1.250"; the
            // command runs with suppressed output and any error from it is ignored.
            String mult=String.format(Locale.ROOT,"%.3f",data.salaryMultiplier(p.m_20148_())); try{ p.f_8924_.m_129892_().m_230957_(p.f_8924_.m_129893_().m_81324_(), "gzpolicebridge salary "+p.m_36316_().getName()+" "+mult+" none"); }catch(Throwable ignored){}
            return 1; })))));
    }
    private PoliceCoreBridgeCommands() {}
}
