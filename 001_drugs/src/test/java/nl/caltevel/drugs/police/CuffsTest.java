/*
 * Covers cuffing players with police and criminal cuffs, the range and cooldown checks, and the
 * timed escape game shown on PoliceCuffScreen. Each test registers a gzpolicebridge command that
 * records its argument text in bridge, so the assertions see which cuff and uncuff lines the mod
 * dispatches. Cuff state is read back through PoliceData, and chat through each player's chatLog.
 * The escape screen is read through Gui text lines, including the zone and cursor readout that
 * ZONE parses. Escape config values a test changes are restored afterwards.
 */
package nl.caltevel.drugs.police;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.client.PoliceCuffScreen;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.PoliceNetwork;
import standin.Gui;
import standin.Host;
import standin.World;

class CuffsTest {
    /**
     * Captures the zone's start, the zone's end and the cursor position from the escape screen,
     * all as whole numbers.
     */
    private static final Pattern ZONE = Pattern.compile("ZONE (\\d+) - (\\d+)   CURSOR (\\d+)");
    /**
     * Gets one entry per bridge dispatch, in order; JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> bridge = new ArrayList<>();

    @BeforeEach
    void boot() {
        Host.start();
        // Registers the bridge command on the server dispatcher; its greedy args argument captures
        // everything after the command name as one string.
        Host.server().m_129892_().getDispatcher().register(Commands.m_82127_("gzpolicebridge")
                .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                        .executes(c -> { bridge.add(StringArgumentType.getString(c, "args")); return 1; })));
    }

    @AfterEach
    void restoreConfig() {
        CalteVelDrugsConfig.POLICE_CUFF_MAX_MISTAKES.set(CalteVelDrugsConfig.POLICE_CUFF_MAX_MISTAKES.getDefault());
        CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_SECONDS.set(CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_SECONDS.getDefault());
        CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_RETRY_SECONDS.set(CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_RETRY_SECONDS.getDefault());
    }

    private static boolean cuffed(ServerPlayer p) { return PoliceData.get(Host.server()).cuffed(p.m_20148_()); }
    private static String chat(ServerPlayer p) { return p.chatLog.stream().map(c -> c.getString()).toList().toString(); }
    private static InteractionResult use(ServerPlayer actor, ServerPlayer target) { return World.useItemOn(actor, target, InteractionHand.MAIN_HAND); }
    private static void hold(ServerPlayer p, boolean criminal) {
        p.setHand(InteractionHand.MAIN_HAND, new ItemStack(criminal ? ModContent.CRIMINAL_CUFFS.get() : ModContent.POLICE_CUFFS.get()));
    }

    @Test
    void cuffsCuffTellTheBridgeAndUncuff() {
        ServerPlayer admin = Host.login("CuffAdmin"), officer = Host.login("CuffOfficer");
        ServerPlayer suspect = Host.login("CuffSuspect"), crook = Host.login("CuffCrook");
        Host.op(admin, 2);
        // Two blocks away, well inside the reach the range test places between 4 and 4.5.
        suspect.setPos(2, 0, 0);
        hold(officer, false);
        // Police cuffs are refused until the officer is put on duty.
        assertEquals(InteractionResult.FAIL, use(officer, suspect));
        assertTrue(chat(officer).contains("require active duty"));

        Host.command(admin, "/gzcrime police duty-start CuffOfficer");
        officer.m_150109_().f_35977_ = 1; // the duty kit's police cuffs
        // A successful cuff returns CONSUME and marks the suspect. It sends one bridge line naming
        // the officer, the suspect and the type, tells the suspect in chat, and sends a CuffS2C
        // packet of type police.
        assertEquals(InteractionResult.CONSUME, use(officer, suspect));
        assertTrue(cuffed(suspect));
        assertEquals(List.of("cuff CuffOfficer CuffSuspect police"), bridge);
        assertTrue(chat(suspect).contains("You have been cuffed"));
        assertEquals("police", ((PoliceNetwork.CuffS2C) suspect.received.get(0)).type());
        // Using the same cuffs on the already cuffed suspect removes them, reported with reason
        // police_manual.
        use(officer, suspect);
        assertFalse(cuffed(suspect));
        assertEquals("uncuff CuffSuspect police_manual", bridge.get(1));

        // Criminal cuffs can only be removed by the player who applied them, so the admin is
        // refused even though it is an operator.
        hold(crook, true);
        hold(admin, true);
        use(crook, suspect);
        assertEquals("criminal", PoliceData.get(Host.server()).cuffType(suspect.m_20148_()));
        assertEquals(InteractionResult.FAIL, use(admin, suspect));
        assertTrue(cuffed(suspect) && chat(admin).contains("applied by someone else"));
        use(crook, suspect);
        assertFalse(cuffed(suspect));

        // The cuff command returns 1 and cuffs by player name; its uncuff is reported with reason
        // command.
        assertEquals(1, Host.command(admin, "/gzcrime police cuff CuffAdmin CuffSuspect"));
        assertTrue(cuffed(suspect));
        Host.command(admin, "/gzcrime police uncuff CuffSuspect");
        assertFalse(cuffed(suspect));
        assertEquals("uncuff CuffSuspect command", bridge.get(bridge.size() - 1));
    }

    @Test
    void cuffingIsRefusedWhenTooFarOrDuringTheCooldown() {
        ServerPlayer crook = Host.login("RangeCrook"), victim = Host.login("RangeVictim"), other = Host.login("RangeOther");
        hold(crook, true);
        // At 4.5 blocks the cuff is refused with a move-closer message; at 4 it goes through.
        victim.setPos(4.5, 0, 0);
        use(crook, victim);
        assertFalse(cuffed(victim));
        assertTrue(chat(crook).contains("[GZPD] Move closer to apply cuffs."));
        victim.setPos(4, 0, 0);
        use(crook, victim);
        assertTrue(cuffed(victim));
        // The first repeat use uncuffs, and the second is refused by the cooldown on that target,
        // so the victim stays free; a different player can still be cuffed at once.
        use(crook, victim);
        use(crook, victim);
        assertFalse(cuffed(victim));
        assertTrue(chat(crook).contains("[GZPD] Cuff cooldown is active for this player."));
        use(crook, other);
        assertTrue(cuffed(other));
    }

    /** Waits (re-reading the escape screen) until the cursor is inside the shown zone, or well outside it. */
    private static void waitForCursor(boolean inside) {
        // Polls for up to 10 seconds because the cursor moves in real time. Inside needs a margin
        // of 2 from each edge and outside a gap of 10, so movement between reading and acting does
        // not change the outcome; for zone 40 - 60, inside means cursor 42 to 58 and outside means
        // below 30 or above 70.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String s : Gui.text()) {
                Matcher m = ZONE.matcher(s);
                if (!m.matches()) continue;
                int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2)), c = Integer.parseInt(m.group(3));
                if (inside ? c >= a + 2 && c <= b - 2 : c < a - 10 || c > b + 10) return;
            }
            // A short sleep between reads keeps the loop from spinning while the screen updates.
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("cursor never " + (inside ? "inside" : "outside") + " the zone: " + Gui.text());
    }

    /**
     * Gives the target a keyboard so that cuffing opens the escape screen, which is checked before
     * returning; the name prefix keeps players distinct across tests.
     */
    private ServerPlayer cuffedAtKeyboard(String name) {
        ServerPlayer crook = Host.login(name + "Crook"), target = Host.login(name);
        Host.keyboard(target);
        hold(crook, true);
        use(crook, target);
        assertInstanceOf(PoliceCuffScreen.class, Gui.screen());
        return target;
    }

    @Test
    void sixPinsInsideTheZoneFreeTheCuffedPlayer() {
        // Sixty seconds leaves room for six waits of up to 10 seconds each.
        CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_SECONDS.set(60);
        ServerPlayer target = cuffedAtKeyboard("Escaper");
        for (int pin = 1; pin <= 6; pin++) {
            assertTrue(Gui.text().contains("PIN " + pin + " / 6"), Gui.text()::toString);
            waitForCursor(true);
            // Alternates a mouse click with the space key, so both inputs are shown to count as a
            // pin hit.
            if (pin % 2 == 0) Gui.key(GLFW.GLFW_KEY_SPACE); else Gui.clickAt(5, 5);
        }
        assertTrue(Gui.text().contains("ESCAPE COMPLETE"), Gui.text()::toString);
        assertFalse(cuffed(target));
        assertTrue(chat(target).contains("[GZPD] Your cuffs are off."));
        assertEquals("uncuff Escaper escape", bridge.get(bridge.size() - 1));
    }

    @Test
    void mistakesFailTheEscapeAndStartTheRetryCooldown() throws InterruptedException {
        // Two mistakes end an attempt, and the retry wait is one second.
        CalteVelDrugsConfig.POLICE_CUFF_MAX_MISTAKES.set(2);
        CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_RETRY_SECONDS.set(1);
        ServerPlayer target = cuffedAtKeyboard("Fumbler");
        // Acting while the cursor is well outside the zone counts as one mistake; the second, by
        // key, reaches the limit of 2 and fails the attempt with the target still cuffed.
        waitForCursor(false);
        Gui.clickAt(5, 5);
        assertTrue(Gui.text().contains("MISTAKES 1 / 2"), Gui.text()::toString);
        waitForCursor(false);
        Gui.key(GLFW.GLFW_KEY_SPACE);
        assertTrue(Gui.text().contains("ESCAPE FAILED"), Gui.text()::toString);
        assertTrue(cuffed(target));

        // An escape command within the one-second retry wait is refused and the failed screen
        // stays; after 1.1 seconds the same command starts a fresh attempt with mistakes back at
        // 0.
        Host.command(target, "/gzcrime police escape");
        assertTrue(chat(target).contains("[GZPD] You must wait before another escape attempt."));
        assertTrue(Gui.text().contains("ESCAPE FAILED"));
        Thread.sleep(1100);
        Host.command(target, "/gzcrime police escape");
        assertTrue(Gui.text().contains("MISTAKES 0 / 2"), Gui.text()::toString);
    }
}
