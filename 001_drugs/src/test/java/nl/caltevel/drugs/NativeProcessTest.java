/*
 * Runs each in-world machine through a full cycle with real waiting: shroom tray, drying rack,
 * heat chamber, crystal breaker and coca vat. It also checks refusals for wrong input, plus
 * failure and spoiling. boot() cuts the config timers to 1 s, with a 5 s harvest window and 3
 * allowed mistakes, so each Thread.sleep(1100) outlasts one stage. reset() restores the defaults.
 * place() moves along x, so machines in one test never share a block. MarketTest and
 * ProductionTest also use the static helpers fill, dropped and lock.
 */
package nl.caltevel.drugs;

import static nl.caltevel.drugs.CalteVelDrugsConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import nl.caltevel.drugs.client.DrugScreen;
import nl.caltevel.drugs.content.ModContent;
import standin.Gui;
import standin.Host;
import standin.World;

class NativeProcessTest {
    /**
     * NATIVE_MAX_MISTAKES is not a timer, but being in this list lets reset() restore it too.
     */
    static final List<IntValue> TIMERS = List.of(SHROOM_COLONIZE_SECONDS, SHROOM_GROW_SECONDS, SHROOM_HARVEST_WINDOW_SECONDS,
            SHROOM_DRY_SECONDS, METH_PROCESS_SECONDS, COCA_PROCESS_SECONDS, NATIVE_MAX_MISTAKES);
    /**
     * Next free x column for place(). JUnit makes a new instance for each test, so it starts at 0
     * every time.
     */
    int x;

    /**
     * The order matters: every value is set to 1 first, then the harvest window and the mistake
     * limit are raised again.
     */
    @BeforeEach void boot() { Host.start(); TIMERS.forEach(t -> t.set(1)); SHROOM_HARVEST_WINDOW_SECONDS.set(5); NATIVE_MAX_MISTAKES.set(3); }
    @AfterEach void reset() { TIMERS.forEach(t -> t.set(t.getDefault())); }

    @Test
    void shroomTrayAndDryingRackMakeShrooms() throws Exception {
        ServerPlayer p = Host.login("Grower");
        BlockPos tray = loadTray(p);
        World.useBlock(p, tray);
        assertTrue(said(p).endsWith("Needs misting. Use a Misting Bottle on the tray."), said(p));
        p.setHand(InteractionHand.MAIN_HAND, new ItemStack(ModContent.MISTING_BOTTLE.get()));
        World.useBlock(p, tray);
        // Holding the misting bottle opens the precision minigame instead of only sending a chat
        // reply.
        assertTrue(Gui.text().contains("Shroom Tray | Humidity Calibration • PRECISION BAR"), Gui.text()::toString);
        // Three locks inside the zone reach the 3/3 progress the tray needs.
        for (int i = 0; i < 3; i++) lock(true);
        assertTrue(said(p).endsWith("Humidity stabilized. The tray is now growing."), said(p));
        Thread.sleep(1100);
        // A full inventory makes the harvest drop, so dropped() can check it is exactly 2 wet
        // shrooms.
        fill(p);
        World.useBlock(p, tray);
        World.pickup(p, dropped(p, ModContent.WET_SHROOMS.get(), 2));
        assertEquals(2, count(p, ModContent.WET_SHROOMS.get()));
        BlockPos rack = place(p, ModContent.DRYING_RACK.get());
        // The first use inserts one wet shroom. The second only reports the time left.
        World.useBlock(p, rack);
        World.useBlock(p, rack);
        assertTrue(said(p).endsWith("Drying... 1s remaining."), said(p));
        Thread.sleep(1100);
        World.useBlock(p, rack);
        // Collecting used one of the two wet shrooms.
        assertEquals(1, count(p, ModContent.WET_SHROOMS.get()));
        ItemStack out = find(p, ModContent.SHROOMS_FINISHED.get());
        assertEquals("shrooms", out.m_41783_().m_128461_("GZDrugId"));
        assertTrue(out.m_41786_().getString().endsWith(" Shrooms Pack"));
    }

    @Test
    void heatChamberAndCrystalBreakerMakeMeth() throws Exception {
        ServerPlayer p = Host.login("Cook");
        give(p, ModContent.REACTIVE_COMPOUND.get(), 2); give(p, ModContent.STABILIZER.get(), 1); give(p, ModContent.SEALED_VIAL.get(), 1);
        BlockPos chamber = place(p, ModContent.HEAT_CHAMBER.get());
        World.useBlock(p, chamber);
        assertEquals(0, count(p, ModContent.REACTIVE_COMPOUND.get()));
        // Reads the live pressure and the upper safe bound from the screen text.
        Pattern meter = Pattern.compile("CURRENT PRESSURE (\\d+) PSI, SAFE \\d+-(\\d+)");
        // At most 200 polls, so a chamber that never stabilises ends the loop instead of hanging.
        for (int i = 0; i < 200 && !said(p).endsWith("Chamber stabilized. Processing continues automatically."); i++) {
            Matcher m = meter.matcher(String.join(", ", Gui.text()));
            assertTrue(m.find(), Gui.text()::toString);
            // Pumps with E only while pressure is more than 6 below the upper bound, so a pump
            // never overshoots. Otherwise it waits 50 ms.
            if (Integer.parseInt(m.group(1)) + 6 < Integer.parseInt(m.group(2))) Gui.key(GLFW.GLFW_KEY_E); else Thread.sleep(50);
        }
        Thread.sleep(1100);
        World.useBlock(p, chamber);
        ItemStack raw = find(p, ModContent.RAW_CRYSTAL_BATCH.get());
        assertTrue(raw.m_41783_().m_128451_("GZProcessQuality") >= 45);
        // Points the field at the raw batch's slot and gives the stack two batches, so the two
        // breaker uses below each take one and leave none.
        p.m_150109_().f_35977_ = p.m_150109_().f_35974_.indexOf(raw);
        raw.m_41764_(2);
        BlockPos breaker = place(p, ModContent.CRYSTAL_BREAKER.get());
        // The first meth drops because the inventory is full. dropped() clears the emeralds, so
        // the second meth lands in the inventory.
        fill(p);
        World.useBlock(p, breaker);
        assertEquals("meth", dropped(p, ModContent.METH_FINISHED.get(), 1).m_41783_().m_128461_("GZDrugId"));
        World.useBlock(p, breaker);
        assertEquals(0, count(p, ModContent.RAW_CRYSTAL_BATCH.get()));
        assertEquals("meth", find(p, ModContent.METH_FINISHED.get()).m_41783_().m_128461_("GZDrugId"));
    }

    @Test
    void cocaVatTurnsThreeLeavesIntoCocaBase() throws Exception {
        ServerPlayer p = Host.login("Farmer");
        give(p, ModContent.COCA_LEAVES.get(), 4);
        BlockPos vat = place(p, ModContent.COCA_VAT.get());
        World.useBlock(p, vat);
        // The vat takes 3 of the 4 leaves.
        assertEquals(1, count(p, ModContent.COCA_LEAVES.get()));
        Thread.sleep(1100);
        World.useBlock(p, vat);
        assertTrue(said(p).endsWith("Coca Base ready. Finish it at a Basic or better Workstation."), said(p));
        // The vat has no minigame and gives a fixed process quality of 66.
        assertEquals(66, find(p, ModContent.COCA_BASE.get()).m_41783_().m_128451_("GZProcessQuality"));
    }

    @Test
    void machinesRefuseWrongOrMissingInput() {
        ServerPlayer p = Host.login("Newbie");
        give(p, ModContent.SHROOM_SPORES.get(), 1); give(p, ModContent.ORGANIC_SUBSTRATE.get(), 1); give(p, ModContent.COCA_LEAVES.get(), 2);
        give(p, ModContent.REACTIVE_COMPOUND.get(), 1); give(p, ModContent.STABILIZER.get(), 1); give(p, ModContent.SEALED_VIAL.get(), 1);
        // Messages are in the same order as the machines below.
        String[] refusals = {"Tray needs 1 Shroom Spores, 1 Organic Substrate and 1 Liquid Culture.",
                "Insert Wet Shrooms to start drying. Hold native Wet Shrooms or keep them anywhere in your inventory.",
                "Heat Chamber needs 2 Reactive Compound, 1 Stabilizer and 1 Sealed Vial.", "Insert a Raw Crystal Batch.",
                "Processing Vat needs 3 Coca Leaves."};
        Block[] machines = {ModContent.SHROOM_TRAY.get(), ModContent.DRYING_RACK.get(), ModContent.HEAT_CHAMBER.get(),
                ModContent.CRYSTAL_BREAKER.get(), ModContent.COCA_VAT.get()};
        for (int i = 0; i < 5; i++) {
            World.useBlock(p, place(p, machines[i]));
            assertTrue(said(p).endsWith(refusals[i]), said(p));
        }
        // All 7 given items (1+1+2+1+1+1) are still held, and no machine opened a screen.
        assertEquals(7, p.m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum());
        assertNull(Gui.screen());
    }

    @Test
    void trayFailsOrSpoilsToShroomWaste() throws Exception {
        ServerPlayer p = Host.login("Careless");
        BlockPos tray = loadTray(p);
        p.setHand(InteractionHand.MAIN_HAND, new ItemStack(ModContent.MISTING_BOTTLE.get()));
        World.useBlock(p, tray);
        // One lock outside the zone counts a mistake but keeps the game open while the limit is 3.
        lock(false);
        assertTrue(Gui.text().contains("PROGRESS 0/3   MISTAKES 1/3"), Gui.text()::toString);
        for (int i = 0; i < 3; i++) lock(true);
        // The first tray's deadline: 1 s growing plus the 5 s harvest window, with 100 ms margin.
        long spoils = System.currentTimeMillis() + 6100;
        // With the limit at 1, the second tray fails on its first mistake.
        NATIVE_MAX_MISTAKES.set(1);
        BlockPos second = loadTray(p);
        p.setHand(InteractionHand.MAIN_HAND, new ItemStack(ModContent.MISTING_BOTTLE.get()));
        World.useBlock(p, second);
        lock(false);
        assertTrue(said(p).endsWith("Process failed. The batch was lost."), said(p));
        assertTrue(p.activeEffects.containsKey(ModContent.BLEEDING.get()));
        // Using the failed tray hands out one Shroom Waste.
        World.useBlock(p, second);
        assertEquals(1, count(p, ModContent.SHROOM_WASTE.get()));
        Thread.sleep(spoils - System.currentTimeMillis());
        // The first tray was never harvested, so after its window it spoils into a second waste.
        World.useBlock(p, tray);
        assertTrue(said(p).endsWith("The tray spoiled. You recovered Shroom Waste."), said(p));
        assertEquals(0, count(p, ModContent.WET_SHROOMS.get()));
        assertEquals(2, count(p, ModContent.SHROOM_WASTE.get()));
    }

    /** Loads a new tray with spores, substrate and culture and waits out colonizing. */
    BlockPos loadTray(ServerPlayer p) throws InterruptedException {
        give(p, ModContent.SHROOM_SPORES.get(), 1); give(p, ModContent.ORGANIC_SUBSTRATE.get(), 1); give(p, ModContent.LIQUID_CULTURE.get(), 1);
        BlockPos tray = place(p, ModContent.SHROOM_TRAY.get());
        World.useBlock(p, tray);
        assertTrue(said(p).endsWith("Shroom tray colonizing. Come back when it needs misting."), said(p));
        assertEquals(0, count(p, ModContent.LIQUID_CULTURE.get()));
        // Outlasts the 1 s colonizing timer set in boot().
        Thread.sleep(1100);
        return tray;
    }

    /** Clicks LOCK when the needle the screen was sent is inside (or well outside) the green zone. */
    static void lock(boolean inside) throws InterruptedException {
        // 600 tries at 10 ms give up after about 6 s.
        for (int i = 0; i < 600; i++) {
            var g = DrugScreen.game;
            // Moves the needle by aux units per second from current, then wraps into [0, 200) with
            // a double modulo so negatives wrap too. It folds the result so 0–100 runs up and
            // 100–200 runs back; for example, c = 130 gives pos 70.
            double c = ((g.current() + g.aux() * (System.currentTimeMillis() - g.stateSince()) / 1000.0) % 200 + 200) % 200;
            double pos = c <= 100 ? c : 200 - c;
            // An inside lock needs 4 units of margin within the zone, and an outside lock needs 8
            // units beyond it. The margin keeps timing drift between the sent state and the server
            // from flipping the outcome.
            if (inside == (pos >= g.targetMin() + 4 && pos <= g.targetMax() - 4) && (inside || pos < g.targetMin() - 8 || pos > g.targetMax() + 8)) {
                assertTrue(Gui.click("LOCK / STABILIZE"));
                return;
            }
            Thread.sleep(10);
        }
        fail("needle never reached");
    }

    /** Fills every empty main slot with emeralds. */
    static void fill(ServerPlayer p) { p.m_150109_().f_35974_.replaceAll(s -> s.m_41619_() ? new ItemStack(Items.f_42616_, 64) : s); }
    /** Takes the emeralds out again; returns the one stack that was dropped at the player's feet, checked for item and count. */
    static ItemStack dropped(ServerPlayer p, Item item, int n) {
        // Only emeralds are removed, so other items stay where they are.
        p.m_150109_().f_35974_.replaceAll(s -> s.m_150930_(Items.f_42616_) ? ItemStack.f_41583_ : s);
        List<Entity> world = p.m_9236_().entities;
        // Exactly one entity may exist in the level, which proves a single drop.
        assertEquals(1, world.size(), world::toString);
        // Removing the entity leaves the level empty for the next dropped() call.
        ItemStack s = ((ItemEntity) world.remove(0)).m_32055_();
        assertTrue(s.m_150930_(item) && s.m_41613_() == n, s::toString);
        return s;
    }
    /**
     * Each machine goes at a new x on row 64, z 0.
     */
    BlockPos place(ServerPlayer p, Block b) { BlockPos pos = new BlockPos(x++, 64, 0); World.place(Host.server().m_129783_(), pos, b); return pos; }
    static void give(ServerPlayer p, Item item, int n) { p.m_150109_().m_150079_(new ItemStack(item, n)); }
    /**
     * An empty log gives "", so endsWith checks fail with a message instead of throwing.
     */
    static String said(ServerPlayer p) { return p.chatLog.isEmpty() ? "" : p.chatLog.get(p.chatLog.size() - 1).getString(); }
    static int count(ServerPlayer p, Item item) { return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum(); }
    /**
     * Throws NoSuchElementException when no stack holds the item.
     */
    static ItemStack find(ServerPlayer p, Item item) { return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).findFirst().orElseThrow(); }
}
