/*
 * Exercises finished drug packs, overdose counting, the bleeding effect and the marking of another
 * mod's finished items, with each test starting from a fresh Host.start(). The pack helper writes
 * the GZQuality and GZPurity tags that decide a pack's text and effects. consume puts a stack in
 * the main hand and runs a use followed by a finish. assertEffect reads the player's activeEffects
 * map by effect. Config values a test changes are put back in reset so later tests see the
 * defaults.
 */
package nl.caltevel.drugs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import nl.caltevel.drugs.content.ModContent;
import standin.Host;
import standin.Items;
import standin.World;

class ProductsTest {
    @BeforeEach void boot() { Host.start(); }
    /**
     * Tests raise the overdose threshold and switch overdose off; both are restored here because
     * the config values are static and would otherwise carry into the next test.
     */
    @AfterEach void reset() {
        CalteVelDrugsConfig.OVERDOSE_PACKS.set(CalteVelDrugsConfig.OVERDOSE_PACKS.getDefault());
        CalteVelDrugsConfig.ENABLE_OVERDOSE.set(true);
    }

    @Test
    void finishedPackGivesBuffsByDrugAndQuality() {
        ServerPlayer p = Host.login("Tester");
        // Two tagged Premium packs at purity 88; one is used below, so the count falls from 2 to
        // 1.
        ItemStack coke = pack(ModContent.COCAINE_FINISHED.get(), "Premium", 88, 2);
        assertEquals("Premium Cocaine Packet", coke.m_41786_().getString());
        List<Component> tip = new ArrayList<>();
        // Collects the item's text lines into tip; the first holds the quality and the second the
        // purity, both read from the tags written by pack.
        coke.m_41720_().m_7373_(coke, p.m_9236_(), tip, () -> false);
        assertEquals("Quality: Premium", tip.get(0).getString());
        assertEquals("Purity: 88 percent", tip.get(1).getString());
        consume(p, coke);
        assertEquals(1, coke.m_41613_());
        // Premium quality at purity 88 gives two effects, each for 1500 ticks at amplifier 1.
        assertEffect(p, MobEffects.f_19596_, 1500, 1);
        assertEffect(p, MobEffects.f_19598_, 1500, 1);
        // An untagged meth stack of count 1 gives one effect of 700 ticks at amplifier 0, and the
        // single use empties it.
        ItemStack meth = new ItemStack(ModContent.METH_FINISHED.get());
        assertEquals("Crystal Meth Pack", meth.m_41786_().getString());
        consume(p, meth);
        assertEffect(p, MobEffects.f_19600_, 700, 0);
        assertTrue(meth.m_41619_());
        // A second player keeps the Poor pack's effects apart from the first player's; Poor at
        // purity 55 gives 400 ticks at amplifier 1 and exactly two effects in all.
        ServerPlayer q = Host.login("Other");
        consume(q, pack(ModContent.METH_FINISHED.get(), "Poor", 55, 1));
        assertEffect(q, MobEffects.f_19598_, 400, 1);
        assertEquals(2, q.activeEffects.size());
    }

    @Test
    void overdoseAfterConfiguredPacksOnce() {
        // With the threshold at 3, packs 1 and 2 send no chat, pack 3 sends the single overdose
        // message and pack 4 adds nothing, so the log stays at one line.
        CalteVelDrugsConfig.OVERDOSE_PACKS.set(3);
        ServerPlayer p = Host.login("Binger");
        for (int i = 1; i <= 4; i++) {
            consume(p, new ItemStack(ModContent.SPEED_FINISHED.get()));
            assertEquals(i < 3 ? 0 : 1, p.chatLog.size(), "pack " + i);
        }
        assertEquals("[CalteVel] Overdose! Too many packs were consumed too quickly.", p.chatLog.get(0).getString());
        // The overdose adds two effects: 600 ticks at amplifier 1 and 240 ticks at amplifier 0.
        assertEffect(p, MobEffects.f_19604_, 600, 1);
        assertEffect(p, MobEffects.f_19614_, 240, 0);
        // With overdose disabled, three more packs past the threshold add no further message.
        CalteVelDrugsConfig.ENABLE_OVERDOSE.set(false);
        for (int i = 0; i < 3; i++) consume(p, new ItemStack(ModContent.SPEED_FINISHED.get()));
        assertEquals(1, p.chatLog.size());
    }

    @Test
    void bleedingHurtsOnItsTicksWhileAboveOneHealth() {
        ServerPlayer p = Host.login("Bleeder");
        p.m_7292_(new MobEffectInstance(ModContent.BLEEDING.get(), 1000, 4));
        // Health drops by one after the first 20 ticks and by one again after 19 more.
        World.tickEffects(p, 20);
        assertEquals(19f, p.m_21223_());
        World.tickEffects(p, 19);
        assertEquals(18f, p.m_21223_());
        // After 1000 more ticks, past the effect's duration, health stops at 1 rather than
        // reaching zero, and the effect has expired.
        World.tickEffects(p, 1000);
        assertEquals(1f, p.m_21223_());
        assertTrue(p.activeEffects.isEmpty());
    }

    @Test
    void smokeLeafFinishedItemsAreMarkedOnce() {
        // Registers ids under the smokeleafindustry namespace so the marking logic has a finished
        // bag and a seeds item to tell apart.
        Item bag = Items.registerItem("smokeleafindustry:og_kush_bag");
        ServerPlayer p = Host.login("Dealer");
        World.pickup(p, new ItemStack(bag));
        ItemStack picked = p.m_150109_().f_35974_.get(0);
        // The picked-up stack is checked after being tossed, so the mark must already have been
        // applied on pickup or on toss.
        World.toss(p, picked);
        assertMarked(picked);
        ItemStack crafted = new ItemStack(bag), seeds = new ItemStack(Items.registerItem("smokeleafindustry:og_kush_seeds"));
        // Crafting marks the bag but leaves the seeds with no tag at all.
        World.craft(p, crafted);
        World.craft(p, seeds);
        assertMarked(p.m_150109_().f_35974_.get(0));
        assertFalse(p.m_150109_().f_35974_.get(1).m_41782_());
        // This player is built directly with a bag already in its inventory, so the mark can only
        // be applied when join is called.
        ServerPlayer back = new ServerPlayer(Host.server(), Host.server().m_129783_(), new GameProfile(UUID.randomUUID(), "Returner"));
        back.m_150109_().m_150079_(new ItemStack(bag));
        Host.server().m_6846_().join(back);
        assertMarked(back.m_150109_().f_35974_.get(0));
    }

    /**
     * Builds a stack of count items carrying a string quality tag and an int purity tag, both on
     * the same tag compound.
     */
    static ItemStack pack(Item item, String quality, int purity, int count) {
        ItemStack s = new ItemStack(item, count);
        s.m_41784_().m_128359_("GZQuality", quality);
        s.m_41784_().m_128405_("GZPurity", purity);
        return s;
    }

    /**
     * Checks that the use began in the main hand before finishing it, so an item that never starts
     * being used fails here rather than silently giving no effect.
     */
    static void consume(ServerPlayer p, ItemStack pack) {
        p.setHand(InteractionHand.MAIN_HAND, pack);
        World.useItem(p, InteractionHand.MAIN_HAND);
        assertEquals(InteractionHand.MAIN_HAND, p.usingHand);
        World.finishUsing(p, InteractionHand.MAIN_HAND);
    }

    /**
     * Looks up the instance by effect and checks its exact duration and amplifier; no ticks pass
     * between consuming and checking, so the durations match the granted values.
     */
    static void assertEffect(ServerPlayer p, net.minecraft.world.effect.MobEffect e, int ticks, int amp) {
        MobEffectInstance i = p.activeEffects.get(e);
        assertNotNull(i, e + " missing");
        assertEquals(ticks, i.getDuration());
        assertEquals(amp, i.getAmplifier());
    }

    /**
     * The mark is a list of two string lore entries under display, where 8 is the NBT string tag
     * type; each entry must hold its marker text in quotes, as JSON text components store strings.
     */
    static void assertMarked(ItemStack s) {
        var lore = s.m_41698_("display").m_128437_("Lore", 8);
        assertEquals(2, lore.size());
        assertTrue(lore.m_128778_(0).contains("\"GZ Finished Product\"") && lore.m_128778_(1).contains("\"Police: Illegal Item\""));
    }
}
