/*
 * Covers putting players on police duty, taking them off duty, and storing them in jail. Each of
 * these saves the player's whole loadout, hands out a fixed kit, and later puts the saved loadout
 * back. saved serializes the inventory to a ListTag string, so comparing before and after proves
 * an exact restore of tags, counts and slots 38 and 40. An operator admin issues the /gzcrime
 * police commands through run, which returns the command's result. PoliceData tracks duty, jail,
 * level and state by player UUID.
 */
package nl.caltevel.drugs.police;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.client.PoliceMdtScreen;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.gameplay.FinishedProductFactory;
import standin.Gui;
import standin.Host;
import standin.Items;
import standin.Outside;
import standin.World;

class PoliceDutyTest {
    private ServerPlayer admin;

    @BeforeEach
    void boot() {
        Host.start();
        admin = Host.login("DutyAdmin");
        Host.op(admin, 2);
    }

    @AfterEach
    void restoreConfig() {
        CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.set(CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.getDefault());
    }

    private static PoliceData police() { return PoliceData.get(Host.server()); }
    private static String saved(ServerPlayer p) { return p.m_150109_().m_36026_(new ListTag()).toString(); }
    private static String id(ItemStack s) { return ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString(); }
    private static String chat(ServerPlayer p) { return p.chatLog.stream().map(c -> c.getString()).toList().toString(); }
    private int run(String line) { return Host.command(admin, "/gzcrime police " + line); }

    @Test
    void dutyStoresTheExactLoadoutGivesTheKitAndRestoresIt() {
        // Registers the tacz ids so the duty kit's gun and ammo stacks can be created.
        Items.registerItem("tacz:modern_kinetic_gun");
        Items.registerItem("tacz:ammo");
        ServerPlayer cop = Host.login("DutyCop");
        Inventory inv = cop.m_150109_();
        ItemStack gems = new ItemStack(net.minecraft.world.item.Items.f_42616_, 5);
        // A custom tag makes these gems differ from a plain stack, so a restore that dropped tags
        // would fail the string comparison.
        gems.m_41784_().m_128359_("Mark", "mine");
        inv.m_6836_(9, gems);
        inv.m_6836_(38, new ItemStack(ModContent.COCA_LEAVES.get(), 2));
        inv.m_6836_(40, new ItemStack(ModContent.COCA_SEEDS.get(), 7));
        // The value 8 set here is checked again after duty-end.
        inv.f_35977_ = 8;
        String before = saved(cop);

        // The cop, who is not an operator, gets 0 from duty-start; the admin's run gets 1.
        assertEquals(0, Host.command(cop, "/gzcrime police duty-start DutyCop"));
        assertEquals(1, run("duty-start DutyCop"));
        assertTrue(police().onDuty(cop.m_20148_()));
        assertTrue(chat(cop).contains("Police duty started"), chat(cop));
        assertEquals("caltevel_drugs:police_mdt", id(inv.m_8020_(0)));
        assertEquals("caltevel_drugs:police_cuffs", id(inv.m_8020_(1)));
        // The gun and ammo stacks carry their kind in GunId and AmmoId tags, and the ammo slot
        // holds 32.
        assertEquals("tacz:glock_17", inv.m_8020_(6).m_41783_().m_128461_("GunId"));
        assertEquals("tacz:9mm", inv.m_8020_(7).m_41783_().m_128461_("AmmoId"));
        assertEquals(32, inv.m_8020_(7).m_41613_());
        // The kit replaces the whole loadout, so the gems and the stacks in slots 38 and 40 are
        // gone while on duty.
        assertTrue(inv.m_8020_(9).m_41619_() && inv.m_8020_(38).m_41619_() && inv.m_8020_(40).m_41619_());

        assertEquals(1, run("duty-end DutyCop"));
        assertEquals(before, saved(cop));
        assertEquals(8, inv.f_35977_);
        assertFalse(police().onDuty(cop.m_20148_()));

        run("duty-start DutyCop");
        // debug restore-duty puts the stored loadout back, exactly as duty-end did.
        assertEquals(1, run("debug restore-duty DutyCop"));
        assertEquals(before, saved(cop));

        // preview puts the admin on duty at level 30 or more with the MDT screen open; preview-end
        // takes them off duty, and since the admin carried nothing, the inventory is empty
        // afterwards.
        assertEquals(1, run("preview"));
        assertInstanceOf(PoliceMdtScreen.class, Gui.screen());
        assertTrue(police().onDuty(admin.m_20148_()) && police().level(admin.m_20148_()) >= 30);
        run("preview-end");
        assertFalse(police().onDuty(admin.m_20148_()));
        assertEquals("[]", saved(admin));
    }

    @Test
    void dutyStartIsRefusedWhileJailedOrWithAStoredSnapshot() {
        ServerPlayer p = Host.login("SnapCop");
        p.m_150109_().m_6836_(0, new ItemStack(net.minecraft.world.item.Items.f_42616_, 9));
        String before = saved(p);
        // While a jail snapshot is stored, duty-start is refused and a second jail-store refuses
        // to overwrite it.
        run("jail-store SnapCop");
        assertEquals(0, run("duty-start SnapCop"));
        assertTrue(chat(p).contains("cannot clock in while jailed"), chat(p));
        assertEquals(0, run("jail-store SnapCop"));
        assertTrue(chat(p).contains("refusing to overwrite"), chat(p));
        assertEquals(1, run("jail-restore SnapCop"));
        assertEquals(before, saved(p));

        run("duty-start SnapCop");
        police().state(p.m_20148_(), "NORMAL"); // duty state lost while the duty snapshot is still stored
        // With the state reset to NORMAL, the duty snapshot is still stored, so duty-start still
        // refuses and duty-end can still restore from it.
        assertEquals(0, run("duty-start SnapCop"));
        assertTrue(chat(p).contains("previous duty snapshot already exists"), chat(p));
        assertEquals(1, run("duty-end SnapCop"));
        assertEquals(before, saved(p));
    }

    @Test
    void jailConfiscatesContrabandGivesTheJailKitAndRestoresTheRest() {
        // Coca leaves are made illegal through the config, so the cocaine pack in slot 2 and the
        // leaves in slot 5 are the two confiscated stacks.
        CalteVelDrugsConfig.POLICE_EXTRA_ILLEGAL_ITEMS.set(List.of("caltevel_drugs:coca_leaves"));
        ServerPlayer p = Host.login("Inmate");
        Inventory inv = p.m_150109_();
        inv.m_6836_(2, FinishedProductFactory.create(ModContent.COCAINE_FINISHED.get(), "cocaine", 50, 1, 1));
        inv.m_6836_(5, new ItemStack(ModContent.COCA_LEAVES.get(), 4));
        inv.m_6836_(7, new ItemStack(net.minecraft.world.item.Items.f_42616_, 3));
        inv.f_35977_ = 7;

        assertEquals(1, run("jail-store Inmate"));
        assertTrue(police().jailed(p.m_20148_()));
        assertTrue(chat(p).contains("2 illegal item stacks were confiscated"), chat(p));
        // The jail kit puts 3 bread in slot 0 and clears the rest, including the legal emeralds.
        assertEquals("minecraft:bread", id(inv.m_8020_(0)));
        assertEquals(3, inv.m_8020_(0).m_41613_());
        assertTrue(inv.m_8020_(7).m_41619_());

        assertEquals(1, run("jail-restore Inmate"));
        assertFalse(police().jailed(p.m_20148_()));
        // The restore returns the emeralds to slot 7 and the value 7, drops the bread and the
        // confiscated stacks, and a second restore with no snapshot returns 0.
        assertTrue(inv.m_8020_(0).m_41619_() && inv.m_8020_(2).m_41619_() && inv.m_8020_(5).m_41619_());
        assertEquals(3, inv.m_8020_(7).m_41613_());
        assertEquals(7, inv.f_35977_);
        assertEquals(0, run("jail-restore Inmate"));
    }

    @Test
    void dutyAndJailItemsSurviveTossDeathAndRespawn() {
        ServerPlayer cop = Host.login("GuardCop"), inmate = Host.login("GuardInmate"), civ = Host.login("GuardCiv");
        run("duty-start GuardCop");
        ItemStack mdt = cop.m_150109_().m_8020_(0);
        // Tossing a duty item yields null and leaves it in slot 0 still tagged GZPoliceDutyItem,
        // while a stack the cop owns is tossed as the same object.
        assertNull(World.toss(cop, mdt));
        assertTrue(cop.m_150109_().m_8020_(0).m_41783_().m_128471_("GZPoliceDutyItem"));
        ItemStack own = new ItemStack(net.minecraft.world.item.Items.f_42616_);
        cop.m_150109_().m_6836_(20, own);
        assertSame(own, World.toss(cop, own).m_32055_());
        assertTrue(cop.m_150109_().m_8020_(20).m_41619_());
        // A player on duty drops nothing on death and has the tagged MDT back in slot 0 after
        // respawn.
        assertTrue(Host.die(cop).isEmpty());
        cop = Host.respawn(cop);
        assertEquals("caltevel_drugs:police_mdt", id(cop.m_150109_().m_8020_(0)));
        assertTrue(cop.m_150109_().m_8020_(0).m_41783_().m_128471_("GZPoliceDutyItem"));

        inmate.m_150109_().m_6836_(0, new ItemStack(net.minecraft.world.item.Items.f_42616_));
        run("jail-store GuardInmate");
        // A jailed player also drops nothing, keeps the bread through respawn and gets the emerald
        // back on restore.
        assertTrue(Host.die(inmate).isEmpty());
        inmate = Host.respawn(inmate);
        assertEquals("minecraft:bread", id(inmate.m_150109_().m_8020_(0)));
        run("jail-restore GuardInmate");
        assertEquals("minecraft:emerald", id(inmate.m_150109_().m_8020_(0)));

        civ.m_150109_().m_6836_(0, new ItemStack(net.minecraft.world.item.Items.f_42616_));
        // A player neither on duty nor jailed drops its one stack and respawns with slot 0 empty.
        assertEquals(1, Host.die(civ).size());
        assertTrue(Host.respawn(civ).m_150109_().m_8020_(0).m_41619_());
    }

    @Test
    void curiosAreStoredClearedAndRestoredWithTheDutyLoadout() {
        ServerPlayer p = Host.login("CurioCop");
        // Puts seeds in ring slot 1 and leaves in back slot 0 with the true flag; duty-start
        // empties both, and duty-end refills them with the same items and counts.
        Outside.curio(p, "ring", 1, new ItemStack(ModContent.COCA_SEEDS.get(), 2));
        Outside.curio(p, "back", 0, true, new ItemStack(ModContent.COCA_LEAVES.get()));
        run("duty-start CurioCop");
        assertTrue(Outside.curio(p, "ring", 1, false).m_41619_());
        assertTrue(Outside.curio(p, "back", 0, true).m_41619_());
        run("duty-end CurioCop");
        ItemStack ring = Outside.curio(p, "ring", 1, false);
        assertEquals("caltevel_drugs:coca_seeds", id(ring));
        assertEquals(2, ring.m_41613_());
        assertEquals("caltevel_drugs:coca_leaves", id(Outside.curio(p, "back", 0, true)));
    }
}
