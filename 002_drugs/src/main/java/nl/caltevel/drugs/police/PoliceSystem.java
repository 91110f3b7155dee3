/*
 * Runs a server-side police role for players: clocking in and out of duty and jail by swapping the
 * whole inventory for a saved snapshot plus a fixed kit, and officer actions (frisk, evidence,
 * citation, cuffs, booking). Each action checks duty, distance and per-target cooldowns before
 * starting a minigame through PoliceNetwork, and its finish step writes cases, evidence, XP and
 * audit entries. All persistent state lives in the PoliceData fetched on each call from the
 * player's server, and this class keeps none itself. Selected results go to the core mod by
 * running a bridge command. Forge handlers register the /gzcrime police tree, guard kit items
 * against tossing and death drops, and re-give kits after death.
 */
package nl.caltevel.drugs.police;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.api.CalteVelDrugApi;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.PoliceNetwork;

@Mod.EventBusSubscriber(modid = "caltevel_drugs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PoliceSystem {
    /**
     * NBT flag written onto every duty-kit item by putDuty; the toss handler reads it to decide
     * which tosses to cancel.
     */
    private static final String DUTY_TAG = "GZPoliceDutyItem";

    /**
     * Returns true at once when already on duty, so a repeated clock-in changes nothing. It
     * refuses while jailed, or while a "duty" snapshot is still stored, because capturing again
     * would overwrite the only saved copy of the normal inventory.
     */
    public static boolean dutyStart(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        if (d.onDuty(p.m_20148_())) return true;
        if (d.jailed(p.m_20148_())) {
            msg(p, "You cannot clock in while jailed.");
            return false;
        }
        if (d.hasSnapshot(p.m_20148_(), "duty")) {
            msg(p, "A previous duty snapshot already exists. Use recovery before starting a new duty state.");
            return false;
        }
        // Capture must run before clearPlayer, or the snapshot would hold an empty inventory. The
        // current state is stored with it, and dutyEnd reads it back as fromState.
        d.putSnapshot(p.m_20148_(), "duty", InventorySnapshots.capture(p, d.state(p.m_20148_())));
        InventorySnapshots.clearPlayer(p);
        giveDutyKit(p);
        // This state string is what a later jailStore captures as fromState if the player is
        // jailed while on duty. In that case jailRestore returns the player to POLICE_DUTY with
        // the duty kit.
        d.state(p.m_20148_(), "POLICE_DUTY");
        d.audit("DUTY_START", p.m_20148_(), null, "");
        msg(p, "Police duty started. Your normal loadout is safely stored.");
        return true;
    }

    /**
     * With no snapshot, an on-duty state is reset to NORMAL and true is returned so a stuck player
     * can be recovered. With a snapshot, the restore runs first and the snapshot is deleted only
     * after it succeeds. A failed restore returns false and leaves the snapshot for the debug
     * restore-duty command.
     */
    public static boolean dutyEnd(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        if (!d.hasSnapshot(p.m_20148_(), "duty")) {
            if (d.onDuty(p.m_20148_())) {
                d.state(p.m_20148_(), "NORMAL");
            }
            msg(p, "No saved duty inventory was found. Duty state was cleared for recovery.");
            return true;
        }
        CompoundTag snap = d.snapshot(p.m_20148_(), "duty");
        if (!InventorySnapshots.restore(p, snap)) {
            msg(p, "Inventory restore failed. Snapshot was kept for recovery.");
            return false;
        }
        d.removeSnapshot(p.m_20148_(), "duty");
        // A blank fromState falls back to NORMAL. Otherwise the state from clock-in time is put
        // back, e.g. "NORMAL" captured at dutyStart becomes the state again.
        d.state(p.m_20148_(), snap.m_128461_("fromState").isBlank() ? "NORMAL" : snap.m_128461_("fromState"));
        d.audit("DUTY_END", p.m_20148_(), null, "");
        msg(p, "Police duty ended. Your exact normal loadout was restored.");
        return true;
    }

    /**
     * Refuses to run twice: an existing jail snapshot is never replaced, so a second jail-store
     * cannot overwrite the real inventory with the jail kit.
     */
    public static boolean jailStore(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        if (d.hasSnapshot(p.m_20148_(), "jail")) {
            msg(p, "Existing jail snapshot retained; refusing to overwrite it.");
            return false;
        }
        // Contraband is removed before the capture, so it is not in the snapshot and jailRestore
        // never returns it. Swapping these two lines would save the contraband and give it back on
        // release.
        int confiscated = confiscateDirectContraband(p);
        d.putSnapshot(p.m_20148_(), "jail", InventorySnapshots.capture(p, d.state(p.m_20148_())));
        InventorySnapshots.clearPlayer(p);
        giveJailKit(p);
        d.state(p.m_20148_(), "JAILED");
        // The audit detail holds the number of stacks removed, not the item count, e.g.
        // "contrabandConfiscated=2" for two stacks of 16 and 1.
        d.audit("JAIL_STORE", null, p.m_20148_(), "contrabandConfiscated=" + confiscated);
        if (confiscated > 0) {
            msg(p, confiscated + " illegal item stack" + (confiscated == 1 ? " was" : "s were") + " confiscated and will not be returned after jail.");
        }
        return true;
    }

    /**
     * Works like dutyEnd, except that a missing snapshot returns false and leaves the state
     * unchanged. A failed restore keeps the snapshot so the debug restore-jail command can retry
     * it.
     */
    public static boolean jailRestore(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        if (!d.hasSnapshot(p.m_20148_(), "jail")) {
            msg(p, "No jail snapshot found.");
            return false;
        }
        CompoundTag snap = d.snapshot(p.m_20148_(), "jail");
        if (!InventorySnapshots.restore(p, snap)) {
            msg(p, "Jail inventory restore failed. Snapshot was kept.");
            return false;
        }
        d.removeSnapshot(p.m_20148_(), "jail");
        String from = snap.m_128461_("fromState");
        d.state(p.m_20148_(), from.isBlank() ? "NORMAL" : from);
        d.audit("JAIL_RESTORE", null, p.m_20148_(), "");
        return true;
    }

    /**
     * Slots 0–5 always get the six mod tools. Slots 6 and 7 get the configured gun and ammo only
     * when their item ids resolve, so a bad config leaves those slots empty after clearPlayer. The
     * last two lines set an inventory field to 0 and call the container method that follows every
     * direct inventory edit in this class.
     */
    private static void giveDutyKit(ServerPlayer p) {
        putDuty(p, 0, new ItemStack(ModContent.POLICE_MDT.get()));
        putDuty(p, 1, new ItemStack(ModContent.POLICE_CUFFS.get()));
        putDuty(p, 2, new ItemStack(ModContent.EVIDENCE_KIT.get()));
        putDuty(p, 3, new ItemStack(ModContent.FRISK_SCANNER.get()));
        putDuty(p, 4, new ItemStack(ModContent.CITATION_TOOL.get()));
        putDuty(p, 5, new ItemStack(ModContent.POLICE_RADIO.get()));
        // The gun stack has count 1 and carries the configured id under the NBT key "GunId". The
        // ammo stack uses the configured count under "AmmoId".
        ItemStack glock = taczStack(CalteVelDrugsConfig.POLICE_TACZ_GUN_ITEM.get(), 1, "GunId", CalteVelDrugsConfig.POLICE_TACZ_GUN_ID.get());
        if (!glock.m_41619_()) putDuty(p, 6, glock);
        ItemStack ammo = taczStack(CalteVelDrugsConfig.POLICE_TACZ_AMMO_ITEM.get(), CalteVelDrugsConfig.POLICE_TACZ_AMMO_COUNT.get(), "AmmoId", CalteVelDrugsConfig.POLICE_TACZ_AMMO_ID.get());
        if (!ammo.m_41619_()) putDuty(p, 7, ammo);
        p.m_150109_().f_35977_ = 0;
        p.f_36095_.m_38946_();
    }

    /**
     * Empty stacks are skipped so a failed lookup never tags anything. Any other stack is flagged
     * with DUTY_TAG and written straight into the slot, replacing whatever was there.
     */
    private static void putDuty(ServerPlayer p, int slot, ItemStack s) {
        if (s.m_41619_()) return;
        s.m_41784_().m_128379_(DUTY_TAG, true);
        p.m_150109_().m_6836_(slot, s);
    }

    /**
     * Returns the empty stack when the registry lookup gives null or the compared Items constant,
     * or when building the ResourceLocation or stack throws (e.g. an id with invalid characters).
     * Count is clamped to at least 1, so a configured 0 or -5 yields a one-item stack.
     */
    private static ItemStack taczStack(String itemId, int count, String nbtKey, String value) {
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
            if (item == null || item == Items.f_41852_) return ItemStack.f_41583_;
            ItemStack s = new ItemStack(item, Math.max(1, count));
            s.m_41784_().m_128359_(nbtKey, value);
            return s;
        } catch (Exception ignored) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Fills slots from 0 in config order and stops once 36 slots are used. Entries whose item does
     * not resolve use no slot, so later entries move up and the slots stay contiguous. Each placed
     * stack is tagged "GZJailItem".
     */
    private static void giveJailKit(ServerPlayer p) {
        int slot = 0;
        for (String spec : CalteVelDrugsConfig.POLICE_JAIL_KIT.get()) {
            if (slot >= 36) break;
            // Entries are "item_id" or "item_id*count"
            String[] parts = spec.split("\\*", 2);
            // Count examples: "minecraft:bread*3" gives 3, "minecraft:bread*0" gives 1,
            // "minecraft:bread*abc" keeps the default 1. Because the split limit is 2, "a*b*c"
            // leaves "b*c" as the count text, which fails to parse and gives 1.
            int count = 1;
            try {
                if (parts.length > 1) count = Math.max(1, Integer.parseInt(parts[1]));
            } catch (Exception ignored) {
            }
            ItemStack s = InventorySnapshots.registryStack(parts[0], count, null);
            if (!s.m_41619_()) {
                s.m_41784_().m_128379_("GZJailItem", true);
                p.m_150109_().m_6836_(slot++, s);
            }
        }
    }

    /**
     * Returns true on every path, so failures reach the officer only as messages. A frisk needs no
     * case: latestCaseFor may pass -1, and finishFrisk then creates a case if contraband turns up.
     */
    public static boolean beginFrisk(ServerPlayer officer, ServerPlayer target) {
        if (!basicToolCheck(officer, target, "frisk")) return true;
        PoliceNetwork.startToolGame(officer, target, latestCaseFor(PoliceData.get(officer.f_8924_), target.m_36316_().getName()), "FRISK", "ID CHECK");
        return true;
    }

    /**
     * Unlike frisk, evidence needs an open case before the minigame starts; finishEvidence checks
     * for one again.
     */
    public static boolean beginEvidence(ServerPlayer officer, ServerPlayer target) {
        if (!basicToolCheck(officer, target, "evidence")) return true;
        int caseId = latestCaseFor(PoliceData.get(officer.f_8924_), target.m_36316_().getName());
        if (caseId < 0) {
            msg(officer, "Create a case for this suspect before processing physical evidence.");
            return true;
        }
        PoliceNetwork.startToolGame(officer, target, caseId, "EVIDENCE", "EVIDENCE SORT");
        return true;
    }

    /**
     * Needs an open case plus either a positive evidence score or a valid warrant held by this
     * officer for the target's name. finishCitation repeats these checks because the case can
     * change while the minigame runs.
     */
    public static boolean beginCitation(ServerPlayer officer, ServerPlayer target) {
        if (!basicToolCheck(officer, target, "citation")) return true;
        int caseId = latestCaseFor(PoliceData.get(officer.f_8924_), target.m_36316_().getName());
        if (caseId < 0) {
            msg(officer, "A citation needs an active case and a recorded reason.");
            return true;
        }
        PoliceData d = PoliceData.get(officer.f_8924_);
        if (d.evidenceScore(caseId) <= 0 && !d.hasValidWarrant(officer.m_20148_(), target.m_36316_().getName(), System.currentTimeMillis())) {
            msg(officer, "Record lawful evidence/reason in the case before issuing a fine.");
            return true;
        }
        PoliceNetwork.startToolGame(officer, target, caseId, "CITATION", "DOCUMENT VERIFY");
        return true;
    }

    /**
     * Shared gate for the three tool actions: the officer must be on duty and within a distance of
     * 4.5 of the target. Cuffing uses its own limit of 4.0.
     */
    private static boolean basicToolCheck(ServerPlayer officer, ServerPlayer target, String action) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        if (!d.onDuty(officer.m_20148_())) {
            msg(officer, "You must be on duty.");
            return false;
        }
        if (officer.m_20270_(target) > 4.5F) {
            msg(officer, "Move closer to " + action + " this player.");
            return false;
        }
        return true;
    }

    /**
     * The cooldown is stored under the officer's id with key "frisk.<target id>", so each officer
     * has a separate timer per target. It is set before the search, so a clear frisk also uses it
     * up. Only the player's own inventory slots are scanned.
     */
    public static void finishFrisk(ServerPlayer officer, ServerPlayer target, int caseId) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        long now = System.currentTimeMillis();
        String key = "frisk." + target.m_20148_();
        if (!d.cooldownReady(officer.m_20148_(), key, now)) {
            msg(officer, "Frisk cooldown is active for this player.");
            return;
        }
        // Seconds become milliseconds through a long multiply, e.g. 30 seconds gives now + 30000.
        d.cooldown(officer.m_20148_(), key, now + CalteVelDrugsConfig.POLICE_FRISK_COOLDOWN_SECONDS.get() * 1000L);
        List<Located> found = directContraband(target);
        if (found.isEmpty()) {
            d.audit("FRISK_CLEAR", officer.m_20148_(), target.m_20148_(), "no direct contraband");
            msg(officer, "Frisk complete: no recognized contraband found in the player's carried inventory. Backpacks are not exposed automatically.");
            return;
        }
        // A case is created only when contraband was found and no open case was passed in, so a
        // clear frisk never creates an empty case.
        if (caseId < 0) caseId = d.createCase(officer, target.m_36316_().getName(), "Frisk contraband", "Evidence created from a completed lawful frisk.");
        int saved = 0;
        // At most 12 entries are saved. Items are copied, not removed, so the target keeps
        // everything found.
        for (Located l : found) {
            if (saved >= 12) break;
            ItemStack copy = l.stack.m_41777_();
            // The copy's full NBT is saved with a GZPoliceSource label such as "INVENTORY_SLOT_4".
            // The evidence weight is clamped to at least 1 even if configured as 0.
            CompoundTag item = copy.m_41739_(new CompoundTag());
            item.m_128359_("GZPoliceSource", l.source);
            d.addEvidence(officer, target.m_36316_().getName(), caseId, "FRISK_FIND", Math.max(1, CalteVelDrugsConfig.POLICE_EVIDENCE_CONTRABAND_WEIGHT.get()), copy.m_41786_().getString() + " x" + copy.m_41613_() + " (" + l.source + ")", item);
            saved++;
        }
        // XP = min(60, 10 + 5 × entries): 1 find gives 15, 3 give 25, and 10 or more reach the 60
        // cap.
        d.addXp(officer.m_20148_(), Math.min(60, 10 + saved * 5));
        d.audit("FRISK", officer.m_20148_(), target.m_20148_(), "case=" + caseId + " entries=" + saved);
        msg(officer, "Frisk complete: " + saved + " contraband entr" + (saved == 1 ? "y" : "ies") + " preserved as evidence in case #" + caseId + ". Backpack contents remain private unless handed over for inspection.");
        PoliceNetwork.openMdt(officer, "EVIDENCE");
    }

    /**
     * The cooldown is checked first but set only after a seizure succeeds, so attempts with no
     * case or nothing found do not start it. Only one item is taken, from the first matching slot.
     */
    public static void finishEvidence(ServerPlayer officer, ServerPlayer target, int caseId) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        long now = System.currentTimeMillis();
        String key = "evidence." + target.m_20148_();
        if (!d.cooldownReady(officer.m_20148_(), key, now)) {
            msg(officer, "Evidence collection cooldown is active.");
            return;
        }
        if (caseId < 0) {
            msg(officer, "Create a case before collecting physical evidence.");
            return;
        }
        Located located = firstDirectContraband(target);
        if (located == null) {
            msg(officer, "Evidence processing completed, but no direct contraband is available to seize. Backpacks are not searched automatically.");
            return;
        }
        ItemStack source = located.stack;
        // located.stack is the stack object read from the inventory, so shrinking it removes the
        // item from the target. Example: from a stack of 5 the target keeps 4 and the evidence
        // holds a one-item copy with the original NBT.
        ItemStack seized = source.m_41777_();
        seized.m_41764_(1);
        source.m_41774_(1);
        target.f_36095_.m_38946_();
        d.addEvidence(officer, target.m_36316_().getName(), caseId, "SEIZED_CONTRABAND", CalteVelDrugsConfig.POLICE_EVIDENCE_CONTRABAND_WEIGHT.get(), seized.m_41786_().getString() + " seized from " + located.source, seized.m_41739_(new CompoundTag()));
        d.cooldown(officer.m_20148_(), key, now + CalteVelDrugsConfig.POLICE_EVIDENCE_COOLDOWN_SECONDS.get() * 1000L);
        d.addXp(officer.m_20148_(), CalteVelDrugsConfig.POLICE_XP_EVIDENCE.get());
        d.audit("EVIDENCE_SEIZED", officer.m_20148_(), target.m_20148_(), "case=" + caseId + " source=" + located.source);
        msg(officer, "Evidence secured for case #" + caseId + ". The exact ItemStack/NBT was preserved in chain-of-custody.");
        PoliceNetwork.openMdt(officer, "EVIDENCE");
    }

    /**
     * Validation runs before the cooldown check, so a rejected citation does not start the
     * cooldown. The fine is fixed at 100 in the evidence text, the audit and the bridge message
     * "citation_ready <officer> <target> 100".
     */
    public static void finishCitation(ServerPlayer officer, ServerPlayer target, int caseId) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        long now = System.currentTimeMillis();
        if (caseId < 0 || (d.evidenceScore(caseId) <= 0 && !d.hasValidWarrant(officer.m_20148_(), target.m_36316_().getName(), now))) {
            msg(officer, "Citation rejected: no validated case reason/evidence.");
            return;
        }
        String key = "citation." + target.m_20148_();
        if (!d.cooldownReady(officer.m_20148_(), key, now)) {
            msg(officer, "Citation cooldown is active for this player.");
            return;
        }
        d.cooldown(officer.m_20148_(), key, now + CalteVelDrugsConfig.POLICE_CITATION_COOLDOWN_SECONDS.get() * 1000L);
        d.recordCitation(target.m_20148_(), officer.m_36316_().getName());
        d.addEvidence(officer, target.m_36316_().getName(), caseId, "CITATION", 1, "Validated $100 citation issued after document processing.", null);
        d.addXp(officer.m_20148_(), CalteVelDrugsConfig.POLICE_XP_CITATION.get());
        d.audit("CITATION", officer.m_20148_(), target.m_20148_(), "case=" + caseId + " amount=100");
        core(officer, "citation_ready " + officer.m_36316_().getName() + " " + target.m_36316_().getName() + " 100");
        msg(officer, "Citation validated and sent to CalteVelCore for a $100 fine.");
        msg(target, "A GZPD citation was validated against case #" + caseId + ".");
    }

    /**
     * Returns false only when a player tries to cuff themselves; every other outcome returns true
     * after a message. No duty check is made here. The type string is stored with the cuff state
     * and passed to the audit, the bridge command and the escape minigame.
     */
    public static boolean cuff(ServerPlayer actor, ServerPlayer target, String type) {
        PoliceData d = PoliceData.get(actor.f_8924_);
        if (actor == target) return false;
        if (actor.m_20270_(target) > 4.0F) {
            msg(actor, "Move closer to apply cuffs.");
            return true;
        }
        // Already-cuffed targets are rejected before the cooldown check, so this case does not use
        // up the cooldown.
        if (d.cuffed(target.m_20148_())) {
            msg(actor, "That player is already cuffed.");
            return true;
        }
        long now = System.currentTimeMillis();
        String key = "cuff." + target.m_20148_();
        if (!d.cooldownReady(actor.m_20148_(), key, now)) {
            msg(actor, "Cuff cooldown is active for this player.");
            return true;
        }
        d.cooldown(actor.m_20148_(), key, now + CalteVelDrugsConfig.POLICE_CUFF_COOLDOWN_SECONDS.get() * 1000L);
        d.setCuffed(target.m_20148_(), actor.m_20148_(), type);
        d.audit("CUFF", actor.m_20148_(), target.m_20148_(), type);
        msg(actor, "Cuffed " + target.m_36316_().getName() + ". Right-click them again with the cuffs to uncuff.");
        msg(target, "You have been cuffed. The Dual Lockpick escape challenge has started.");
        core(actor, "cuff " + actor.m_36316_().getName() + " " + target.m_36316_().getName() + " " + type);
        PoliceNetwork.startCuffGame(target, type);
        return true;
    }

    /**
     * The cuffing player is read before clearCuffed, which would drop it, so the audit can still
     * name them. Runs without checking whether the target is actually cuffed.
     */
    public static void uncuff(ServerPlayer target, String reason) {
        PoliceData d = PoliceData.get(target.f_8924_);
        UUID actor = d.cuffedBy(target.m_20148_());
        d.clearCuffed(target.m_20148_());
        d.audit("UNCUFF", actor, target.m_20148_(), reason);
        core(target, "uncuff " + target.m_36316_().getName() + " " + reason);
        msg(target, "Your cuffs are off.");
    }

    /**
     * The escape cooldown is keyed "escape" under the cuffed player's own id and is set only by
     * cuffEscapeFailed. Each restart uses the cuff type stored when the cuffs went on.
     */
    public static void startEscape(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        if (!d.cuffed(p.m_20148_())) {
            msg(p, "You are not cuffed.");
            return;
        }
        long now = System.currentTimeMillis();
        if (!d.cooldownReady(p.m_20148_(), "escape", now)) {
            msg(p, "You must wait before another escape attempt.");
            return;
        }
        PoliceNetwork.startCuffGame(p, d.cuffType(p.m_20148_()));
    }

    public static void cuffEscapeFailed(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        // A failed attempt blocks startEscape for the configured retry seconds, converted to
        // milliseconds.
        d.cooldown(p.m_20148_(), "escape", System.currentTimeMillis() + CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_RETRY_SECONDS.get() * 1000L);
        d.audit("CUFF_ESCAPE_FAIL", p.m_20148_(), null, "");
    }

    public static void cuffEscapeSuccess(ServerPlayer p) {
        PoliceData d = PoliceData.get(p.f_8924_);
        // Audited before uncuff, so the log shows CUFF_ESCAPE_SUCCESS followed by UNCUFF with
        // reason "escape".
        d.audit("CUFF_ESCAPE_SUCCESS", p.m_20148_(), null, "");
        uncuff(p, "escape");
    }

    /**
     * Returns -1 when the officer is off duty, the same value latestCaseFor uses for "no case".
     */
    public static int createCase(ServerPlayer officer, String suspect, String title, String description) {
        if (!PoliceData.get(officer.f_8924_).onDuty(officer.m_20148_())) return -1;
        return PoliceData.get(officer.f_8924_).createCase(officer, suspect, title, description);
    }

    public static PoliceData.Result requestWarrant(ServerPlayer officer, int caseId, String type) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        // Passes the points set for each warrant type through to PoliceData. The duration is
        // converted from minutes to milliseconds, e.g. 30 gives 1,800,000.
        return d.requestWarrant(officer, caseId, type, CalteVelDrugsConfig.POLICE_WARRANT_PERSON_POINTS.get(), CalteVelDrugsConfig.POLICE_WARRANT_HOUSE_POINTS.get(), CalteVelDrugsConfig.POLICE_WARRANT_BUSINESS_POINTS.get(), CalteVelDrugsConfig.POLICE_WARRANT_DURATION_MINUTES.get() * 60000L);
    }

    /**
     * Order of checks: officer on duty, suspect cuffed, then canArrest for this case at the
     * current time. The booking minigame is started with a null second label.
     */
    public static void beginBooking(ServerPlayer officer, ServerPlayer target, int caseId) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        if (!d.onDuty(officer.m_20148_())) {
            msg(officer, "Not on duty.");
            return;
        }
        if (!d.cuffed(target.m_20148_())) {
            msg(officer, "Suspect must be cuffed before booking.");
            return;
        }
        if (!d.canArrest(officer, target, caseId, System.currentTimeMillis())) {
            msg(officer, "Booking blocked: complete a valid case/evidence path first. Warrant operations require at least 3 on-duty officers.");
            return;
        }
        PoliceNetwork.startToolGame(officer, target, caseId, "BOOKING", null);
    }

    /**
     * canArrest is checked again because cuffs, warrants or evidence can change during the
     * minigame. This method only records evidence, marks the arrest with its cooldown and sends
     * "booking_ready <officer> <target> <caseId>"; the jail itself is left to the core mod.
     */
    public static void bookingSuccess(ServerPlayer officer, ServerPlayer target, int caseId) {
        PoliceData d = PoliceData.get(officer.f_8924_);
        if (!d.canArrest(officer, target, caseId, System.currentTimeMillis())) {
            msg(officer, "Booking validation changed; jail request cancelled.");
            return;
        }
        d.addEvidence(officer, target.m_36316_().getName(), caseId, "ARREST_PROCESSING", 1, "Booking processing completed before jail transport.", null);
        d.markArrest(officer, target, caseId, CalteVelDrugsConfig.POLICE_ARREST_COOLDOWN_MINUTES.get() * 60000L);
        core(officer, "booking_ready " + officer.m_36316_().getName() + " " + target.m_36316_().getName() + " " + caseId);
        msg(officer, "Booking validated. CalteVelCore is applying the jail flow.");
    }

    /**
     * Offline names return only the name as typed and online=false. For online players the name is
     * re-read from the player's profile, and the warrant flag covers only warrants held by the
     * asking officer.
     */
    public static CompoundTag lookup(ServerPlayer officer, String name) {
        CompoundTag out = new CompoundTag();
        ServerPlayer t = officer.f_8924_.m_6846_().m_11255_(name);
        if (t == null) {
            out.m_128359_("name", name);
            out.m_128379_("online", false);
            return out;
        }
        PoliceData d = PoliceData.get(officer.f_8924_);
        out.m_128359_("name", t.m_36316_().getName());
        out.m_128379_("online", true);
        out.m_128379_("cuffed", d.cuffed(t.m_20148_()));
        out.m_128379_("jailed", d.jailed(t.m_20148_()));
        out.m_128379_("warrant", d.hasValidWarrant(officer.m_20148_(), t.m_36316_().getName(), System.currentTimeMillis()));
        out.m_128405_("citations", d.citations(t.m_20148_()));
        out.m_128405_("arrests", d.arrests(t.m_20148_()));
        out.m_128365_("history", d.history(t.m_20148_()));
        out.m_128405_("linkedCases", d.activeCaseCount(t.m_36316_().getName()));
        return out;
    }

    /**
     * Unknown case ids are ignored without a message. The suspect name comes from the stored case,
     * not from the caller.
     */
    public static void addObservation(ServerPlayer officer, int caseId, String text) {
        CompoundTag c = PoliceData.get(officer.f_8924_).caseTag(caseId);
        if (c == null) return;
        PoliceData.get(officer.f_8924_).addEvidence(officer, c.m_128461_("suspect"), caseId, "OFFICER_OBSERVATION", 1, text, null);
        PoliceData.get(officer.f_8924_).addXp(officer.m_20148_(), CalteVelDrugsConfig.POLICE_XP_STATEMENT.get());
    }

    /**
     * Same path as addObservation, with a different evidence type but the same statement XP.
     */
    public static void addWitness(ServerPlayer officer, int caseId, String text) {
        CompoundTag c = PoliceData.get(officer.f_8924_).caseTag(caseId);
        if (c == null) return;
        PoliceData.get(officer.f_8924_).addEvidence(officer, c.m_128461_("suspect"), caseId, "WITNESS_STATEMENT", 1, text, null);
        PoliceData.get(officer.f_8924_).addXp(officer.m_20148_(), CalteVelDrugsConfig.POLICE_XP_STATEMENT.get());
    }

    /**
     * Returns the id of the first case, in the order casesFor(null) returns them, whose suspect
     * matches case-insensitively and whose status is not "CLOSED". Returns -1 when there is none.
     */
    private static int latestCaseFor(PoliceData d, String suspect) {
        for (CompoundTag c : d.casesFor(null)) {
            if (c.m_128461_("suspect").equalsIgnoreCase(suspect) && !"CLOSED".equals(c.m_128461_("status"))) return c.m_128451_("id");
        }
        return -1;
    }

    /**
     * Holds the live inventory stack, not a copy, plus a label "INVENTORY_SLOT_<i>" used in
     * evidence text and audit entries.
     */
    private record Located(ItemStack stack, String source) {
    }

    /**
     * Walks every slot index of the player's inventory container and keeps non-empty stacks the
     * drug API flags as police contraband, in slot order.
     */
    private static List<Located> directContraband(ServerPlayer target) {
        List<Located> out = new ArrayList<>();
        for (int i = 0; i < target.m_150109_().m_6643_(); i++) {
            ItemStack s = target.m_150109_().m_8020_(i);
            if (!s.m_41619_() && CalteVelDrugApi.isPoliceContraband(s)) out.add(new Located(s, "INVENTORY_SLOT_" + i));
        }
        return out;
    }

    private static Located firstDirectContraband(ServerPlayer target) {
        List<Located> all = directContraband(target);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Replaces each matching slot with the empty stack and counts stacks, not items. The container
     * method is called only when something was removed.
     */
    private static int confiscateDirectContraband(ServerPlayer target) {
        int stacks = 0;
        for (int i = 0; i < target.m_150109_().m_6643_(); i++) {
            ItemStack s = target.m_150109_().m_8020_(i);
            if (!s.m_41619_() && CalteVelDrugApi.isPoliceContraband(s)) {
                target.m_150109_().m_6836_(i, ItemStack.f_41583_);
                stacks++;
            }
        }
        if (stacks > 0) target.f_36095_.m_38946_();
        return stacks;
    }

    // Forwards an event to the core mod through its bridge command
    private static void core(ServerPlayer sender, String text) {
        try {
            // Dispatches "gzpolicebridge <text>" through the server's command handling with a
            // source obtained from the server, not from the sender. Any Throwable is swallowed, so
            // changes the caller already made stay in place if the bridge fails.
            sender.f_8924_.m_129892_().m_230957_(sender.f_8924_.m_129893_().m_81324_(), "gzpolicebridge " + text);
        } catch (Throwable ignored) {
        }
    }

    private static void msg(ServerPlayer p, String t) {
        // Every message is prefixed "[GZPD] " and sent as a plain literal.
        p.m_5661_(Component.m_237113_("[GZPD] " + t), false);
    }

    /**
     * Duty, jail, cuff, uncuff, dispatch-add and the debug branch carry requires(s ->
     * s.m_6761_(2)). escape, open-mdt, level, salarymultiplier and warrant-check have no requires
     * check. Boolean actions return 1 or 0. salarymultiplier prints three decimals and returns
     * round(m × 1000), e.g. 1.25 prints "1.250" and returns 1250.
     */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("gzcrime")
                .then(Commands.m_82127_("police")
                        .then(Commands.m_82127_("duty-start").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> dutyStart(EntityArgument.m_91474_(c, "player")) ? 1 : 0)))
                        .then(Commands.m_82127_("duty-end").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> dutyEnd(EntityArgument.m_91474_(c, "player")) ? 1 : 0)))
                        .then(Commands.m_82127_("jail-store").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> jailStore(EntityArgument.m_91474_(c, "player")) ? 1 : 0)))
                        .then(Commands.m_82127_("jail-restore").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> jailRestore(EntityArgument.m_91474_(c, "player")) ? 1 : 0)))
                        .then(Commands.m_82127_("cuff").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("officer", EntityArgument.m_91466_()).then(Commands.m_82129_("target", EntityArgument.m_91466_()).executes(c -> cuff(EntityArgument.m_91474_(c, "officer"), EntityArgument.m_91474_(c, "target"), "police") ? 1 : 0))))
                        .then(Commands.m_82127_("uncuff").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("target", EntityArgument.m_91466_()).executes(c -> { uncuff(EntityArgument.m_91474_(c, "target"), "command"); return 1; })))
                        .then(Commands.m_82127_("escape").executes(c -> { startEscape(c.getSource().m_81375_()); return 1; }))
                        .then(Commands.m_82127_("open-mdt").executes(c -> { PoliceNetwork.openMdt(c.getSource().m_81375_()); return 1; }))
                        .then(Commands.m_82127_("level").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> { ServerPlayer p = EntityArgument.m_91474_(c, "player"); int l = PoliceData.get(p.f_8924_).level(p.m_20148_()); c.getSource().m_288197_(() -> Component.m_237113_(Integer.toString(l)), false); return l; })))
                        .then(Commands.m_82127_("salarymultiplier").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> { ServerPlayer p = EntityArgument.m_91474_(c, "player"); double m = PoliceData.get(p.f_8924_).salaryMultiplier(p.m_20148_()); c.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT, "%.3f", m)), false); return (int) Math.round(m * 1000.0); })))
                        .then(Commands.m_82127_("warrant-check").then(Commands.m_82129_("officer", EntityArgument.m_91466_()).then(Commands.m_82129_("target", StringArgumentType.word()).executes(c -> { ServerPlayer o = EntityArgument.m_91474_(c, "officer"); boolean ok = PoliceData.get(o.f_8924_).hasValidWarrant(o.m_20148_(), StringArgumentType.getString(c, "target"), System.currentTimeMillis()); c.getSource().m_288197_(() -> Component.m_237113_(Boolean.toString(ok)), false); return ok ? 1 : 0; }))))
                        .then(Commands.m_82127_("dispatch-add").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("type", StringArgumentType.word()).then(Commands.m_82129_("location", StringArgumentType.word()).then(Commands.m_82129_("suspect", StringArgumentType.word()).then(Commands.m_82129_("detail", StringArgumentType.greedyString()).executes(c -> {
                            // The command result is whatever addDispatch returns. detail is a
                            // greedy string, so it takes the rest of the line, spaces included.
                            PoliceData d = PoliceData.get(c.getSource().m_81377_());
                            return d.addDispatch(StringArgumentType.getString(c, "type"), StringArgumentType.getString(c, "location"), StringArgumentType.getString(c, "suspect"), StringArgumentType.getString(c, "detail"));
                        }))))))
                        .then(Commands.m_82127_("debug").requires(s -> s.m_6761_(2))
                                .then(Commands.m_82127_("give").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> { giveDebugTools(EntityArgument.m_91474_(c, "player")); return 1; })))
                                .then(Commands.m_82127_("setlevel").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 50)).executes(c -> { ServerPlayer p = EntityArgument.m_91474_(c, "player"); PoliceData.get(p.f_8924_).setLevel(p.m_20148_(), IntegerArgumentType.getInteger(c, "level")); return 1; }))))
                                .then(Commands.m_82127_("addxp").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("xp", IntegerArgumentType.integer(1, 100000)).executes(c -> { ServerPlayer p = EntityArgument.m_91474_(c, "player"); PoliceData.get(p.f_8924_).addXp(p.m_20148_(), IntegerArgumentType.getInteger(c, "xp")); return 1; }))))
                                .then(Commands.m_82127_("restore-duty").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> dutyEnd(EntityArgument.m_91474_(c, "player")) ? 1 : 0)))
                                .then(Commands.m_82127_("restore-jail").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> jailRestore(EntityArgument.m_91474_(c, "player")) ? 1 : 0)))
                                .then(Commands.m_82127_("reset-tutorial").then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(c -> { ServerPlayer p = EntityArgument.m_91474_(c, "player"); PoliceData.get(p.f_8924_).tutorial(p.m_20148_(), false); return 1; }))))));
    }

    /**
     * Adds seven tools, including the criminal cuffs left out of the duty kit. They carry no
     * DUTY_TAG, so the toss handler never stops them being dropped.
     */
    private static void giveDebugTools(ServerPlayer p) {
        for (ItemStack s : List.of(new ItemStack(ModContent.POLICE_MDT.get()), new ItemStack(ModContent.POLICE_CUFFS.get()), new ItemStack(ModContent.CRIMINAL_CUFFS.get()), new ItemStack(ModContent.EVIDENCE_KIT.get()), new ItemStack(ModContent.FRISK_SCANNER.get()), new ItemStack(ModContent.CITATION_TOOL.get()), new ItemStack(ModContent.POLICE_RADIO.get())))
            p.m_150109_().m_150079_(s);
    }

    /**
     * Cancels a toss only when the stack carries DUTY_TAG and the player is on duty, then adds the
     * stack back into the inventory. Off duty, tagged items can be thrown away.
     */
    @SubscribeEvent
    public static void toss(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer p)) return;
        ItemStack s = event.getEntity().m_32055_();
        // The tag-presence check comes first so the flag is read only from stacks that have NBT.
        if (s.m_41782_() && s.m_41783_().m_128471_(DUTY_TAG) && PoliceData.get(p.f_8924_).onDuty(p.m_20148_())) { event.setCanceled(true); p.m_150109_().m_150079_(s); }
    }

    /**
     * Cancels every death drop while the player is on duty or jailed, so kit items are not left in
     * the world; the stored snapshot is not touched.
     */
    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        PoliceData d = PoliceData.get(p.f_8924_);
        if (d.onDuty(p.m_20148_()) || d.jailed(p.m_20148_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Acts only on clones caused by death. Duty is checked before jail, so a player who is
        // both gets the duty kit.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer p)) return;
        PoliceData d = PoliceData.get(p.f_8924_);
        if (d.onDuty(p.m_20148_())) {
            InventorySnapshots.clearPlayer(p);
            giveDutyKit(p);
        } else if (d.jailed(p.m_20148_())) {
            InventorySnapshots.clearPlayer(p);
            giveJailKit(p);
        }
    }

    /**
     * Private constructor: every member is static.
     */
    private PoliceSystem() {
    }
}
