/*
 * Drives the underground market's buy button for a $400 product, coca seeds, under each payment
 * path. Singleplayer pays in emeralds, multiplayer pays from a Vault balance, and with no economy
 * the purchase goes to a bridge command. atMarket logs in, adds emeralds if asked and opens the
 * market with /gzdrugs bm, so each Gui.click acts on that screen. restore() removes the economy
 * and resets the resource multiplier after each test.
 */
package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.DrugNetwork;
import standin.Gui;
import standin.Host;
import standin.Outside;
import standin.World;

class MarketTest {
    @AfterEach
    void restore() {
        Outside.noEconomy();
        CalteVelDrugsConfig.SINGLEPLAYER_RESOURCE_MULTIPLIER.set(1.0);
    }

    private static ServerPlayer atMarket(String name, int emeralds) {
        Host.start();
        ServerPlayer p = Host.login(name);
        // Zero means no emeralds at all, so the cost message can be tested on an empty inventory.
        if (emeralds > 0) p.m_150109_().m_150079_(new ItemStack(Items.f_42616_, emeralds));
        Host.command(p, "/gzdrugs bm");
        return p;
    }

    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        // Walks every slot index the container reports and sums the matching stacks.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) if (p.m_150109_().m_8020_(i).m_150930_(item)) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /**
     * Assumes at least one chat line exists and throws otherwise.
     */
    private static String lastChat(ServerPlayer p) { return p.chatLog.get(p.chatLog.size() - 1).getString(); }

    @Test
    void singleplayerBuyPaysEmeraldsAndRefusesTooFewOrLocked() {
        ServerPlayer p = atMarket("EmeraldBuyer", 3);
        // With the multiplier at 1 the cost is 400 / 250 = 1.6, rounded up to 2. Three emeralds
        // leave 1, and the player gets 2 seeds.
        assertTrue(Gui.click("BUY $400"));
        assertEquals(1, count(p, Items.f_42616_));
        assertEquals(2, count(p, ModContent.COCA_SEEDS.get()));
        // One emerald is too few, so the refusal changes nothing in the inventory.
        Gui.click("BUY $400");
        assertEquals("Need 2 emeralds for this singleplayer purchase.", lastChat(p));
        assertEquals(1, count(p, Items.f_42616_));
        assertEquals(2, count(p, ModContent.COCA_SEEDS.get()));
        p.m_150109_().m_150079_(new ItemStack(Items.f_42616_, 63));
        // Sent straight as a packet because the locked product has no button. The emerald count
        // staying at 64 shows a refused locked buy takes no payment.
        DrugNetwork.CHANNEL.sendToServer(new DrugNetwork.BuyC2S("shroom_spores")); // level 5 product at level 1
        assertEquals(64, count(p, Items.f_42616_));
        assertEquals(0, count(p, ModContent.SHROOM_SPORES.get()));
    }

    @Test
    void emeraldCostIsPriceTimesMultiplierOver250RoundedUp() {
        ServerPlayer p = atMarket("CostBuyer", 0);
        // 400 × 1.5 / 250 = 2.4 rounds up to 3, and 400 × 0.1 / 250 = 0.16 rounds up to 1.
        CalteVelDrugsConfig.SINGLEPLAYER_RESOURCE_MULTIPLIER.set(1.5);
        Gui.click("BUY $400");
        assertEquals("Need 3 emeralds for this singleplayer purchase.", lastChat(p));
        CalteVelDrugsConfig.SINGLEPLAYER_RESOURCE_MULTIPLIER.set(0.1);
        Gui.click("BUY $400");
        assertEquals("Need 1 emeralds for this singleplayer purchase.", lastChat(p));
    }

    @Test
    void multiplayerBuyWithdrawsVaultBalanceElseCallsTheBridge() {
        ServerPlayer p = atMarket("VaultBuyer", 0);
        Host.singleplayer(false);
        Outside.fund(p, 500);
        // Fills the inventory so the bought seeds drop to the ground. dropped() then removes the
        // emeralds and returns that single drop.
        NativeProcessTest.fill(p);
        Gui.click("BUY $400");
        // 500 - 400 leaves 100.
        assertEquals(100, Outside.balance(p));
        World.pickup(p, NativeProcessTest.dropped(p, ModContent.COCA_SEEDS.get(), 2));
        assertEquals(2, count(p, ModContent.COCA_SEEDS.get()));
        // The open screen is refreshed with the new balance.
        assertTrue(Gui.text().contains("$100"), Gui.text()::toString);
        Gui.click("BUY $400");
        assertEquals("Not enough Vault balance.", lastChat(p));
        assertEquals(100, Outside.balance(p));
        assertEquals(2, count(p, ModContent.COCA_SEEDS.get()));
        // Without an economy, a buy runs gzdrugbridgebuy with "<player> <product id>". It is
        // registered here only to capture that text, and no seeds are handed out.
        Outside.noEconomy();
        List<String> bridge = new ArrayList<>();
        Host.server().m_129892_().getDispatcher().register(Commands.m_82127_("gzdrugbridgebuy").then(Commands.m_82129_("args", StringArgumentType.greedyString())
                .executes(c -> { bridge.add(StringArgumentType.getString(c, "args")); return 1; })));
        Gui.click("BUY $400");
        assertEquals(List.of("VaultBuyer coca_seeds"), bridge);
        assertEquals(2, count(p, ModContent.COCA_SEEDS.get()));
    }
}
