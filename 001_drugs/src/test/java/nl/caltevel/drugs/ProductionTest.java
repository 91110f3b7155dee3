/*
 * Plays full workstation production runs through the client DrugScreen, as a player would. It
 * reads the minigame state from DrugScreen.game and answers with clicks and keys. step() picks one
 * correct move for each minigame kind. finishStage() repeats it until the title changes or the
 * deadline drops to 0, meaning no game is running. start() opens the production page and picks a
 * recipe. Because the loops poll real time, @Timeout(150) bounds any run that stalls.
 */
package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.lwjgl.glfw.GLFW;

import nl.caltevel.drugs.client.DrugScreen;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.gameplay.FinishedProductFactory;
import nl.caltevel.drugs.gameplay.MinigameRules;
import nl.caltevel.drugs.gameplay.ProductionManager;
import nl.caltevel.drugs.network.DrugNetwork;
import standin.Gui;
import standin.Host;
import standin.World;

@Timeout(150)
class ProductionTest {
    /**
     * Memory buttons, indexed by the values in the game's sequence.
     */
    static final String[] SYMBOLS = {"\u25B3", "\u25CB", "\u25A1", "\u00D7"};

    @BeforeEach
    void boot() { Host.start(); reset(); }

    @AfterEach
    void reset() {
        // a fresh client: forget the last minigame state the client kept (a static) from an earlier test
        DrugScreen.game = new DrugNetwork.GameS2C("", "", "", 0, 0, new int[0], 0, 0, 0, "", 0, 0, 0, 0, -1, 0L, 0L);
        // Restores the config values that single tests change.
        CalteVelDrugsConfig.MINIGAME_FAIL_SECONDS.set(28);
        CalteVelDrugsConfig.SINGLEPLAYER_XP_MULTIPLIER.set(1.0);
        CalteVelDrugsConfig.BONUS_YIELD_LEVEL_1.set(40);
    }

    @Test
    void researchRunPassesEveryStageKindAndGivesTaggedProduct() throws Exception {
        CalteVelDrugsConfig.MINIGAME_FAIL_SECONDS.set(60); // room for eight precision locks
        ServerPlayer p = player("Chemist", 100);
        start("Research Product L95");
        // Level 100 unlocks the recipe, but with no inputs the start is refused.
        assertEquals("Missing resources for Research Product. Check the production card.", lastChat(p));
        give(p, 1);
        // A direct start request with the ":2" suffix is refused for lacking a Master Workstation.
        // The screen button below then starts the run.
        DrugNetwork.CHANNEL.sendToServer(new DrugNetwork.ActionC2S("start:research:2", 0));
        assertEquals("Requires Master Workstation.", lastChat(p));
        Gui.click("START PRODUCTION");
        List<String> order = new ArrayList<>();
        while (DrugScreen.game.deadline() > 0) {
            var g = DrugScreen.game;
            order.add(g.minigame());
            assertTrue(shown(g.title() + " \u2022 " + g.minigame()));
            if (kind() == MinigameRules.Kind.PRESSURE) { // far below the band: pumped, no progress
                Gui.key(GLFW.GLFW_KEY_E);
                assertTrue(shown("PROGRESS 0/8   MISTAKES 0/3"));
            }
            // Waits until the needle is more than 4 units outside the zone, so this lock counts as
            // exactly one mistake. finishStage still completes the stage afterwards.
            if (kind() == MinigameRules.Kind.PRECISION) {
                while (needle() >= g.targetMin() - 4 && needle() <= g.targetMax() + 4) Thread.sleep(3);
                Gui.click("LOCK / STABILIZE");
                assertTrue(shown("PROGRESS 0/8   MISTAKES 1/3"));
            }
            finishStage();
        }
        // Six stages, one for each kind plus a second synthesis.
        assertEquals(List.of("SYNTHESIS", "SORTING", "ROUTING PUZZLE", "PRESSURE CONTROL", "PRECISION BAR", "SYNTHESIS"), order);
        assertEquals("Production complete: Research Product x3 +104 XP", DrugScreen.game.message());
        assertTrue(shown("Production complete: Research Product x3 +104 XP") && shown("START PRODUCTION"), Gui.text()::toString);
        ItemStack out = stack(p, ModContent.RESEARCH_FINISHED.get());
        assertEquals(3, out.m_41613_());
        // Masterwork at purity 99, even with the one mistake made on purpose in the precision
        // stage.
        assertEquals("Masterwork", out.m_41783_().m_128461_("GZQuality"));
        assertEquals(99, out.m_41783_().m_128451_("GZPurity"));
        assertEquals("research", out.m_41783_().m_128461_("GZDrugId"));
        // The vial was used up. stack() returns the empty stack when none is held.
        assertTrue(stack(p, ModContent.SEALED_VIAL.get()).m_41619_());
        // At level 100 the XP shown stays at 0 of 22880 after the run.
        home(p, "Level: 100", "XP: 0 / 22880", "Batches made: 1", "Batches failed: 0");
    }

    @Test
    void productionXpLevelsUpKeptOnRespawnAndLogoutDropsTheSession() throws Exception {
        CalteVelDrugsConfig.SINGLEPLAYER_XP_MULTIPLIER.set(20.0);
        // The XP multiplier and the bonus yield from level 1 give Cocaine x2 and enough XP to rise
        // levels.
        CalteVelDrugsConfig.BONUS_YIELD_LEVEL_1.set(1);
        ServerPlayer p = player("Cook", 1);
        // A heat chamber placed at a fixed spot for the second part of the test.
        World.place(Host.server().m_129783_(), new BlockPos(0, 64, 9), ModContent.HEAT_CHAMBER.get());
        p.m_150109_().m_150079_(new ItemStack(ModContent.COCA_BASE.get(), 2));
        start("Cocaine L1");
        // Waits out the reveal and ticks the screen, then clicks the symbol after the right one as
        // one deliberate mistake.
        var g = DrugScreen.game;
        while (System.currentTimeMillis() <= g.revealUntil()) Thread.sleep(10);
        Gui.tick();
        Gui.click(SYMBOLS[(g.sequence()[0] + 1) % 4]);
        assertTrue(shown("PROGRESS 0/4   MISTAKES 1/3"));
        finishStage();
        // Picks the shown item and drops it in a bin of another colour, a second mistake.
        String item = find("(RED|BLUE|GOLD|WHITE) ITEM").split(" ")[0];
        Gui.click(item + " ITEM");
        for (String t : Gui.text()) if (t.endsWith(" BIN") && !t.startsWith(item)) { Gui.click(t); break; }
        assertTrue(shown("PROGRESS 0/4   MISTAKES 1/3"));
        finishStage();
        // Fills the inventory before the last stage, so the product drops and dropped() can check
        // its count.
        NativeProcessTest.fill(p);
        finishStage();
        assertEquals("Production complete: Cocaine x2 +576 XP", DrugScreen.game.message());
        ItemStack out = NativeProcessTest.dropped(p, ModContent.COCAINE_FINISHED.get(), 2);
        assertEquals(2, out.m_41613_());
        assertEquals("Common", out.m_41783_().m_128461_("GZQuality")); // 82 - 6 - 1 - 6 - 1 = 68 -> purity 72
        assertEquals(72, out.m_41783_().m_128451_("GZPurity"));
        // One of the two Coca Base was used.
        assertEquals(1, stack(p, ModContent.COCA_BASE.get()).m_41613_());
        p = Host.respawn(p);
        // After respawn the 576 XP earned from level 1 still show as level 4 with 140 of 224.
        home(p, "Level: 4", "XP: 140 / 224", "Batches made: 1");

        for (Item i : new Item[] {ModContent.REACTIVE_COMPOUND.get(), ModContent.REACTIVE_COMPOUND.get(), ModContent.STABILIZER.get(), ModContent.SEALED_VIAL.get(), ModContent.COCA_BASE.get()})
            p.m_150109_().m_150079_(new ItemStack(i));
        start("Cocaine L1");
        assertTrue(DrugScreen.game.deadline() > 0);
        // Opening the chamber while a production game runs checks both screens can be open for one
        // player.
        World.useBlock(p, new BlockPos(0, 64, 9)); // a Heat Chamber pressure challenge is open too
        assertTrue(shown("Heat Chamber | Pressure Stabilization"));
        // Logging out drops the session. After login the client still holds the old game, and E on
        // it changes nothing. START PRODUCTION still clicks, but the server refuses for missing
        // resources.
        Host.logout(p);
        p = Host.login("Cook");
        Host.command(p, "/gzdrugs production");
        Gui.key(GLFW.GLFW_KEY_E); // on the dead game the client kept
        assertTrue(Gui.click("START PRODUCTION"), Gui.text()::toString);
        assertEquals("Missing resources for Cocaine. Check the production card.", lastChat(p));
    }

    @Test
    void mistakesRotationsAndTimerEachFailTheBatch() throws Exception {
        ServerPlayer p = player("Loser", 100);
        give(p, 3);
        start("Research Product L95");
        // The right output is shown as "B<n>". OUTPUT right % 4 + 1 is always wrong, e.g. right 2
        // clicks 3 and right 4 clicks 1, so three clicks reach the 3/3 limit.
        int right = Integer.parseInt(find("B\\d").substring(1));
        for (int i = 1; i <= 3; i++) {
            if (i < 3) assertTrue(shown("MISTAKES " + (i - 1) + "/3"));
            Gui.click("OUTPUT " + (right % 4 + 1));
        }
        assertEquals("Production failed: Wrong synthesis output", DrugScreen.game.message());
        assertTrue(shown("Production failed: Wrong synthesis output"), Gui.text()::toString);
        // A failed batch applies bleeding and a second effect.
        assertTrue(p.activeEffects.containsKey(ModContent.BLEEDING.get()));
        assertTrue(p.activeEffects.containsKey(MobEffects.f_19613_));
        home(p, "Batches made: 0", "Batches failed: 1");

        start("Research Product L95");
        finishStage();
        finishStage();
        // Finds the first tile not on the route for the selected layout. Turning it never
        // completes the circuit, so the 34 rotations run out.
        int sel = DrugScreen.game.selected(), off = 0;
        while (contains(ProductionManager.routePath(sel), off)) off++;
        assertTrue(shown("ROTATIONS LEFT: 34"));
        // 33 turns leave 1, and the 34th fails the batch.
        for (int i = 0; i < 33; i++) tile(off);
        find(".*ROTATIONS LEFT: 1");
        tile(off);
        assertEquals("Production failed: No circuit rotations left", DrugScreen.game.message());

        CalteVelDrugsConfig.MINIGAME_FAIL_SECONDS.set(8); // the stage floor of 20 s then applies
        start("Research Product L95");
        var g = DrugScreen.game;
        // The stage gets 20,000 ms from its start, not the 8 s set above.
        assertEquals(20_000, g.deadline() - g.stateSince());
        while (System.currentTimeMillis() <= g.deadline() + 20) Thread.sleep(100);
        // A correct answer sent after the deadline still fails on the timer at step 1 of 6.
        Gui.click("OUTPUT " + (g.sequence()[0] + 1));
        assertEquals("Production failed: Timer expired at step 1/6", DrugScreen.game.message());
        // One failure each from mistakes, rotations and the timer.
        home(p, "Batches failed: 3");
    }

    @Test
    void qualityBandsFollowPurityAndLuckOnlyRaisesIt() {
        Item item = ModContent.COCAINE_FINISHED.get();
        // {score, level, purity, quality}: purity = 50 + score/3 + level/12 + round(level/10 * 1.8); no luck below level 20
        Object[][] cases = {{0, 1, 50, "Poor"}, {35, 1, 61, "Poor"}, {36, 1, 62, "Common"}, {71, 1, 73, "Common"}, {72, 1, 74, "Good"},
                {89, 19, 83, "Good"}, {90, 19, 84, "Premium"}, {113, 19, 91, "Premium"}, {114, 19, 92, "Masterwork"}, {300, 19, 99, "Masterwork"}};
        for (Object[] c : cases) {
            // Example: score 90, level 19 gives 50 + 30 + 1 + round(1.9 × 1.8 = 3.42) = 84, which
            // is Premium. Score 300 would give 154, which is capped at 99.
            ItemStack s = FinishedProductFactory.create(item, "cocaine", (int) c[0], (int) c[1], 0);
            assertEquals(c[2], s.m_41783_().m_128451_("GZPurity"), () -> java.util.Arrays.toString(c));
            assertEquals(c[3], s.m_41783_().m_128461_("GZQuality"));
            assertEquals(1, s.m_41613_());
        }
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 400; i++) {
            // Score 0 at level 100 gives 50 + 0 + 8 + round(18) = 76.
            ItemStack s = FinishedProductFactory.create(item, "cocaine", 0, 100, 2); // base purity 76
            assertTrue(s.m_41783_().m_128451_("GZPurity") >= 76);
            seen.add(s.m_41783_().m_128461_("GZQuality"));
        }
        // 400 samples reach the three upper bands but never a band below the base purity.
        assertEquals(Set.of("Good", "Premium", "Masterwork"), seen);
    }

    // ---- helpers: a player doing what the screen asks ----

    static ServerPlayer player(String name, int level) {
        // Makes the player an op so setlevel runs, then sets the level.
        ServerPlayer p = Host.login(name);
        Host.op(p, 2);
        Host.command(p, "/gzdrugs setlevel " + level);
        return p;
    }

    static void give(ServerPlayer p, int sets) {
        // One of each research input per set.
        for (Item i : new Item[] {ModContent.RESEARCH_CATALYST.get(), ModContent.SYNTHETIC_BASE.get(), ModContent.SEALED_VIAL.get()})
            p.m_150109_().m_150079_(new ItemStack(i, sets));
    }

    static void start(String recipe) {
        // Runs the command as Host.keyboard() so the page opens on the screen Gui reads.
        Host.command(Host.keyboard(), "/gzdrugs production");
        // A recipe lower in the list is not on the page until it is scrolled twice.
        if (!Gui.click(recipe)) { Gui.scroll(-1); Gui.scroll(-1); assertTrue(Gui.click(recipe)); }
        Gui.click("START PRODUCTION");
    }

    static void home(ServerPlayer p, String... lines) {
        Host.command(p, "/gzdrugs");
        for (String l : lines) assertTrue(Gui.text().contains(l), l + " in " + Gui.text());
    }

    static MinigameRules.Kind kind() { return MinigameRules.kind(DrugScreen.game.minigame()); }

    static void finishStage() throws Exception {
        // The title names the current stage, so a change means the stage ended.
        String title = DrugScreen.game.title();
        while (DrugScreen.game.deadline() > 0 && DrugScreen.game.title().equals(title)) step();
    }

    /** One right move in the minigame the screen shows. */
    static void step() throws Exception {
        var g = DrugScreen.game;
        switch (kind()) {
            // Clicks only after the reveal and a tick, because a click during the reveal is not
            // taken as an answer.
            case MEMORY -> {
                while (System.currentTimeMillis() <= g.revealUntil()) Thread.sleep(10);
                Gui.tick();
                Gui.click(SYMBOLS[g.sequence()[g.step()]]);
            }
            case SYNTHESIS -> Gui.click("OUTPUT " + find("B\\d").substring(1));
            case SORTING -> {
                String item = find("(RED|BLUE|GOLD|WHITE) ITEM").split(" ")[0];
                Gui.click(item + " ITEM");
                Gui.click(item + " BIN");
            }
            case ROUTING -> {
                // Turns the first tile on the route that is not yet correct, one turn per step.
                for (int i : ProductionManager.routePath(g.selected()))
                    if (!ProductionManager.routeTileCorrect(g.selected(), i, g.sequence()[i])) { tile(i); return; }
            }
            case PRESSURE -> {
                // Pressure moves by aux units per second from current. It pumps only while more
                // than 6 below the upper bound.
                long live = Math.round(g.current() + g.aux() * (System.currentTimeMillis() - g.stateSince()) / 1000.0);
                if (live + 6 < g.targetMax()) Gui.key(GLFW.GLFW_KEY_E); else Thread.sleep(20);
            }
            case PRECISION -> {
                int n = needle();
                // Locks only when strictly more than 1 unit inside the zone. Otherwise it polls
                // again after 2 ms.
                if (n > g.targetMin() + 1 && n < g.targetMax() - 1) Gui.click("LOCK / STABILIZE"); else Thread.sleep(2);
            }
            default -> throw new AssertionError(g.minigame());
        }
    }

    /** Where the needle is now, from the state the server sent (0..100, bouncing). */
    static int needle() {
        var g = DrugScreen.game;
        // Same wrap and fold as NativeProcessTest.lock. For example, x = 250 gives w = 50 and
        // needle 50.
        double x = g.current() + g.aux() * (System.currentTimeMillis() - g.stateSince()) / 1000.0;
        double w = ((x % 200.0) + 200.0) % 200.0;
        return (int) Math.round(w <= 100.0 ? w : 200.0 - w);
    }

    /** Clicks routing tile i (3x3 grid drawn from the panel's left edge + 92, top + 112). */
    static void tile(int i) {
        // Tile i sits at column i % 3 and row i / 3, in steps of 74 by 31 pixels. For example,
        // tile 5 is clicked at gx + 181, gy + 44.
        int gx = (Gui.screen().f_96543_ - 460) / 2 + 92, gy = (Gui.screen().f_96544_ - 250) / 2 + 112;
        assertTrue(Gui.clickAt(gx + (i % 3) * 74 + 33, gy + (i / 3) * 31 + 13));
    }

    static String find(String regex) {
        // The whole line must match, and the first match wins.
        for (String t : Gui.text()) if (t.matches(regex)) return t;
        throw new AssertionError(regex + " not in " + Gui.text());
    }

    static boolean shown(String part) {
        for (String t : Gui.text()) if (t.contains(part)) return true;
        return false;
    }

    static boolean contains(int[] a, int v) { for (int x : a) if (x == v) return true; return false; }

    static String lastChat(ServerPlayer p) { return p.chatLog.get(p.chatLog.size() - 1).getString(); }

    /**
     * Returns the empty stack when no stack holds the item, so a check can test it without an
     * exception.
     */
    static ItemStack stack(ServerPlayer p, Item item) {
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(item)) return s;
        return ItemStack.f_41583_;
    }
}
