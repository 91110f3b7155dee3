/*
 * Connects Forge player events and a chat command tree to the drug systems. When a player entity
 * is replaced, progression data is copied from the old server player to the new one. On logout the
 * player's sessions in both ProductionManager and NativeProcessManager are cleared, so no
 * per-player state outlives the connection. The gzdrugs command and its subcommands mostly ask the
 * client to open a named page.
 */
package nl.caltevel.drugs.gameplay;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.DrugNetwork;
import nl.caltevel.drugs.progression.PlayerDrugData;

@Mod.EventBusSubscriber
public final class DrugEvents {
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e){ if(e.getOriginal() instanceof ServerPlayer o && e.getEntity() instanceof ServerPlayer n) PlayerDrugData.copy(o,n); }
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e){ if(e.getEntity() instanceof ServerPlayer p){ ProductionManager.clear(p); NativeProcessManager.clear(p); } }
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event){
        // The bare command opens "home"; each executes returns 1 as its success count.
        event.getDispatcher().register(Commands.m_82127_("gzdrugs").executes(c->{DrugNetwork.sendOpen(c.getSource().m_81375_(),"home");return 1;})
                .then(Commands.m_82127_("bm").executes(c->{DrugNetwork.sendOpen(c.getSource().m_81375_(),"bm");return 1;}))
                .then(Commands.m_82127_("production").executes(c->{DrugNetwork.sendOpen(c.getSource().m_81375_(),"production:3");return 1;}))
                .then(Commands.m_82127_("testkit").requires(s->s.m_6761_(2)).executes(c->{ServerPlayer p=c.getSource().m_81375_();p.m_150109_().m_150079_(new ItemStack(ModContent.BURNER_PHONE.get()));p.m_150109_().m_150079_(new ItemStack(ModContent.IMPROVISED_KIT.get()));p.m_150109_().m_150079_(new ItemStack(ModContent.COCA_SEEDS.get(),8));p.m_150109_().m_150079_(new ItemStack(ModContent.SHROOM_SPORES.get(),8));return 1;}))
                .then(Commands.m_82127_("setlevel").requires(s->s.m_6761_(2)).then(Commands.m_82129_("level", IntegerArgumentType.integer(1,100)).executes(c->{PlayerDrugData.setLevel(c.getSource().m_81375_(),IntegerArgumentType.getInteger(c,"level"));DrugNetwork.sendProfile(c.getSource().m_81375_());return 1;})))
                .then(Commands.m_82127_("open").then(Commands.m_82129_("page", StringArgumentType.word()).executes(c->{DrugNetwork.sendOpen(c.getSource().m_81375_(),StringArgumentType.getString(c,"page"));return 1;}))));
    }
    private DrugEvents(){}
}
