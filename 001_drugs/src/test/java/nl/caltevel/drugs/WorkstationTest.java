/*
 * Checks the lab kit preview and a placed advanced lab's level gate from one operator player's
 * view. Using the kit in hand opens a preview of the basic workstation whose produce button does
 * nothing. Using the placed lab fails with a chat message until /gzdrugs setlevel raises the
 * player to 30; after that it opens the advanced workstation screen.
 */
package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.content.ModContent;
import standin.Gui;
import standin.Host;
import standin.World;

class WorkstationTest {
    @Test
    void labKitPreviewsAndPlacedLabOpensItsTierOrNamesTheLevel() {
        Host.start();
        ServerPlayer p = Host.login("Chemist");
        // Operator level 2 lets the player run the setlevel command later on.
        Host.op(p, 2);
        p.setHand(InteractionHand.MAIN_HAND, new ItemStack(ModContent.IMPROVISED_KIT.get()));
        World.useItem(p, InteractionHand.MAIN_HAND);
        List<String> text = Gui.text();
        assertTrue(text.containsAll(List.of("BASIC WORKSTATION", "Cocaine L1", "1x Coca Base", "PLACE KIT TO PRODUCE")), text::toString);
        // The preview shows the button text but refuses the click, since the kit has to be placed
        // to produce.
        assertFalse(Gui.click("PLACE KIT TO PRODUCE"));
        BlockPos pos = new BlockPos(2, 64, 2);
        World.place(Host.server().m_129783_(), pos, ModContent.ADVANCED_LAB.get());
        // At the starting level the block use returns FAIL, and no advanced screen opens.
        assertEquals(InteractionResult.FAIL, World.useBlock(p, pos));
        assertEquals("Requires Drug Profession level 30.", p.chatLog.get(0).getString());
        assertFalse(Gui.text().contains("ADVANCED WORKSTATION"));
        Host.command(p, "/gzdrugs setlevel 30");
        World.useBlock(p, pos);
        text = Gui.text();
        assertTrue(text.containsAll(List.of("ADVANCED WORKSTATION", "Ketamine L42", "Opium L55", "START PRODUCTION")), text::toString);
        assertFalse(text.contains("LSD L68"), text::toString);
    }
}
