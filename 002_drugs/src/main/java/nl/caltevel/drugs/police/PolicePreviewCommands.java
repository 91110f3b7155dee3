/*
 * Registers "/gzcrime police" subcommands that open MDT tabs for another player, confirm duty,
 * start training and run a preview mode. Most need permission level 2, but duty-confirm and
 * training are open to any player. Preview puts an operator on duty, raises their level and seeds
 * sample data so the MDT has content; preview-end ends that duty.
 */
package nl.caltevel.drugs.police;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.PoliceNetwork;

@Mod.EventBusSubscriber(modid="caltevel_drugs",bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class PolicePreviewCommands {
 @SubscribeEvent public static void commands(RegisterCommandsEvent e){
  // The open-*-for commands open the DASHBOARD, OFFICE or DUTY tab for the target, not the sender;
  // the others need a player sender. training and process-test start the same TRAINING game on the
  // sender, process-test just returning 0 off duty. preview clocks in if needed (0 if that fails),
  // lifts level to at least 30 so 12 becomes 30 and 45 stays 45, seeds three cases with evidence
  // plus a contraband case and a dispatch entry only when the player has no cases, then opens the
  // dashboard. preview-end ends duty only when a "duty" snapshot exists.
  e.getDispatcher().register(Commands.m_82127_("gzcrime").then(Commands.m_82127_("police")
 .then(Commands.m_82127_("open-mdt-for").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player",EntityArgument.m_91466_()).executes(c->{PoliceNetwork.openMdt(EntityArgument.m_91474_(c,"player"),"DASHBOARD");return 1;})))
 .then(Commands.m_82127_("open-office-for").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player",EntityArgument.m_91466_()).executes(c->{PoliceNetwork.openMdt(EntityArgument.m_91474_(c,"player"),"OFFICE");return 1;})))
 .then(Commands.m_82127_("open-duty-for").requires(s->s.m_6761_(2)).then(Commands.m_82129_("player",EntityArgument.m_91466_()).executes(c->{PoliceNetwork.openMdt(EntityArgument.m_91474_(c,"player"),"DUTY");return 1;})))
 .then(Commands.m_82127_("duty-confirm").executes(c->{ServerPlayer p=c.getSource().m_81375_();p.f_8924_.m_129892_().m_230957_(p.f_8924_.m_129893_().m_81324_(),"gzpolicebridge office_clock_in "+p.m_36316_().getName()+" none");return 1;}))
 .then(Commands.m_82127_("training").executes(c->{ServerPlayer p=c.getSource().m_81375_();if(!PoliceData.get(p.f_8924_).onDuty(p.m_20148_())){p.m_5661_(Component.m_237113_("[GZPD] Clock in first to run police training."),true);return 0;}PoliceNetwork.startToolGame(p,p,-1,"TRAINING",null);return 1;}))
 .then(Commands.m_82127_("process-test").requires(s->s.m_6761_(2)).executes(c->{ServerPlayer p=c.getSource().m_81375_();if(!PoliceData.get(p.f_8924_).onDuty(p.m_20148_()))return 0;PoliceNetwork.startToolGame(p,p,-1,"TRAINING",null);return 1;}))
 .then(Commands.m_82127_("preview").requires(s->s.m_6761_(2)).executes(c->{ServerPlayer p=c.getSource().m_81375_();PoliceData d=PoliceData.get(p.f_8924_);if(!d.onDuty(p.m_20148_()) && !PoliceSystem.dutyStart(p))return 0;if(d.level(p.m_20148_())<30)d.setLevel(p.m_20148_(),30);if(d.casesFor(p.m_20148_()).isEmpty())seed(p,d);PoliceNetwork.openMdt(p,"DASHBOARD");return 1;}))
 .then(Commands.m_82127_("preview-end").requires(s->s.m_6761_(2)).executes(c->{ServerPlayer p=c.getSource().m_81375_();if(PoliceData.get(p.f_8924_).hasSnapshot(p.m_20148_(),"duty"))PoliceSystem.dutyEnd(p);return 1;}))));
 }
 // Fills an empty MDT with sample cases, evidence and a dispatch entry.
 private static void seed(ServerPlayer p,PoliceData d){for(int n=1;n<=3;n++){int id=d.createCase(p,"TestSuspect","Port Haven case "+n,"Department preview case.");d.addEvidence(p,"TestSuspect",id,n==1?"OFFICER_OBSERVATION":n==2?"WITNESS_STATEMENT":"FRISK_FIND",2,"Preview evidence source "+n,null);}ItemStack s=new ItemStack(ModContent.COCAINE_FINISHED.get());int id=d.createCase(p,"OtherSuspect","Contraband test","Shared evidence preview.");d.addEvidence(p,"OtherSuspect",id,"SEIZED_CONTRABAND",3,s.m_41786_().getString(),s.m_41739_(new CompoundTag()));d.addDispatch("SUSPICIOUS_ACTIVITY","Port_Haven_Market","TestSuspect","Preview dispatch entry that expires after ten minutes.");}
 private PolicePreviewCommands(){}
}
