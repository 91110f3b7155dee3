/*
 * Registers "/gzcrime police admin-delete-case <caseId>" for permission level 2. It removes an MDT
 * case with every evidence and warrant entry that points at it, editing PoliceData's stored tag
 * directly through reflection and marking the data dirty so the change is saved.
 */
package nl.caltevel.drugs.police;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.lang.reflect.Field;
import java.util.HashSet;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "caltevel_drugs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PoliceAdminCaseCommands {
    /**
     * Looked up once and reused by later calls.
     */
    private static Field rootField;

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("gzcrime").then(Commands.m_82127_("police").then(
                Commands.m_82127_("admin-delete-case").requires(source -> source.m_6761_(2)).then(
                        Commands.m_82129_("caseId", IntegerArgumentType.integer(1)).executes(context -> {
                            // The argument parser has already rejected ids below 1.
                            int caseId = IntegerArgumentType.getInteger(context, "caseId");
                            PoliceData data = PoliceData.get(context.getSource().m_81377_());
                            // Result 0 tells the dispatcher nothing was deleted.
                            if (!deleteCase(data, caseId)) {
                                context.getSource().m_81352_(Component.m_237113_("MDT case #" + caseId + " was not found."));
                                return 0;
                            }
                            context.getSource().m_288197_(() -> Component.m_237113_(
                                    "Deleted MDT case #" + caseId + " and its linked evidence/warrants."), false);
                            return 1;
                        })))));
    }

    private static boolean deleteCase(PoliceData data, int caseId) {
        try {
            CompoundTag root = root(data);
            CompoundTag cases = root.m_128469_("cases");
            String key = Integer.toString(caseId);
            // Only a compound entry under the id's string key counts; a missing "cases" tag reads
            // as empty, so nothing is touched.
            if (!cases.m_128425_(key, 10)) return false;

            CompoundTag evidence = root.m_128469_("evidence");
            // Keys are copied first because entries are removed while iterating; entries without a
            // caseId read as 0 and never match, as ids start at 1.
            for (String evidenceKey : new HashSet<>(evidence.m_128431_())) {
                if (evidence.m_128469_(evidenceKey).m_128451_("caseId") == caseId) evidence.m_128473_(evidenceKey);
            }

            CompoundTag warrants = root.m_128469_("warrants");
            for (String warrantKey : new HashSet<>(warrants.m_128431_())) {
                if (warrants.m_128469_(warrantKey).m_128451_("caseId") == caseId) warrants.m_128473_(warrantKey);
            }

            cases.m_128473_(key);
            data.m_77762_();
            return true;
        } catch (ReflectiveOperationException ignored) {
            // A missing root field is reported as case not found.
            return false;
        }
    }

    // Reads PoliceData's private "root" tag via reflection.
    private static CompoundTag root(PoliceData data) throws ReflectiveOperationException {
        if (rootField == null) {
            rootField = PoliceData.class.getDeclaredField("root");
            rootField.setAccessible(true);
        }
        return (CompoundTag) rootField.get(data);
    }

    private PoliceAdminCaseCommands() {}
}
