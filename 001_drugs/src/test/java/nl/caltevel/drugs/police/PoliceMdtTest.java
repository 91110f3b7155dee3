/*
 * Drives the police MDT and its records end to end. Players are logged in and clocked in, then the
 * server is worked through chat commands, client MDT actions and clicks on the open screen. Each
 * test checks the chat replies, the drawn text and the PoliceData state. The helpers share one
 * setup: officer() makes an opped, on-duty player, act() and onCase() send MDT actions, and
 * saved() saves and unloads the data so a test can age or expire stored entries before the next
 * read loads them back. Case ids start at #1000, warrants at #8000 and dispatch entries at 2000.
 */
package nl.caltevel.drugs.police;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.client.PoliceMdtScreen;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.PoliceNetwork;
import standin.Gui;
import standin.Host;
import standin.World;

class PoliceMdtTest {
    @BeforeEach
    void boot() { Host.start(); }

    /** Logs a player in (the first one is at the keyboard), makes him op and clocks him in. */
    static ServerPlayer officer(String name) {
        ServerPlayer p = Host.login(name);
        Host.op(p, 2);
        // Clocking in is needed because MDT actions and the police tools are refused off duty, as
        // the first test shows.
        Host.command(p, "/gzcrime police duty-start " + name);
        return p;
    }

    /** An MDT action sent by the keyboard player's client (the MDT has no buttons for most of them). */
    static void act(String action, String args) { PoliceNetwork.mdtAction(action, args, ""); }

    /** Types text into the CASES page's box and clicks a button on it (for the first case, which the page selects). */
    static void onCase(String button, String text) { Gui.click("CASES"); Gui.type(Gui.boxes().get(0), text); assertTrue(Gui.click(button), button); }

    /**
     * Gui.text() is a collection of drawn strings, so this matches one whole string, not part of
     * one; checks on a suffix stream the texts instead.
     */
    static boolean shows(String s) { return Gui.text().contains(s); }

    /**
     * The newest chat line the player received; fails with an index error if he has received none.
     */
    static String last(ServerPlayer p) { return p.chatLog.get(p.chatLog.size() - 1).getString(); }

    /**
     * Fetched anew on every call, so after a save and unload it returns the reloaded instance
     * rather than the old one.
     */
    static PoliceData data() { return PoliceData.get(Host.server()); }

    static DimensionDataStorage storage() { return Host.server().m_129783_().m_8895_(); }

    /** Saves and unloads the police data; answers the saved map under key (edits change what loads next). */
    static CompoundTag saved(String key) {
        storage().saveAndUnload();
        // The police data is saved under the name caltevel_police, with each record map (dispatch,
        // warrants) inside it under its own key.
        return storage().savedTag("caltevel_police").m_128469_(key);
    }

    static UUID id(ServerPlayer p) { return p.m_20148_(); }

    @Test
    void mdtOpensOnEachPageAndWorksThroughTheServer() {
        ServerPlayer o = officer("MdtCop");
        Host.login("MdtCrook");
        // Level 30 gives the rank Sergeant, drawn both in the short form and in the rank line.
        Host.command(o, "/gzcrime police debug setlevel MdtCop 30");
        Host.command(o, "/gzcrime police open-mdt");
        assertInstanceOf(PoliceMdtScreen.class, Gui.screen());
        assertTrue(shows("Sergeant L30") && shows("Sergeant • Level 30"), Gui.text()::toString);
        Host.command(o, "/gzcrime police open-office-for MdtCop");
        assertTrue(shows("STATUS: ON DUTY"), Gui.text()::toString);
        Host.command(o, "/gzcrime police open-duty-for MdtCop");
        assertTrue(shows("PORT HAVEN POLICE DUTY"), Gui.text()::toString);
        // The duty kit from duty-start holds the radio in hotbar slot 5; using it opens the
        // dispatch page.
        o.m_150109_().f_35977_ = 5; // radio
        World.useItem(o, InteractionHand.MAIN_HAND);
        assertTrue(shows("ACTIVE DISPATCH • EXPIRES AFTER 10 MINUTES"), Gui.text()::toString);
        Host.command(o, "/gzcrime police open-mdt-for MdtCop");
        assertTrue(shows("OFFICER") && shows("MdtCop"), Gui.text()::toString);

        Gui.click("PEOPLE");
        Gui.type(Gui.boxes().get(0), "MdtCrook");
        Gui.click("SEARCH");
        assertTrue(shows("MdtCrook") && shows("ONLINE"), Gui.text()::toString);
        Gui.click("CASES");
        Gui.type(Gui.boxes().get(0), "MdtCrook | Theft");
        Gui.click("CREATE");
        // The second case gets #1001: the chat reports it and the page selects it, while #1000
        // stays in the list.
        Gui.type(Gui.boxes().get(0), "MdtCrook | Fraud");
        Gui.click("CREATE");
        assertEquals("[GZPD] Case #1001 created.", last(o));
        assertTrue(shows("#1000 Theft") && shows("CASE #1001"), Gui.text()::toString);
        // Clicking a list entry switches the selected case.
        Gui.click("#1000 Theft");
        assertTrue(shows("CASE #1000"), Gui.text()::toString);

        // Off duty the open screen still takes input, but the server refuses the action, so the
        // case count stays at two.
        Host.command(o, "/gzcrime police duty-end MdtCop");
        Gui.type(Gui.boxes().get(0), "MdtCrook | Arson");
        Gui.click("CREATE");
        assertEquals("[GZPD] MDT actions require active police duty.", last(o));
        assertEquals(2, data().casesFor(null).size());
        // The MDT item in slot 0 is refused off duty with its own message, separate from the one
        // for MDT actions.
        o.m_150109_().m_6836_(0, new ItemStack(ModContent.POLICE_MDT.get()));
        o.m_150109_().f_35977_ = 0;
        World.useItem(o, InteractionHand.MAIN_HAND);
        assertEquals("[GZPD] You must be on police duty to use this tool.", last(o));
    }

    @Test
    void casesNotesEvidenceAndWarrantsAreRecordedAndAdminDeleteRemovesThem() {
        ServerPlayer o = officer("CaseCop");
        Host.command(o, "/gzcrime police open-mdt");
        onCase("CREATE", "Vic | Burglary");
        onCase("NOTE", " "); // a blank box sends nothing
        onCase("NOTE", "Seen at the docks");
        onCase("STATUS", "arrestable");
        assertTrue(shows("ARRESTABLE"), Gui.text()::toString);
        CompoundTag c = data().caseTag(1000);
        assertEquals("Burglary", c.m_128461_("title"));
        // One note, not two: the blank one was never sent.
        assertEquals(1, c.m_128437_("notes", 10).size());
        assertEquals("Seen at the docks", c.m_128437_("notes", 10).m_128728_(0).m_128461_("text"));
        assertEquals("ARRESTABLE", c.m_128461_("status"));
        onCase("OBSERVE", "Carrying a crowbar");
        onCase("WITNESS", "Neighbour saw him");
        // An observation and a witness count as two sources.
        assertEquals(2, data().evidenceSources(1000));
        Gui.click("CASES");
        // Worked numbers: the observation and the witness give 2 points and 2 sources, and notes
        // add neither. PERSON needs 3 points and 1 source, HOUSE 5 and 2, so both fall short on
        // points.
        assertTrue(shows("Person: 2/3 pts, 2/1 sources") && shows("House: 2/5 pts, 2/2 sources"), Gui.text()::toString);
        Gui.click("PERSON");
        assertEquals("[GZPD] Need 3 points / 1 sources. Current 2 / 2", last(o));
        // A third observation makes 3 points, enough for PERSON, which is approved as warrant
        // #8000.
        onCase("OBSERVE", "Fled on foot");
        Gui.click("CASES");
        Gui.click("PERSON");
        assertTrue(last(o).startsWith("[GZPD] Warrant approved."), last(o));
        assertTrue(shows("#8000 PERSON • Vic") && shows("APPROVED"), Gui.text()::toString);

        // Deleting the case also drops its evidence and warrants, so the department totals return
        // to zero.
        Host.command(o, "/gzcrime police admin-delete-case 1000");
        assertEquals("Deleted MDT case #1000 and its linked evidence/warrants.", last(o));
        Host.command(o, "/gzcrime police open-mdt");
        assertTrue(shows("Department: 0 cases • 0 evidence • 0 warrants"), Gui.text()::toString);
    }

    @Test
    void warrantsNeedPointsAndSourcesAndAThirdOpenCaseGivesAnAutomaticPersonWarrant() {
        ServerPlayer o = officer("RuleCop");
        act("create_case", "Ace|One|x");
        // Five observations give 5 points but only one source, so HOUSE, needing 2 sources, is
        // refused.
        for (int i = 0; i < 5; i++) act("observation", "1000|seen " + i);
        act("warrant", "1000|HOUSE");
        assertEquals("[GZPD] Need 5 points / 2 sources. Current 5 / 1", last(o));
        act("create_case", "Ace|Two|x");
        act("create_case", "Ace|Three|x");
        // Closing #1002 leaves Ace with two open cases, #1000 and #1001, too few for the automatic
        // warrant.
        act("case_status", "1002|closed");
        act("witness", "1001|Saw the deal");
        assertFalse(data().hasValidWarrant(null, "Ace", System.currentTimeMillis()), "only two open cases");
        // After reopening, Ace has three open cases. With evidence on #1002, a PERSON warrant
        // appears marked AUTO although no warrant action was sent, and the case status becomes
        // WARRANT_APPROVED.
        act("case_status", "1002|open");
        act("observation", "1002|Again at the market");
        Gui.click("WARRANT");
        assertTrue(shows("#8000 PERSON • Ace") && shows("APPROVED • AUTO"), Gui.text()::toString);
        assertEquals("WARRANT_APPROVED", data().caseTag(1002).m_128461_("status"));
    }

    @Test
    void dispatchEntryShowsInTheMdtUntilItIsTenMinutesOld() {
        ServerPlayer o = officer("RadioCop");
        // The two entries are stored as 2000 and 2001, the keys aged below.
        Host.command(o, "/gzcrime police dispatch-add ROBBERY Bank_Street Vic Shots fired at the vault");
        Host.command(o, "/gzcrime police dispatch-add THEFT Market Vic Bag snatched");
        o.m_150109_().f_35977_ = 5;
        World.useItem(o, InteractionHand.MAIN_HAND);
        assertTrue(shows("ROBBERY") && shows("Bank_Street") && shows("Shots fired at the vault"), Gui.text()::toString);
        // The mod drops an entry whose stored "created" time is more than 10 minutes back: age them in the save.
        CompoundTag d = saved("dispatch");
        long now = System.currentTimeMillis();
        // 601 s is just over ten minutes, so entry 2000 is dropped; 590 s is under it, so 2001
        // stays.
        d.m_128469_("2000").m_128356_("created", now - 601_000);
        d.m_128469_("2001").m_128356_("created", now - 590_000);
        // Using the radio again reads the reloaded, edited data.
        World.useItem(o, InteractionHand.MAIN_HAND);
        assertTrue(!shows("ROBBERY") && shows("THEFT"), Gui.text()::toString);
    }

    @Test
    void warrantCheckIsTrueOnlyWhileAWarrantIsValid() {
        ServerPlayer o = officer("CheckCop");
        // The command returns 1 or 0 and also sends true or false to the caller's chat.
        assertEquals(0, Host.command(o, "/gzcrime police warrant-check CheckCop Vic"));
        assertEquals("false", last(o));
        act("create_case", "Vic|Robbery|x");
        for (int i = 0; i < 3; i++) act("observation", "1000|seen " + i);
        act("warrant", "1000|PERSON");
        // The lowercase name still matches, so the suspect name is compared without regard to
        // case.
        assertEquals(1, Host.command(o, "/gzcrime police warrant-check CheckCop vic"));
        assertEquals("true", last(o));
        Host.command(o, "/gzcrime police warrant-check CheckCop Other");
        assertEquals("false", last(o));
        // Setting expires one millisecond in the past makes the same warrant invalid.
        saved("warrants").m_128469_("8000").m_128356_("expires", System.currentTimeMillis() - 1);
        Host.command(o, "/gzcrime police warrant-check CheckCop Vic");
        assertEquals("false", last(o));
    }

    @Test
    void policeRecordsSurviveASaveAndLoad() {
        ServerPlayer o = officer("SaveCop");
        ServerPlayer s = Host.login("SaveCrook");
        act("create_case", "SaveCrook|Smuggling|x");
        for (int i = 0; i < 3; i++) act("observation", "1000|seen " + i);
        act("warrant", "1000|PERSON");
        Host.command(o, "/gzcrime police cuff SaveCop SaveCrook");
        Host.command(o, "/gzcrime police debug setlevel SaveCop 12");
        PoliceData before = data();
        storage().saveAndUnload();
        PoliceData d = data();
        // A different instance proves the checks below read what was saved, not the object kept in
        // memory.
        assertNotSame(before, d);
        assertTrue(d.onDuty(id(o)) && d.hasSnapshot(id(o), "duty") && d.cuffed(id(s)));
        assertEquals(12, d.level(id(o)));
        assertEquals("Smuggling", d.caseTag(1000).m_128461_("title"));
        assertEquals(3, d.evidenceScore(1000));
        assertTrue(d.hasValidWarrant(null, "SaveCrook", System.currentTimeMillis()));
        // The next case is #1001, so the case counter is saved too rather than restarting at
        // #1000.
        act("create_case", "SaveCrook|Again|x");
        assertEquals("Again", data().caseTag(1001).m_128461_("title"));
    }
}
