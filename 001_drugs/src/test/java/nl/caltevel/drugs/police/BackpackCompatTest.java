/*
 * Checks how the police contraband search reaches into nested backpacks built through Outside.
 * contraband lists each found stack with a source path, and extractOneContraband removes one item
 * per call. The scan depth config limits how many backpack levels are opened and is reset after
 * each test.
 */
package nl.caltevel.drugs.police;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.gameplay.FinishedProductFactory;
import standin.Host;
import standin.Outside;

class BackpackCompatTest {
    @BeforeEach
    void boot() { Host.start(); }

    @AfterEach
    void restoreConfig() {
        CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_DEPTH.set(CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_DEPTH.getDefault());
    }

    /** A player carrying, in slot 3, a backpack holding an emerald and a second backpack with two cocaine packs. */
    private static ItemStack carrying(ServerPlayer p) {
        // Two finished cocaine packs, the contraband both tests look for.
        ItemStack coke = FinishedProductFactory.create(ModContent.COCAINE_FINISHED.get(), "cocaine", 50, 1, 2);
        p.m_150109_().m_6836_(3, Outside.backpack(new ItemStack(Items.f_42616_), Outside.backpack(coke)));
        // Returns the inner backpack, index 1 of the outer one, so a test can inspect its contents
        // directly.
        return Outside.backpackContents(p.m_150109_().m_8020_(3)).get(1);
    }

    private static List<String> sources(ServerPlayer p) {
        return SophisticatedBackpacksCompat.contraband(p).stream().map(SophisticatedBackpacksCompat.LocatedStack::source).toList();
    }

    @Test
    void contrabandTwoBackpacksDeepIsListedAndExtractedOneAtATime() {
        ServerPlayer p = Host.login("PackMule");
        carrying(p);
        // The source reads as inventory slot 3, then index 1 in the outer backpack, then index 0
        // in the inner one.
        assertEquals(List.of("BACKPACK@INV:3/1/0"), sources(p));
        // Two extractions each return a single pack and leave 1, then 0, inside the inner
        // backpack.
        for (int left = 1; left >= 0; left--) {
            ItemStack one = SophisticatedBackpacksCompat.extractOneContraband(p);
            assertTrue(one.m_150930_(ModContent.COCAINE_FINISHED.get()));
            assertEquals(1, one.m_41613_());
            List<ItemStack> inside = Outside.backpackContents(Outside.backpackContents(p.m_150109_().m_8020_(3)).get(1));
            assertEquals(left, inside.isEmpty() ? 0 : inside.get(0).m_41613_());
        }
        assertTrue(SophisticatedBackpacksCompat.extractOneContraband(p).m_41619_());
        assertTrue(sources(p).isEmpty());
        // Once the packs are gone both backpacks stay put; the outer still holds two entries, the
        // emerald and the inner backpack.
        assertEquals(2, Outside.backpackContents(p.m_150109_().m_8020_(3)).size());
    }

    @Test
    void nothingBeyondTheScanDepthIsScanned() {
        // Depth 0 neither lists nor takes the packs two backpacks down, and both stay in the inner
        // backpack; depth 1 already finds them.
        CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_DEPTH.set(0);
        ServerPlayer p = Host.login("DeepPacker");
        ItemStack inner = carrying(p);
        assertTrue(sources(p).isEmpty());
        assertTrue(SophisticatedBackpacksCompat.extractOneContraband(p).m_41619_());
        assertEquals(2, Outside.backpackContents(inner).get(0).m_41613_());
        CalteVelDrugsConfig.POLICE_BACKPACK_SCAN_DEPTH.set(1);
        assertEquals(List.of("BACKPACK@INV:3/1/0"), sources(p));
    }
}
