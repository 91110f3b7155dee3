/*
 * Checks that commands and the burner phone open the right DrugScreen pages, and that the op-only
 * and range rules on /gzdrugs subcommands hold. Tests read Gui.text(), the strings of the open
 * screen. shows() needs all given lines present, in any order. op() grants permission level 2
 * right after login, which the setlevel and testkit commands need.
 */
package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.client.DrugScreen;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.progression.PlayerDrugData;
import standin.Gui;
import standin.Host;
import standin.World;

class NetworkScreensTest {
    @Test
    void marketCommandOpensTheUndergroundMarket() {
        Host.start();
        ServerPlayer p = Host.login("Buyer");
        Host.command(p, "/gzdrugs bm");
        assertInstanceOf(DrugScreen.class, Gui.screen());
        List<String> text = Gui.text();
        assertTrue(text.contains("UNDERGROUND MARKET"), text::toString);
        assertTrue(text.contains("Coca Seeds"), text::toString);
    }

    private static void shows(String... lines) {
        List<String> text = Gui.text();
        assertTrue(text.containsAll(List.of(lines)), text::toString);
    }

    private static ServerPlayer op(String name) {
        Host.start();
        ServerPlayer p = Host.login(name);
        Host.op(p, 2);
        return p;
    }

    @Test
    void drugsCommandsOpenHomeMarketAndProductionPages() {
        ServerPlayer p = op("Screens");
        // setlevel resets XP, so the home page shows 0 out of need(12).
        Host.command(p, "/gzdrugs setlevel 12");
        Host.command(p, "/gzdrugs");
        shows("UNDERGROUND NETWORK", "Level: 12", "XP: 0 / " + PlayerDrugData.need(12), "Batches made: 0", "Batches failed: 0");
        Host.command(p, "/gzdrugs bm");
        // The equipment tab lists gear with unlock levels and prices, and hides the seed listing.
        Gui.click("EQUIPMENT");
        shows("Criminal Handcuffs", "LVL 15", "Basic Workstation", "BUY $7500", "Advanced Workstation", "LVL 30");
        assertFalse(Gui.text().contains("Coca Seeds"));
        Host.command(p, "/gzdrugs production");
        // The production page lists recipes with their unlock levels.
        shows("MASTER WORKSTATION", "Cocaine L1", "XTC L12", "LSD L68", "START PRODUCTION");
        Host.command(p, "/gzdrugs open bm");
        shows("UNDERGROUND MARKET", "Coca Seeds");
    }

    private static List<String> inventory(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            // Lists each non-empty slot as "registry path xN", in slot order.
            if (!s.m_41619_()) out.add(ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_() + " x" + s.m_41613_());
        }
        return out;
    }

    @Test
    void testKitIsForOpsOnly() {
        ServerPlayer op = op("KitOp"), user = Host.login("KitUser");
        Host.command(op, "/gzdrugs testkit");
        // Only the op gets the kit, in this slot order.
        assertEquals(List.of("burner_phone x1", "improvised_lab_kit x1", "coca_seeds x8", "shroom_spores x8"), inventory(op));
        // Host.command returns 0 for a failed command. The non-op sees the parser error as the
        // first chat line and gets nothing.
        assertEquals(0, Host.command(user, "/gzdrugs testkit"));
        assertEquals(List.of(), inventory(user));
        assertEquals("Incorrect argument for command", user.chatLog.get(0).getString());
    }

    @Test
    void setLevelResendsTheProfileAndRefuses101() {
        ServerPlayer p = op("Leveller");
        Host.command(p, "/gzdrugs");
        // The home page is already open from the line above. setlevel resends the profile, so the
        // open page updates without reopening.
        Host.command(p, "/gzdrugs setlevel 40");
        shows("Level: 40", "XP: 0 / " + PlayerDrugData.need(40));
        // 101 is over the argument range. Index 0 holds the error because the commands before it
        // sent no chat.
        assertEquals(0, Host.command(p, "/gzdrugs setlevel 101"));
        assertEquals("Integer must not be more than 100, found 101", p.chatLog.get(0).getString());
        Host.command(p, "/gzdrugs");
        shows("Level: 40");
    }

    @Test
    void burnerPhoneOpensTheMarket() {
        Host.start();
        ServerPlayer p = Host.login("Caller");
        p.setHand(InteractionHand.MAIN_HAND, new ItemStack(ModContent.BURNER_PHONE.get()));
        // Using the phone opens the market page itself.
        World.useItem(p, InteractionHand.MAIN_HAND);
        shows("UNDERGROUND MARKET", "Coca Seeds");
    }
}
