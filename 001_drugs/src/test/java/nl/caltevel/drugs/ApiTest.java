/*
 * Checks how the public drug API classifies item stacks and how the progression and minigame
 * catalogs scale with level. The first test boots Host and adds an emerald id to the police
 * config. It then compares a five-flag row for each of four sample stacks and the empty stack. The
 * reset after each test clears that config list, so later tests run without the extra contraband
 * entry.
 */
package nl.caltevel.drugs;

import static nl.caltevel.drugs.api.CalteVelDrugApi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.gameplay.FinishedProductFactory;
import nl.caltevel.drugs.minigame.MinigameCatalog;
import nl.caltevel.drugs.progression.ProgressionLadder;
import standin.Host;
import standin.Items;

class ApiTest {
    /**
     * Runs after every test, even a failing one, so the emerald entry set below never reaches
     * another test.
     */
    @AfterEach void reset() { CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.set(List.of()); }

    @Test
    void drugApiTellsProductsAndContrabandApart() {
        Host.start();
        // Set before the stacks are built. The emerald is contraband only through this list, as
        // row three shows: contraband, but not own, SmokeLeaf, sellable or described.
        CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.set(List.of("minecraft:emerald"));
        ItemStack pack = FinishedProductFactory.create(ModContent.METH_FINISHED.get(), "meth", 80, 1, 1);
        // Registers an item in the smokeleafindustry namespace, which row two expects to count as
        // a SmokeLeaf product that is contraband and sellable.
        ItemStack weed = new ItemStack(Items.registerItem("smokeleafindustry:og_kush_bag"));
        ItemStack extra = new ItemStack(net.minecraft.world.item.Items.f_42616_);
        ItemStack plain = new ItemStack(ModContent.COCA_LEAVES.get());
        ItemStack[] all = {pack, weed, extra, plain, ItemStack.f_41583_};
        boolean[][] want = { // contraband, own, smokeleaf, sellable, described
                {true, true, false, true, true}, {true, false, true, true, true}, {true, false, false, false, false},
                {false, false, false, false, false}, {false, false, false, false, false}};
        for (int i = 0; i < all.length; i++) {
            ItemStack s = all[i];
            // The flags are built in the same order as the column note above, and the message
            // names the failing row.
            assertArrayEquals(want[i], new boolean[]{isPoliceContraband(s), isOwnFinishedProduct(s), isSmokeLeafFinishedProduct(s),
                    isCornerSellable(s), describe(s).isPresent()}, "item " + i);
        }
        assertEquals(new SellProduct("caltevel", "meth", "Meth", 30, 1300), describe(pack).orElseThrow());
        // A foreign product keeps its translation key as the display name, and its last two fields
        // are 1 and 0.
        assertEquals(new SellProduct("smokeleafindustry", "og_kush_bag", "item.smokeleafindustry.og_kush_bag", 1, 0), describe(weed).orElseThrow());
        // Clearing the list in the middle of the test shows the contraband check reads the config
        // at call time.
        CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.set(List.of());
        assertFalse(isPoliceContraband(extra));
    }

    @Test
    void catalogsScaleWithLevel() {
        List<ProgressionLadder.Unlock> at30 = ProgressionLadder.unlockedAt(30);
        assertEquals(8, at30.size());
        assertEquals("meth", at30.get(7).id());
        // At level 30 the next unlock is customers_2, and past level 100 there is none.
        assertEquals("customers_2", ProgressionLadder.nextAfter(30).orElseThrow().id());
        assertTrue(ProgressionLadder.nextAfter(100).isEmpty());
        assertEquals(0, ProgressionLadder.earningBonusPercentAt(0));
        assertEquals(27, ProgressionLadder.earningBonusPercentAt(41));
        assertEquals(110, ProgressionLadder.earningBonusPercentAt(100));
        List<MinigameCatalog.Definition> at20 = MinigameCatalog.unlockedAt(20);
        assertEquals(MinigameCatalog.Type.CONTAMINATION_SORT, at20.get(at20.size() - 1).type());
        assertEquals(4, at20.size());
        MinigameCatalog.Definition timing = at20.get(0);
        // Difficulty rises with level for a fixed third argument (2, 5, 8 at levels 1, 46, 100)
        // and falls as that argument grows (5 to 3 at level 46).
        assertEquals(2, MinigameCatalog.scaledDifficulty(timing, 1, 1));
        assertEquals(5, MinigameCatalog.scaledDifficulty(timing, 46, 1));
        assertEquals(3, MinigameCatalog.scaledDifficulty(timing, 46, 3));
        assertEquals(8, MinigameCatalog.scaledDifficulty(timing, 100, 1));
        assertEquals(2, MinigameCatalog.scaledDifficulty(timing, 16, 4));
    }
}
