/*
 * Boots the mod through Host and checks what registration leaves behind. It counts blocks and
 * items in the mod's namespace and looks up an effect, a block entity type and the creative tab.
 * It also checks the server config, both network channels and the full command trees. The second
 * test walks every registered item and fails any of the mod's items whose shown name still
 * contains the raw namespace, which is what an item without a translated name displays.
 */
package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Items;
import standin.Loader;

class LoadTest {
    /**
     * Builds registry keys in the mod's namespace for the lookups below.
     */
    static ResourceLocation id(String path) { return new ResourceLocation("caltevel_drugs", path); }

    @Test
    void modLoadsWithContentConfigChannelsAndCommands() {
        // Keeps the root of the command tree of the started host, so the command checks at the end
        // can walk it.
        var root = Host.start().m_129892_().getDispatcher().getRoot();
        assertTrue(Loader.MODS.stream().anyMatch(m -> m instanceof CalteVelDrugs));
        Predicate<ResourceLocation> ours = k -> k.m_135827_().equals("caltevel_drugs");
        // The predicate keeps only keys in caltevel_drugs, so entries from vanilla or other mods
        // never change the 13 blocks and 50 items.
        assertEquals(13, ForgeRegistries.BLOCKS.getValues().stream().map(ForgeRegistries.BLOCKS::getKey).filter(ours).count());
        assertEquals(50, ForgeRegistries.ITEMS.getValues().stream().map(ForgeRegistries.ITEMS::getKey).filter(ours).count());
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(id("bleeding")));
        assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("native_process")));
        CreativeModeTab tab = ForgeRegistry.<CreativeModeTab>named(new ResourceLocation("creative_mode_tab")).getValue(id("caltevel_drugs"));
        assertEquals("CalteVel Drugs", tab.getDisplayName().getString());
        // The tab holds 48 of the 50 registered items, so two of the mod's items are left out of
        // it.
        assertEquals(48, Items.tabItems(tab).size());
        // The config is found by identity with SPEC, so only the mod's own spec matches.
        ModConfig cfg = ModLoadingContext.get().configs.stream().filter(c -> c.getSpec() == CalteVelDrugsConfig.SPEC).findFirst().orElseThrow();
        assertEquals(ModConfig.Type.SERVER, cfg.getType());
        assertTrue(NetworkRegistry.CHANNELS.keySet().containsAll(List.of("caltevel_drugs:main", "caltevel_drugs:police")));
        CommandNode<CommandSourceStack> drugs = root.getChild("gzdrugs"), police = root.getChild("gzcrime").getChild("police");
        // Each subcommand is checked separately with its name as the message, so a failure names
        // the absent node.
        for (String c : "bm production testkit setlevel open".split(" ")) assertNotNull(drugs.getChild(c), c);
        for (String c : ("duty-start duty-end jail-store jail-restore cuff uncuff escape open-mdt level salarymultiplier warrant-check dispatch-add "
                + "open-mdt-for open-office-for open-duty-for duty-confirm training process-test preview preview-end salary-request admin-delete-case").split(" "))
            assertNotNull(police.getChild(c), c);
        for (String c : "give setlevel addxp restore-duty restore-jail reset-tutorial".split(" ")) assertNotNull(police.getChild("debug").getChild(c), c);
    }

    @Test
    void everyItemHasATranslatedName() {
        Host.start();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            String name = new ItemStack(item).m_41786_().getString();
            // Only the mod's own items are held to this rule.
            if (key.m_135827_().equals("caltevel_drugs")) assertFalse(name.contains("caltevel_drugs"), key + " -> " + name);
        }
    }
}
