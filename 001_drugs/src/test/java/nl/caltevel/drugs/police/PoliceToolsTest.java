/*
 * Exercises the officer's tools and the processing minigame. It covers the frisk scanner, evidence
 * kit and citation pad used on a suspect, booking from the MDT, the arrest rules, each minigame
 * mode on the process screen, level and salary, and tool cooldowns. Before each test a command
 * named gzpolicebridge is registered that records every argument string it receives in bridge, so
 * tests can check the lines the mod sends through it. Which player is at the keyboard decides
 * whether a minigame opens as a screen or only arrives as a ProcessS2C packet that play() answers,
 * so helpers switch Host.keyboard and switch it back. Config values a test changes are reset after
 * it.
 */
package nl.caltevel.drugs.police;

import static nl.caltevel.drugs.CalteVelDrugsConfig.POLICE_FRISK_COOLDOWN_SECONDS;
import static nl.caltevel.drugs.CalteVelDrugsConfig.POLICE_MAX_SALARY_MULTIPLIER;
import static nl.caltevel.drugs.CalteVelDrugsConfig.POLICE_PROCESS_SECONDS;
import static nl.caltevel.drugs.CalteVelDrugsConfig.POLICE_XP_STATEMENT;
import static nl.caltevel.drugs.police.PoliceMdtTest.act;
import static nl.caltevel.drugs.police.PoliceMdtTest.data;
import static nl.caltevel.drugs.police.PoliceMdtTest.id;
import static nl.caltevel.drugs.police.PoliceMdtTest.last;
import static nl.caltevel.drugs.police.PoliceMdtTest.officer;
import static nl.caltevel.drugs.police.PoliceMdtTest.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.client.PoliceProcessScreen;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.PoliceNetwork;
import standin.Gui;
import standin.Host;
import standin.World;

class PoliceToolsTest {
    /**
     * Entries the ID CHECK treats as the odd one out, so clicking whichever of them is shown
     * counts as a right answer. WRONG holds entries that belong, so clicking one is a mistake
     * (MISTAKES 1 / 3 below).
     */
    static final String[] RIGHT = {"ALEX R1VERS", "32-14-2028", "XX-????", "FACE MISMATCH"};
    static final String[] WRONG = {"ALEX RIVERS", "12-04-2002", "PH-4812", "PHOTO MATCH"};
    /**
     * CARDS and BINS line up by index: card k belongs in bin k, which the EVIDENCE SORT step
     * relies on.
     */
    static final String[] CARDS = {"Prescription bottle with owner label", "Unregistered narcotics packet", "Blood-stained weapon fragment", "Unrelated personal receipt"};
    static final String[] BINS = {"LEGAL", "ILLEGAL", "RELEVANT", "IRRELEVANT"};
    /**
     * In RADIO CODE the flashed code is drawn as a dot, so the one entry here not found among the
     * drawn texts is the answer.
     */
    static final String[] CODES = {"ALPHA", "BRAVO", "CHARLIE", "DELTA"};
    /**
     * JUnit makes a new test object for each test, so this list starts empty in each one.
     */
    final List<String> bridge = new ArrayList<>();

    @BeforeEach
    void boot() {
        Host.start();
        // The greedy argument takes the whole rest of the line, so each run stores one line such
        // as citation_ready ToolCop ToolCrook 100; returning 1 marks the command a success.
        Host.server().m_129892_().getDispatcher().register(Commands.m_82127_("gzpolicebridge").then(Commands.m_82129_("args", StringArgumentType.greedyString())
                .executes(c -> { bridge.add(StringArgumentType.getString(c, "args")); return 1; })));
    }

    @AfterEach
    void restoreConfig() {
        // Config values are static, so a value set in one test would carry into later ones without
        // this reset.
        POLICE_PROCESS_SECONDS.set(POLICE_PROCESS_SECONDS.getDefault());
        POLICE_FRISK_COOLDOWN_SECONDS.set(POLICE_FRISK_COOLDOWN_SECONDS.getDefault());
        POLICE_XP_STATEMENT.set(POLICE_XP_STATEMENT.getDefault());
        POLICE_MAX_SALARY_MULTIPLIER.set(POLICE_MAX_SALARY_MULTIPLIER.getDefault());
    }

    /** Right-clicks the suspect with the item in hotbar slot (duty kit: 2 evidence kit, 3 frisk scanner, 4 citation pad). */
    static InteractionResult use(ServerPlayer o, int slot, ServerPlayer s) {
        o.m_150109_().f_35977_ = slot;
        // The result is PASS when the tool does nothing, as with the frisk scanner before duty
        // starts.
        return World.useItemOn(o, s, InteractionHand.MAIN_HAND);
    }

    /** The officer (not at the keyboard) got the minigame; his client answers each step through the channel. */
    static void play(ServerPlayer o) {
        // Expects the last packet to be the minigame; any other type fails with a cast error.
        PoliceNetwork.ProcessS2C m = (PoliceNetwork.ProcessS2C) o.received.get(o.received.size() - 1);
        ServerPlayer k = Host.keyboard();
        // processClick acts as the keyboard player's client, so the officer is put there for the
        // clicks and the previous player is restored afterward.
        Host.keyboard(o);
        // Sends the packet's own answer sequence in order, which completes the minigame.
        for (int v : m.sequence()) PoliceNetwork.processClick(m.session(), v);
        Host.keyboard(k);
    }

    /** The officer, at the keyboard for it, frisks the suspect and plays the ID CHECK on the screen it opens. */
    static void frisk(ServerPlayer o, ServerPlayer s) {
        ServerPlayer k = Host.keyboard();
        Host.keyboard(o);
        use(o, 3, s);
        // The ID CHECK has five steps, and each click picks the odd field now shown.
        for (int i = 0; i < 5; i++) field(RIGHT);
        Host.keyboard(k);
    }

    /** On the open ID CHECK screen: clicks a field of the record (the one that does not belong, or one that does). */
    static void field(String[] choices) {
        // Clicks the first listed choice found on screen and stops; if none is shown, nothing is
        // clicked.
        for (String f : choices) if (shows(f)) { Gui.click(f); return; }
    }

    /** Centre of the drawn string s on the open screen. */
    static double[] at(String s) {
        GuiGraphics.Text t = Gui.frame().texts.stream().filter(x -> x.text().equals(s)).findFirst().orElseThrow();
        // The horizontal centre comes from the text width, and 4 pixels below the top lands inside
        // the line. Throws if the string was not drawn in the last frame.
        return new double[]{t.x() + t.width() / 2.0, t.y() + 4};
    }

    /**
     * BOOKING acts on the case the CASES page selects, the first one.
     */
    static void booking(ServerPlayer o) {
        Host.command(o, "/gzcrime police open-mdt");
        Gui.click("CASES");
        Gui.click("BOOKING");
    }

    @Test
    void friskEvidenceAndCitationWorkAfterTheirMinigamesAndAreRefusedOtherwise() {
        // The crook logs in first, so he is at the keyboard; the officer is not, and his minigames
        // arrive as packets.
        ServerPlayer s = Host.login("ToolCrook");
        ServerPlayer o = Host.login("ToolCop");
        Host.op(o, 2);
        s.m_150109_().m_150079_(new ItemStack(ModContent.COCAINE_FINISHED.get(), 3));
        // The scanner is placed by hand because officer() is not used here, so duty can start
        // later.
        o.m_150109_().m_6836_(3, new ItemStack(ModContent.FRISK_SCANNER.get()));
        // Off duty, the scanner does nothing at all.
        assertEquals(InteractionResult.PASS, use(o, 3, s));
        Host.command(o, "/gzcrime police duty-start ToolCop");
        use(o, 2, s);
        assertEquals("[GZPD] Create a case for this suspect before processing physical evidence.", last(o));
        use(o, 4, s);
        assertEquals("[GZPD] A citation needs an active case and a recorded reason.", last(o));
        // act() speaks for the keyboard player, so the officer takes the keyboard to create the
        // case and hands it back.
        Host.keyboard(o);
        act("create_case", "ToolCrook|Stop|x");
        Host.keyboard(s);
        use(o, 4, s);
        assertEquals("[GZPD] Record lawful evidence/reason in the case before issuing a fine.", last(o));
        // At five blocks away the frisk is refused as too far.
        o.setPos(5, 0, 0);
        use(o, 3, s);
        assertEquals("[GZPD] Move closer to frisk this player.", last(o));
        o.setPos(0, 0, 0);
        // None of the refused uses sent a minigame.
        assertTrue(o.received.isEmpty());

        frisk(o, s);
        // The crook's three cocaine count as one contraband entry, kept as evidence in case #1000.
        assertTrue(last(o).startsWith("[GZPD] Frisk complete: 1 contraband entry preserved as evidence in case #1000."), last(o));
        assertTrue(shows("SHARED EVIDENCE LOCKER") && Gui.text().stream().anyMatch(t -> t.endsWith(" FRISK_FIND")), Gui.text()::toString);
        use(o, 3, s);
        play(o);
        // The cooldown refusal comes after the minigame has been played, not before it.
        assertEquals("[GZPD] Frisk cooldown is active for this player.", last(o));
        use(o, 2, s);
        play(o);
        assertTrue(last(o).startsWith("[GZPD] Evidence secured for case #1000."), last(o));
        // The evidence kit seized one item: the stack in the crook's slot 0 went from 3 to 2.
        assertEquals(2, s.m_150109_().m_8020_(0).m_41613_());
        use(o, 2, s);
        play(o);
        assertEquals("[GZPD] Evidence collection cooldown is active.", last(o));
        use(o, 4, s);
        play(o);
        // A validated citation is passed to the bridge, and the crook is told of it.
        assertEquals(List.of("citation_ready ToolCop ToolCrook 100"), bridge);
        assertEquals("[GZPD] A GZPD citation was validated against case #1000.", last(s));
        use(o, 4, s);
        play(o);
        assertEquals("[GZPD] Citation cooldown is active for this player.", last(o));
        assertEquals(1, data().citations(id(s)));
        // Newest evidence comes first: citation, then seized contraband, then the frisk find, the
        // reverse of the order they were made in.
        assertEquals(List.of("CITATION", "SEIZED_CONTRABAND", "FRISK_FIND"), data().evidenceForOfficer(null).stream().map(e -> e.m_128461_("type")).toList());
    }

    @Test
    void bookingRunsTheMinigameThenRecordsTheArrestAndClosesTheCase() {
        ServerPlayer o = officer("BookCop");
        ServerPlayer s = Host.login("BookCrook");
        act("create_case", "BookCrook|Assault|x");
        act("observation", "1000|Threw a punch");
        booking(o);
        // Booking is refused until the suspect is cuffed.
        assertEquals("[GZPD] Suspect must be cuffed before booking.", last(o));
        Host.command(o, "/gzcrime police cuff BookCop BookCrook");
        // The booking mode is random; book again until it is an ID CHECK, whose wrong field the screen shows.
        for (int i = 0; i < 300 && !shows("ID CHECK"); i++) booking(o);
        for (int i = 0; i < 5; i++) field(RIGHT);
        assertTrue(shows("PROCESSING COMPLETE"), Gui.text()::toString);
        // Cuffing and booking each send a bridge line, in that order, and the booking line names
        // case 1000.
        assertEquals(List.of("cuff BookCop BookCrook police", "booking_ready BookCop BookCrook 1000"), bridge);
        // A completed booking closes the case and counts an arrest for the suspect.
        assertEquals("CLOSED", data().caseTag(1000).m_128461_("status"));
        assertEquals(1, data().arrests(id(s)));
        booking(o);
        // Booking again is blocked once the case is closed.
        assertTrue(last(o).startsWith("[GZPD] Booking blocked"), last(o));
    }

    @Test
    void canArrestNeedsTheSuspectsCaseWithEvidenceAndThreeOfficersForAWarrant() {
        ServerPlayer o = officer("ArrCop");
        ServerPlayer s = Host.login("ArrCrook");
        act("create_case", "ArrCrook|A|x");
        act("create_case", "Other|B|x");
        act("observation", "1001|seen");
        PoliceData d = data();
        long now = System.currentTimeMillis();
        // Each refusal is for a different missing piece: evidence, the right suspect, an existing
        // case.
        assertFalse(d.canArrest(o, s, 1000, now), "no evidence");
        assertFalse(d.canArrest(o, s, 1001, now), "another suspect's case");
        assertFalse(d.canArrest(o, s, 4242, now), "no case");
        act("observation", "1000|seen");
        // One observation on the suspect's own case is enough while no warrant is involved.
        assertTrue(d.canArrest(o, s, 1000, now));
        act("observation", "1000|seen again");
        act("observation", "1000|seen once more");
        act("warrant", "1000|PERSON");
        // Three observations allow PERSON; HOUSE is refused at 3 points and 1 source against the 5
        // and 2 it needs.
        act("warrant", "1000|HOUSE");
        // With a warrant in play, the arrest needs three on-duty officers: false with one or two,
        // true once officer() clocks in a third.
        assertFalse(d.canArrest(o, s, 1000, now), "warrant operation with one officer, after a refused second request");
        officer("ArrCop2");
        assertFalse(d.canArrest(o, s, 1000, now), "two officers");
        officer("ArrCop3");
        assertTrue(d.canArrest(o, s, 1000, now));
    }

    @Test
    void processScreenAdvancesOnRightChoicesAndFailsOnMistakesOrTimeout() throws InterruptedException {
        ServerPlayer o = officer("TrainCop");
        // Training opens a random mode, so the loop repeats, up to 300 times, until it is an ID
        // CHECK.
        for (int i = 0; i < 300 && !shows("ID CHECK"); i++) Host.command(o, "/gzcrime police training");
        Screen screen = Gui.screen();
        assertInstanceOf(PoliceProcessScreen.class, screen);
        // A wrong field counts a mistake and leaves the step at 1.
        field(WRONG);
        assertTrue(shows("STEP 1 / 5") && shows("MISTAKES 1 / 3"), Gui.text()::toString);
        field(RIGHT);
        // The same screen object is updated in place as the steps advance.
        assertSame(screen, Gui.screen());
        assertTrue(shows("STEP 2 / 5"), Gui.text()::toString);
        for (int i = 0; i < 4; i++) field(RIGHT);
        assertTrue(shows("PROCESSING COMPLETE"), Gui.text()::toString);

        for (String mode : new String[]{"FINGERPRINT MATCH", "EVIDENCE SORT", "DOCUMENT VERIFY", "RADIO CODE", "BOOKING ALIGN", "ID CHECK"}) {
            Host.command(o, "/gzcrime police open-mdt");
            Gui.click("TRAIN");
            Gui.click(mode);
            // In training, the suspect is the officer himself.
            assertTrue(shows(mode) && shows("Suspect: TrainCop"), Gui.text()::toString);
            if (mode.equals("EVIDENCE SORT")) { // drag the card into the bin its label belongs to
                int k = List.of(CARDS).indexOf(Gui.text().stream().filter(List.of(CARDS)::contains).findFirst().orElseThrow());
                Gui.drag(at("hold + drag")[0], at("hold + drag")[1], at(BINS[k])[0], at(BINS[k])[1]);
            } else if (mode.equals("RADIO CODE")) { // the flashed code is drawn as a dot for a moment
                String code = List.of(CODES).stream().filter(c -> !shows(c)).findFirst().orElseThrow();
                Thread.sleep(900);
                Gui.click(code);
            } else continue;
            assertTrue(shows("STEP 2 / 5") && shows("MISTAKES 0 / 3"), Gui.text()::toString);
        }
        // The loop ends on ID CHECK; three mistakes reach the limit of 3 and fail the run.
        for (int i = 0; i < 3; i++) field(WRONG);
        assertTrue(shows("PROCESSING FAILED"), Gui.text()::toString);

        Host.command(o, "/gzcrime police process-test");
        // process-test uses case -1; BOOKING ALIGN has three steps and every other mode has five.
        assertTrue(shows("CASE #-1") && shows("STEP 1 / " + (shows("BOOKING ALIGN") ? 3 : 5)), Gui.text()::toString);
        // With a one-second limit, the loop waits up to 4 s (200 × 20 ms) for the timer to show
        // 0.0s, then 60 ms more, so even a right answer comes too late and the run fails.
        POLICE_PROCESS_SECONDS.set(1);
        Host.command(o, "/gzcrime police open-mdt");
        Gui.click("TRAIN");
        Gui.click("ID CHECK");
        for (int i = 0; i < 200 && !shows("TIME 0.0s"); i++) Thread.sleep(20);
        Thread.sleep(60);
        field(RIGHT);
        assertTrue(shows("PROCESSING FAILED"), Gui.text()::toString);
    }

    @Test
    void levelRankAndSalaryFollowXpAndTheConfiguredAwards() {
        ServerPlayer o = officer("RankCop");
        Host.command(o, "/gzcrime police level RankCop");
        // A new officer starts at level 1, and 2500 XP lifts him to 3.
        assertEquals("1", last(o));
        Host.command(o, "/gzcrime police debug addxp RankCop 2500");
        Host.command(o, "/gzcrime police level RankCop");
        assertEquals("3", last(o));
        Host.command(o, "/gzcrime police debug setlevel RankCop 20");
        Host.command(o, "/gzcrime police salarymultiplier RankCop");
        // At level 20 with default settings the multiplier is 1.194; salary-request sends it to
        // the bridge with none as the last field.
        assertEquals("1.194", last(o));
        Host.command(o, "/gzcrime police salary-request RankCop");
        assertEquals(List.of("salary RankCop 1.194 none"), bridge);

        // The witness entry earns POLICE_XP_STATEMENT, so XP shows 200. Raising the maximum to 3.0
        // lifts level 20's multiplier to 1.78, and level 50 reaches the full 3.000.
        POLICE_XP_STATEMENT.set(200);
        POLICE_MAX_SALARY_MULTIPLIER.set(3.0);
        act("create_case", "Vic|Theft|x");
        act("witness", "1000|Saw it happen");
        Host.command(o, "/gzcrime police open-mdt");
        assertTrue(shows("Senior Officer • Level 20") && shows("XP 200   Salary 1.78x"), Gui.text()::toString);
        Host.command(o, "/gzcrime police debug setlevel RankCop 50");
        Host.command(o, "/gzcrime police salarymultiplier RankCop");
        assertEquals("3.000", last(o));

        Host.command(o, "/gzcrime police debug give RankCop");
        assertTrue(o.m_150109_().f_35974_.stream().anyMatch(i -> i.m_150930_(ModContent.CRIMINAL_CUFFS.get())));
        act("tutorial_done", "");
        // The tutorial flag travels in the client snapshot, and the reset command clears it.
        assertTrue(data().clientSnapshot(o).m_128471_("tutorial"));
        Host.command(o, "/gzcrime police debug reset-tutorial RankCop");
        assertFalse(data().clientSnapshot(o).m_128471_("tutorial"));
        Host.command(o, "/gzcrime police duty-end RankCop");
        // Off duty the request returns 0, and nothing more reaches the bridge.
        assertEquals(0, Host.command(o, "/gzcrime police salary-request RankCop"));
        assertEquals(1, bridge.size());
    }

    @Test
    void toolCooldownsArePerOfficerAndTargetAndRunOut() throws InterruptedException {
        // A one-second cooldown keeps the wait below short.
        POLICE_FRISK_COOLDOWN_SECONDS.set(1);
        ServerPlayer s = Host.login("CdCrook");
        ServerPlayer s2 = Host.login("CdCrook2");
        ServerPlayer o = officer("CdCop");
        ServerPlayer o2 = officer("CdCop2");
        // These crooks carry nothing, so every frisk that runs ends with no contraband found.
        String done = "[GZPD] Frisk complete: no recognized contraband";
        frisk(o, s);
        assertTrue(last(o).startsWith(done), last(o));
        assertTrue(shows("PROCESSING COMPLETE"), Gui.text()::toString);
        // The same officer on the same target is refused. Another target or another officer goes
        // through, and after 1001 ms the first pair works again.
        use(o, 3, s);
        play(o);
        assertEquals("[GZPD] Frisk cooldown is active for this player.", last(o));
        use(o, 3, s2);
        play(o);
        assertTrue(last(o).startsWith(done), last(o));
        use(o2, 3, s);
        play(o2);
        assertTrue(last(o2).startsWith(done), last(o2));
        Thread.sleep(1001);
        use(o, 3, s);
        play(o);
        assertTrue(last(o).startsWith(done), last(o));
    }
}
