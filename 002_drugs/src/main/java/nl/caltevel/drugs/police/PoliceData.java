/*
 * Keeps the police system's state in one tag tree, root, held by a SavedData subclass. The tree
 * holds per-player records (duty state, xp, cuffs, cooldowns, history, snapshots), cases,
 * evidence, warrants, dispatch calls and an audit log. get hands back the instance registered
 * under NAME, and the constructor fills in any missing section or id counter. Most accessors work
 * directly on the tags inside root, and write methods call m_77762_ after changing them. New
 * evidence raises case scores, which gate warrant requests and can trigger an automatic person
 * warrant. Arrests check warrants, the on-duty count and cooldowns, then close the case.
 */
package nl.caltevel.drugs.police;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import nl.caltevel.drugs.CalteVelDrugsConfig;

public final class PoliceData extends SavedData {
    private static final String NAME = "caltevel_police";
    /**
     * Ten minutes in milliseconds (10 * 60 * 1000 = 600000). Dispatch entries whose created time
     * is further back than this are purged.
     */
    private static final long DISPATCH_TTL_MS = 10 * 60 * 1000L;
    private final CompoundTag root;

    public PoliceData() { this(new CompoundTag()); }
    /**
     * A null tag is replaced with an empty one. ensureRoots then adds only the sections and
     * counters that are absent, so loaded data keeps its values and anything missing gets a
     * default.
     */
    private PoliceData(CompoundTag root) { this.root = root == null ? new CompoundTag() : root; ensureRoots(); }

    /**
     * PoliceData::load and the no-argument constructor are passed together with NAME, so a stored
     * tree under that name or a fresh empty one is used.
     */
    public static PoliceData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PoliceData::load, PoliceData::new, NAME);
    }
    public static PoliceData load(CompoundTag tag) { return new PoliceData(tag.m_6426_()); }
    /**
     * Adds root's contents to the tag it is given and returns that same tag, so every section and
     * counter goes along with it.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) { tag.m_128391_(root.m_6426_()); return tag; }

    private void ensureRoots() {
        // Six keyed sections are created empty when missing. The audit log below is the one
        // list-valued section.
        for (String k : new String[]{"players", "snapshots", "cases", "evidence", "warrants", "dispatch"}) if (!root.m_128425_(k, 10)) root.m_128365_(k, new CompoundTag());
        if (!root.m_128425_("audit", 9)) root.m_128365_("audit", new ListTag());
        // Each id counter has its own starting value, so ids of different record kinds are
        // numbered from separate ranges.
        if (!root.m_128441_("nextCase")) root.m_128405_("nextCase", 1000);
        if (!root.m_128441_("nextEvidence")) root.m_128405_("nextEvidence", 5000);
        if (!root.m_128441_("nextWarrant")) root.m_128405_("nextWarrant", 8000);
        if (!root.m_128441_("nextDispatch")) root.m_128405_("nextDispatch", 2000);
    }
    private CompoundTag map(String k) { return root.m_128469_(k); }
    /**
     * Looks up the record by the player's UUID string and creates it with xp 0, state NORMAL and
     * an empty history if absent. Even plain getters therefore create a record for an unseen
     * player. A record that exists but lacks history gets one added here, so history() and the
     * private history writer can always append.
     */
    private CompoundTag playerTag(UUID id) { CompoundTag m = map("players"); String k = id.toString(); if (!m.m_128425_(k, 10)) { CompoundTag p = new CompoundTag(); p.m_128405_("xp", 0); p.m_128359_("state", "NORMAL"); p.m_128365_("history", new ListTag()); m.m_128365_(k, p); } CompoundTag p = m.m_128469_(k); if (!p.m_128425_("history", 9)) p.m_128365_("history", new ListTag()); return p; }
    /**
     * Gives each player a sub-tag of named snapshot slots keyed by k. It is created empty on first
     * access, the same way as playerTag.
     */
    private CompoundTag snapshotTag(UUID id) { CompoundTag m = map("snapshots"); String k = id.toString(); if (!m.m_128425_(k, 10)) m.m_128365_(k, new CompoundTag()); return m.m_128469_(k); }

    /**
     * A missing or blank state reads as NORMAL, so a new player counts as neither on duty nor
     * jailed.
     */
    public String state(UUID id) { String s = playerTag(id).m_128461_("state"); return s.isBlank() ? "NORMAL" : s; }
    public void state(UUID id, String s) { playerTag(id).m_128359_("state", s); m_77762_(); }
    public boolean onDuty(UUID id) { return "POLICE_DUTY".equals(state(id)); }
    public boolean jailed(UUID id) { return "JAILED".equals(state(id)); }
    /**
     * Counts only players currently in the server's player list, so officers whose stored state is
     * POLICE_DUTY but who are offline do not count toward the three-officer rule in canArrest.
     */
    public int onlineDutyCount(MinecraftServer server) { int n = 0; for (ServerPlayer p : server.m_6846_().m_11314_()) if (onDuty(p.m_20148_())) n++; return n; }

    public boolean hasSnapshot(UUID id, String k) { return snapshotTag(id).m_128425_(k, 10); }
    /**
     * The slot under k is handed back through m_6426_ rather than as the stored tag itself.
     */
    public CompoundTag snapshot(UUID id, String k) { return snapshotTag(id).m_128469_(k).m_6426_(); }
    public void putSnapshot(UUID id, String k, CompoundTag t) { snapshotTag(id).m_128365_(k, t.m_6426_()); m_77762_(); }
    public void removeSnapshot(UUID id, String k) { snapshotTag(id).m_128473_(k); m_77762_(); }

    public int xp(UUID id) { return playerTag(id).m_128451_("xp"); }
    /**
     * One level per 1000 xp, clamped to 1..50. For example, 12345 xp gives 1 + 12 = level 13, and
     * xpIntoLevel gives 345.
     */
    public int level(UUID id) { return Math.max(1, Math.min(50, 1 + xp(id) / 1000)); }
    public int xpIntoLevel(UUID id) { return xp(id) % 1000; }
    /**
     * Zero or negative amounts are ignored. Total xp is capped at 49000, which is exactly level
     * 50, so xp never builds up past the top level.
     */
    public void addXp(UUID id, int amount) { if (amount <= 0) return; playerTag(id).m_128405_("xp", Math.min(49000, xp(id) + amount)); m_77762_(); }
    /**
     * Clamps the level to 1..50 and sets xp to the start of that level. A request for 51 becomes
     * 50 and stores 49000, and a request for 0 becomes 1 and stores 0.
     */
    public void setLevel(UUID id, int newLevel) { newLevel = Math.max(1, Math.min(50, newLevel)); playerTag(id).m_128405_("xp", (newLevel - 1) * 1000); m_77762_(); }
    /**
     * Scales linearly from 1.0 at level 1 to the configured maximum at level 50. With a maximum of
     * 2.0, level 25 gives 1 + 1.0 * 24/49, about 1.49.
     */
    public double salaryMultiplier(UUID id) { return 1.0 + (CalteVelDrugsConfig.POLICE_MAX_SALARY_MULTIPLIER.get() - 1.0) * ((level(id) - 1) / 49.0); }
    /**
     * Thresholds are checked from the top down, so a level gets the highest rank it reaches. Level
     * 35 fails >= 50 and >= 40, then passes >= 30 and becomes Sergeant.
     */
    public String rank(UUID id) { int l = level(id); return l >= 50 ? "Captain" : l >= 40 ? "Lieutenant" : l >= 30 ? "Sergeant" : l >= 20 ? "Senior Officer" : l >= 10 ? "Officer" : "Cadet"; }

    public boolean cuffed(UUID id) { return playerTag(id).m_128471_("cuffed"); }
    public String cuffType(UUID id) { return playerTag(id).m_128461_("cuffType"); }
    /**
     * Returns null whenever the stored text cannot be parsed as a UUID, for example after
     * clearCuffed has removed the key.
     */
    public UUID cuffedBy(UUID id) { try { return UUID.fromString(playerTag(id).m_128461_("cuffedBy")); } catch (Exception e) { return null; } }
    /**
     * A null type is stored as police, but the raw type, possibly null, is what goes into history.
     * There safe turns null into an empty detail.
     */
    public void setCuffed(UUID target, UUID by, String type) { CompoundTag p = playerTag(target); p.m_128379_("cuffed", true); p.m_128359_("cuffedBy", by == null ? "" : by.toString()); p.m_128359_("cuffType", type == null ? "police" : type); history(target, "CUFFED", type); m_77762_(); }
    public void clearCuffed(UUID target) { CompoundTag p = playerTag(target); p.m_128379_("cuffed", false); p.m_128473_("cuffedBy"); p.m_128473_("cuffType"); history(target, "UNCUFFED", ""); m_77762_(); }

    /**
     * Cooldowns share the player record with other fields, so their keys get a cd. prefix. The
     * arrest cooldown, for example, is stored as cd.arrest.<target uuid>.
     */
    public long cooldown(UUID id, String k) { return playerTag(id).m_128454_("cd." + k); }
    public void cooldown(UUID id, String k, long until) { playerTag(id).m_128356_("cd." + k, until); m_77762_(); }
    /**
     * Holds an absolute until time. The cooldown is ready once that time is at or before now.
     */
    public boolean cooldownReady(UUID id, String k, long now) { return cooldown(id, k) <= now; }

    /**
     * Takes the next id from nextCase and advances the counter before building the case, so ids
     * are never reused even if later steps change. Title, description and suspect are passed
     * through safe with their own length limits.
     */
    public int createCase(ServerPlayer officer, String suspect, String title, String description) {
        int id = root.m_128451_("nextCase");
        root.m_128405_("nextCase", id + 1);
        CompoundTag c = new CompoundTag(); c.m_128405_("id", id); c.m_128359_("title", safe(title, 64)); c.m_128359_("description", safe(description, 600)); c.m_128359_("suspect", safe(suspect, 32)); c.m_128362_("officer", officer.m_20148_()); c.m_128359_("officerName", officer.m_36316_().getName()); c.m_128359_("status", "OPEN"); c.m_128356_("created", System.currentTimeMillis()); c.m_128365_("evidenceIds", new ListTag()); c.m_128365_("notes", new ListTag()); c.m_128365_("timeline", new ListTag());
        timeline(c, "CASE CREATED", officer.m_36316_().getName() + " opened the case");
        map("cases").m_128365_(Integer.toString(id), c);
        audit("CASE_CREATE", officer.m_20148_(), null, "case=" + id);
        m_77762_(); return id;
    }
    public void addCaseNote(ServerPlayer officer, int caseId, String text) { CompoundTag c = caseTag(caseId); if (c == null) return; ListTag l = c.m_128437_("notes", 10); CompoundTag n = new CompoundTag(); n.m_128359_("author", officer.m_36316_().getName()); n.m_128359_("text", safe(text, 300)); n.m_128356_("time", System.currentTimeMillis()); l.add(n); c.m_128365_("notes", l); timeline(c, "NOTE", officer.m_36316_().getName() + ": " + safe(text, 100)); audit("CASE_NOTE", officer.m_20148_(), null, "case=" + caseId); m_77762_(); }
    /**
     * The status is uppercased and must be one of the six listed values. Anything else, such as a
     * misspelled status, returns silently without a timeline entry or audit.
     */
    public void setCaseStatus(ServerPlayer officer, int caseId, String status) { CompoundTag c = caseTag(caseId); if (c == null) return; String s = safe(status, 32).toUpperCase(Locale.ROOT); if (!Set.of("OPEN","INVESTIGATING","WARRANT_REQUESTED","WARRANT_APPROVED","ARRESTABLE","CLOSED").contains(s)) return; c.m_128359_("status", s); timeline(c, "STATUS", s); audit("CASE_STATUS", officer.m_20148_(), null, "case=" + caseId + " status=" + s); m_77762_(); }
    /**
     * Keeps at most 100 timeline rows per case by dropping the oldest from the front after each
     * append. Text is cut to 180 characters.
     */
    private void timeline(CompoundTag c, String type, String text) { ListTag l = c.m_128437_("timeline", 10); CompoundTag row = new CompoundTag(); row.m_128359_("type", type); row.m_128359_("text", safe(text, 180)); row.m_128356_("time", System.currentTimeMillis()); l.add(row); while (l.size() > 100) l.remove(0); c.m_128365_("timeline", l); }
    /**
     * Returns null for an unknown id. Callers check for null and do nothing in that case.
     */
    public CompoundTag caseTag(int id) { CompoundTag m = map("cases"); String k = Integer.toString(id); return m.m_128425_(k, 10) ? m.m_128469_(k) : null; }
    /**
     * Lists every stored case, sorted by id in descending order so the newest case comes first.
     * autoPersonWarrant relies on this order.
     */
    public Collection<CompoundTag> casesFor(UUID ignoredOfficer) { List<CompoundTag> out = new ArrayList<>(); CompoundTag m = map("cases"); for (String k : m.m_128431_()) out.add(m.m_128469_(k).m_6426_()); out.sort(Comparator.comparingInt(c -> -c.m_128451_("id"))); return out; }
    /**
     * The suspect name is matched case-insensitively, and every status other than CLOSED counts as
     * active.
     */
    public int activeCaseCount(String suspect) { int n = 0; for (CompoundTag c : casesFor(null)) if (c.m_128461_("suspect").equalsIgnoreCase(suspect) && !"CLOSED".equals(c.m_128461_("status"))) n++; return n; }

    /**
     * The evidence is stored even when caseId matches no case. In that case it still counts toward
     * the suspect's totals used by autoPersonWarrant.
     */
    public int addEvidence(ServerPlayer officer, String suspect, int caseId, String type, int weight, String description, CompoundTag item) {
        int id = root.m_128451_("nextEvidence");
        root.m_128405_("nextEvidence", id + 1);
        // Weight is clamped to 0..10, so 15 is stored as 10 and -3 as 0.
        CompoundTag e = new CompoundTag(); e.m_128405_("id", id); e.m_128359_("type", safe(type, 32)); e.m_128359_("suspect", safe(suspect, 32)); e.m_128362_("officer", officer.m_20148_()); e.m_128359_("officerName", officer.m_36316_().getName()); e.m_128405_("caseId", caseId); e.m_128405_("weight", Math.max(0, Math.min(10, weight))); e.m_128359_("description", safe(description, 300)); e.m_128356_("created", System.currentTimeMillis()); e.m_128365_("chain", new ListTag());
        chain(e, officer.m_36316_().getName(), "COLLECTED");
        if (item != null && !item.m_128456_()) e.m_128365_("item", item.m_6426_());
        map("evidence").m_128365_(Integer.toString(id), e);
        // Links the evidence id to the case, moves an OPEN case to INVESTIGATING, and leaves other
        // statuses unchanged.
        CompoundTag c = caseTag(caseId); if (c != null) { ListTag ids = c.m_128437_("evidenceIds", 8); ids.add(StringTag.m_129297_(Integer.toString(id))); c.m_128365_("evidenceIds", ids); if ("OPEN".equals(c.m_128461_("status"))) c.m_128359_("status", "INVESTIGATING"); timeline(c, "EVIDENCE", "#"+id+" "+safe(description, 90)); }
        audit("EVIDENCE_ADD", officer.m_20148_(), null, "evidence=" + id + " case=" + caseId);
        // Runs after the new evidence is stored, so the suspect-wide score and source count
        // already include it.
        autoPersonWarrant(officer, suspect);
        m_77762_(); return id;
    }
    /**
     * Appends a chain-of-custody row with the actor, action and time. Unlike the timeline, this
     * list has no size cap.
     */
    private void chain(CompoundTag e, String actor, String action) { ListTag l = e.m_128437_("chain", 10); CompoundTag c = new CompoundTag(); c.m_128359_("actor", safe(actor, 32)); c.m_128359_("action", safe(action, 64)); c.m_128356_("time", System.currentTimeMillis()); l.add(c); e.m_128365_("chain", l); }
    public Collection<CompoundTag> evidenceForOfficer(UUID ignoredOfficer) { List<CompoundTag> out = new ArrayList<>(); CompoundTag m = map("evidence"); for (String k : m.m_128431_()) out.add(m.m_128469_(k).m_6426_()); out.sort(Comparator.comparingInt(e -> -e.m_128451_("id"))); return out; }
    /**
     * Sums the weights of all evidence filed under the case. For example, items weighing 4, 3 and
     * 5 give a score of 12.
     */
    public int evidenceScore(int caseId) { int s = 0; for (String k : map("evidence").m_128431_()) { CompoundTag e = map("evidence").m_128469_(k); if (e.m_128451_("caseId") == caseId) s += e.m_128451_("weight"); } return s; }
    /**
     * Counts distinct evidence types, not items. Types photo, photo and witness give 2 sources.
     */
    public int evidenceSources(int caseId) { Set<String> s = new HashSet<>(); for (String k : map("evidence").m_128431_()) { CompoundTag e = map("evidence").m_128469_(k); if (e.m_128451_("caseId") == caseId) s.add(e.m_128461_("type")); } return s.size(); }
    /**
     * Same sum as evidenceScore but across every case, matched on the suspect name
     * case-insensitively.
     */
    private int suspectEvidenceScore(String suspect) { int s = 0; for (String k : map("evidence").m_128431_()) { CompoundTag e = map("evidence").m_128469_(k); if (e.m_128461_("suspect").equalsIgnoreCase(suspect)) s += e.m_128451_("weight"); } return s; }
    private int suspectEvidenceSources(String suspect) { Set<String> s = new HashSet<>(); for (String k : map("evidence").m_128431_()) { CompoundTag e = map("evidence").m_128469_(k); if (e.m_128461_("suspect").equalsIgnoreCase(suspect)) s.add(e.m_128461_("type")); } return s.size(); }


    /**
     * Reports score, sources, needScore, needSources and ready for one warrant type without
     * creating anything. clientSnapshot uses it to show progress.
     */
    public CompoundTag warrantRequirements(int caseId, String type) {
        String t = type == null ? "PERSON" : type.toUpperCase(Locale.ROOT);
        // The type is picked by prefix: BUS gives business points, HOUSE gives house points, and
        // anything else, including null, gives person points.
        int need = t.startsWith("BUS") ? CalteVelDrugsConfig.POLICE_WARRANT_BUSINESS_POINTS.get() : t.startsWith("HOUSE") ? CalteVelDrugsConfig.POLICE_WARRANT_HOUSE_POINTS.get() : CalteVelDrugsConfig.POLICE_WARRANT_PERSON_POINTS.get();
        // Only types starting with PERSON need a single source. An unrecognised type such as
        // VEHICLE uses person points but needs 2 sources.
        int sources = t.startsWith("PERSON") ? 1 : 2;
        CompoundTag r = new CompoundTag(); r.m_128405_("score", evidenceScore(caseId)); r.m_128405_("needScore", need); r.m_128405_("sources", evidenceSources(caseId)); r.m_128405_("needSources", sources); r.m_128379_("ready", r.m_128451_("score") >= need && r.m_128451_("sources") >= sources); return r;
    }
    private boolean hasAnyActiveWarrant(String target, long now) { return hasValidWarrant(null, target, now); }
    /**
     * Issues a PERSON warrant without a request once all of these hold: the suspect is named, no
     * approved warrant is still running, there are at least 3 non-closed cases, and the
     * suspect-wide evidence reaches the configured person points from at least 2 distinct types.
     */
    private void autoPersonWarrant(ServerPlayer officer, String suspect) {
        if (suspect == null || suspect.isBlank()) return;
        long now = System.currentTimeMillis();
        if (hasAnyActiveWarrant(suspect, now)) return;
        if (activeCaseCount(suspect) < 3) return;
        if (suspectEvidenceScore(suspect) < CalteVelDrugsConfig.POLICE_WARRANT_PERSON_POINTS.get() || suspectEvidenceSources(suspect) < 2) return;

        // Attach the automatic warrant to the newest open/active case for this suspect.
        CompoundTag newest = null;
        // Because casesFor is sorted by id descending, the first match is the newest non-closed
        // case for this suspect.
        for (CompoundTag c : casesFor(null)) {
            if (c.m_128461_("suspect").equalsIgnoreCase(suspect) && !"CLOSED".equals(c.m_128461_("status"))) { newest = c; break; }
        }
        if (newest == null) return;
        int id = root.m_128451_("nextWarrant");
        root.m_128405_("nextWarrant", id + 1);
        // Expiry is now plus the configured minutes times 60000. For example, 30 minutes gives
        // 1800000 ms.
        CompoundTag w = new CompoundTag(); w.m_128405_("id", id); w.m_128405_("caseId", newest.m_128451_("id")); w.m_128359_("type", "PERSON"); w.m_128359_("target", suspect); w.m_128356_("created", now); w.m_128356_("expires", now + CalteVelDrugsConfig.POLICE_WARRANT_DURATION_MINUTES.get() * 60000L); w.m_128362_("officer", officer.m_20148_()); w.m_128359_("status", "APPROVED"); w.m_128379_("automatic", true); w.m_128405_("requiredOfficers", 3);
        map("warrants").m_128365_(Integer.toString(id), w);
        // The status change and timeline entry are written to the tag returned by caseTag for the
        // chosen id.
        CompoundTag real = caseTag(newest.m_128451_("id"));
        if (real != null) { real.m_128359_("status", "WARRANT_APPROVED"); timeline(real, "AUTO WARRANT", "PERSON #"+id+" after 3+ linked cases"); }
        audit("WARRANT_AUTO_APPROVED", officer.m_20148_(), null, "warrant=" + id + " suspect=" + suspect);
        m_77762_();
    }
    /**
     * Point thresholds come from the caller, not from config, and the type uses the same prefix
     * rules as warrantRequirements.
     */
    public Result requestWarrant(ServerPlayer officer, int caseId, String type, int personPoints, int housePoints, int businessPoints, long durationMs) {
        CompoundTag c = caseTag(caseId);
        if (c == null) return new Result(false, "Case not found", -1);
        String t = type == null ? "PERSON" : type.toUpperCase(Locale.ROOT);
        int need = t.startsWith("BUS") ? businessPoints : t.startsWith("HOUSE") ? housePoints : personPoints;
        int needSources = t.startsWith("PERSON") ? 1 : 2;
        int score = evidenceScore(caseId), sources = evidenceSources(caseId);
        // An already-approved case keeps its status. Any other case is marked WARRANT_REQUESTED
        // even if the request then fails.
        if (!"WARRANT_APPROVED".equals(c.m_128461_("status"))) c.m_128359_("status", "WARRANT_REQUESTED");
        timeline(c, "WARRANT REQUEST", t);
        // On failure the status and timeline changes above are still saved via m_77762_. The
        // message reports what was needed against what the case has.
        if (score < need || sources < needSources) {
            m_77762_(); return new Result(false, "Need " + need + " points / " + needSources + " sources. Current " + score + " / " + sources, -1);
        }
        int id = root.m_128451_("nextWarrant");
        root.m_128405_("nextWarrant", id + 1);
        CompoundTag w = new CompoundTag(); w.m_128405_("id", id); w.m_128405_("caseId", caseId); w.m_128359_("type", t); w.m_128359_("target", c.m_128461_("suspect")); w.m_128356_("created", System.currentTimeMillis()); w.m_128356_("expires", System.currentTimeMillis() + durationMs); w.m_128362_("officer", officer.m_20148_()); w.m_128359_("status", "APPROVED"); w.m_128405_("requiredOfficers", 3);
        map("warrants").m_128365_(Integer.toString(id), w);
        c.m_128359_("status", "WARRANT_APPROVED");
        timeline(c, "WARRANT APPROVED", t + " #" + id);
        audit("WARRANT_APPROVED", officer.m_20148_(), null, "warrant=" + id + " case=" + caseId);
        m_77762_(); return new Result(true, "Warrant approved. Minimum 3 on-duty officers are required for warrant operations.", id);
    }
    /**
     * True if any warrant of any type names the target (case-insensitively), is still APPROVED and
     * expires strictly after now.
     */
    public boolean hasValidWarrant(UUID ignoredOfficer, String target, long now) { for (String k : map("warrants").m_128431_()) { CompoundTag w = map("warrants").m_128469_(k); if (w.m_128461_("target").equalsIgnoreCase(target) && w.m_128454_("expires") > now && "APPROVED".equals(w.m_128461_("status"))) return true; } return false; }
    /**
     * Approved warrants whose expiry is at or before now have their stored status rewritten to
     * EXPIRED before being listed. The list is sorted newest id first.
     */
    public Collection<CompoundTag> warrantsFor(UUID ignoredOfficer) { List<CompoundTag> out = new ArrayList<>(); long now = System.currentTimeMillis(); for (String k : map("warrants").m_128431_()) { CompoundTag w = map("warrants").m_128469_(k); if (w.m_128454_("expires") <= now && "APPROVED".equals(w.m_128461_("status"))) w.m_128359_("status", "EXPIRED"); out.add(w.m_6426_()); } out.sort(Comparator.comparingInt(w -> -w.m_128451_("id"))); return out; }

    /**
     * Expired calls are purged first, so the id counter advances only after old entries are
     * dropped.
     */
    public int addDispatch(String type, String location, String suspect, String detail) {
        purgeDispatch();
        int id = root.m_128451_("nextDispatch");
        root.m_128405_("nextDispatch", id + 1);
        CompoundTag d = new CompoundTag(); d.m_128405_("id", id); d.m_128359_("type", safe(type, 48)); d.m_128359_("location", safe(location, 80)); d.m_128359_("suspect", safe(suspect, 32)); d.m_128359_("detail", safe(detail, 160)); d.m_128356_("created", System.currentTimeMillis()); d.m_128359_("status", "ACTIVE");
        map("dispatch").m_128365_(Integer.toString(id), d);
        m_77762_(); return id;
    }
    /**
     * Keys are collected first and removed in a second loop, so the key set is not changed while
     * it is being walked. m_77762_ runs only when something was actually removed.
     */
    private void purgeDispatch() { long cutoff = System.currentTimeMillis() - DISPATCH_TTL_MS; List<String> remove = new ArrayList<>(); for (String k : map("dispatch").m_128431_()) if (map("dispatch").m_128469_(k).m_128454_("created") < cutoff) remove.add(k); for (String k : remove) map("dispatch").m_128473_(k); if (!remove.isEmpty()) m_77762_(); }
    /**
     * Purges first, then returns at most the 20 most recently created calls, newest first.
     */
    public ListTag dispatchSnapshot() { purgeDispatch(); List<CompoundTag> list = new ArrayList<>(); for (String k : map("dispatch").m_128431_()) list.add(map("dispatch").m_128469_(k).m_6426_()); list.sort(Comparator.comparingLong((CompoundTag c) -> -c.m_128454_("created"))); ListTag out = new ListTag(); for (int i = 0; i < Math.min(20, list.size()); i++) out.add(list.get(i)); return out; }

    public void markArrest(ServerPlayer officer, ServerPlayer target, int caseId, long cooldownMs) {
        long now = System.currentTimeMillis();
        // The cooldown is stored per officer and target pair, so one officer's cooldown on a
        // target does not block other officers.
        cooldown(officer.m_20148_(), "arrest." + target.m_20148_(), now + cooldownMs);
        CompoundTag tp = playerTag(target.m_20148_());
        tp.m_128356_("lastArrestAt", now);
        tp.m_128405_("lastArrestCase", caseId);
        tp.m_128405_("arrests", tp.m_128451_("arrests") + 1);
        history(target.m_20148_(), "ARREST", "case #" + caseId + " by " + officer.m_36316_().getName());
        CompoundTag c = caseTag(caseId);
        // Processing an arrest closes the case and sets processedArrest, which makes canArrest
        // reject the same case from then on.
        if (c != null) { c.m_128379_("processedArrest", true); c.m_128356_("processedArrestAt", now); c.m_128362_("processedArrestOfficer", officer.m_20148_()); c.m_128359_("status", "CLOSED"); timeline(c, "ARREST PROCESSED", target.m_36316_().getName()); }
        audit("ARREST", officer.m_20148_(), target.m_20148_(), "case=" + caseId);
        addXp(officer.m_20148_(), CalteVelDrugsConfig.POLICE_XP_ARREST.get());
        m_77762_();
    }
    public boolean canArrest(ServerPlayer officer, ServerPlayer target, int caseId, long now) {
        // The case must exist, not yet be processed, and name this target's profile name as
        // suspect (case-insensitively).
        CompoundTag c = caseTag(caseId); if (c == null || c.m_128471_("processedArrest") || !c.m_128461_("suspect").equalsIgnoreCase(target.m_36316_().getName())) return false;
        boolean warrant = hasValidWarrant(officer.m_20148_(), target.m_36316_().getName(), now);
        // Without a warrant, the case needs an evidence score above zero.
        if (evidenceScore(caseId) <= 0 && !warrant) return false;
        // Arrests that use a warrant on a WARRANT_APPROVED case need at least 3 on-duty officers
        // online.
        if (warrant && "WARRANT_APPROVED".equals(c.m_128461_("status")) && onlineDutyCount(officer.f_8924_) < 3) return false;
        // Once the target has been arrested, only cases created after that arrest can be used, so
        // an older case cannot be reused for a new arrest.
        long last = playerTag(target.m_20148_()).m_128454_("lastArrestAt"); if (last > 0 && c.m_128454_("created") <= last) return false;
        return cooldownReady(officer.m_20148_(), "arrest." + target.m_20148_(), now);
    }

    public void recordCitation(UUID target, String officer) { CompoundTag p = playerTag(target); p.m_128405_("citations", p.m_128451_("citations") + 1); history(target, "CITATION", officer); m_77762_(); }
    public int citations(UUID id) { return playerTag(id).m_128451_("citations"); }
    public int arrests(UUID id) { return playerTag(id).m_128451_("arrests"); }
    public ListTag history(UUID id) { return playerTag(id).m_128437_("history", 10).m_6426_(); }
    /**
     * Keeps the newest 60 entries per player, dropping from the front, with detail cut to 140
     * characters.
     */
    private void history(UUID id, String type, String detail) { ListTag l = playerTag(id).m_128437_("history", 10); CompoundTag h = new CompoundTag(); h.m_128359_("type", type); h.m_128359_("detail", safe(detail, 140)); h.m_128356_("time", System.currentTimeMillis()); l.add(h); while (l.size() > 60) l.remove(0); playerTag(id).m_128365_("history", l); }

    public void audit(String action, UUID actor, UUID target, String detail) {
        ListTag l = root.m_128437_("audit", 10);
        CompoundTag entry = new CompoundTag(); entry.m_128359_("action", action); if (actor != null) entry.m_128362_("actor", actor); if (target != null) entry.m_128362_("target", target); entry.m_128359_("detail", safe(detail, 240)); entry.m_128356_("time", System.currentTimeMillis());
        // The global audit log is capped at 2000 entries, and the oldest are removed first.
        l.add(entry); while (l.size() > 2000) l.remove(0); root.m_128365_("audit", l); m_77762_();
    }

    public CompoundTag clientSnapshot(ServerPlayer p) {
        CompoundTag out = new CompoundTag();
        UUID u = p.m_20148_();
        // xp here is progress within the current level (xpIntoLevel), not total xp.
        out.m_128359_("officer", p.m_36316_().getName()); out.m_128405_("level", level(u)); out.m_128405_("xp", xpIntoLevel(u)); out.m_128359_("rank", rank(u)); out.m_128347_("salary", salaryMultiplier(u)); out.m_128379_("onDuty", onDuty(u)); out.m_128379_("cuffed", cuffed(u)); out.m_128405_("onDutyCount", onlineDutyCount(p.f_8924_));
        // Each case entry is extended with its score, sources and the requirement tags for all
        // three warrant types, so no further lookups are needed to show warrant progress.
        ListTag cs = new ListTag(); for (CompoundTag c : casesFor(u)) { CompoundTag s = c.m_6426_(); s.m_128405_("score", evidenceScore(c.m_128451_("id"))); s.m_128405_("sources", evidenceSources(c.m_128451_("id"))); s.m_128365_("personReq", warrantRequirements(c.m_128451_("id"), "PERSON")); s.m_128365_("houseReq", warrantRequirements(c.m_128451_("id"), "HOUSE")); s.m_128365_("businessReq", warrantRequirements(c.m_128451_("id"), "BUSINESS")); cs.add(s); } out.m_128365_("cases", cs);
        ListTag es = new ListTag(); for (CompoundTag e : evidenceForOfficer(u)) es.add(e.m_6426_()); out.m_128365_("evidence", es);
        // Going through warrantsFor also rewrites lapsed approved warrants to EXPIRED in stored
        // data.
        ListTag ws = new ListTag(); for (CompoundTag w : warrantsFor(u)) ws.add(w.m_6426_()); out.m_128365_("warrants", ws);
        out.m_128365_("dispatch", dispatchSnapshot()); out.m_128379_("tutorial", playerTag(u).m_128471_("tutorial"));
        return out;
    }
    public void tutorial(UUID id, boolean enabled) { playerTag(id).m_128379_("tutorial", enabled); m_77762_(); }

    /**
     * Null becomes empty text. Line breaks become spaces, the result is trimmed, and then it is
     * cut to max characters. A 70-character title is stored as its first 64.
     */
    private static String safe(String s, int max) { if (s == null) return ""; s = s.replace('\n', ' ').replace('\r', ' ').trim(); return s.length() > max ? s.substring(0, max) : s; }
    /**
     * ok reports success, message explains the outcome, and id holds the new warrant id, or -1
     * when nothing was created.
     */
    public record Result(boolean ok, String message, int id) {}
}
