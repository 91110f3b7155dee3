/*
 * Keeps a player's drug progression (level, current XP, lifetime XP, and counts of successful and
 * failed batches) in one tag under the GZDrugs key of the player's persistent data. Each writer
 * reads that tag, changes its fields and stores it back under the same key. get applies floors, so
 * stored values below them come out as level 1 and zeros.
 */
package nl.caltevel.drugs.progression;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stores drug progression on the player's persistent data under GZDrugs.
 * Level drives the unlocks; LifetimeXp keeps counting past the level cap.
 */
public final class PlayerDrugData {
    private static final String ROOT = "GZDrugs";

    public record Snapshot(int level, int xp, long lifetimeXp, int batches, int failed) {}

    public static Snapshot get(ServerPlayer p) {
        CompoundTag t = p.getPersistentData().m_128469_(ROOT);
        int level = Math.max(1, t.m_128451_("Level"));
        return new Snapshot(level, Math.max(0, t.m_128451_("Xp")), Math.max(0L, t.m_128454_("LifetimeXp")),
                Math.max(0, t.m_128451_("Batches")), Math.max(0, t.m_128451_("Failed")));
    }

    /**
     * XP needed to leave a level grows quadratically: level 1 needs 80+28+2 = 110, and level 10
     * needs 80+280+200 = 560.
     */
    public static int need(int level) {
        return 80 + level * 28 + level * level * 2;
    }

    public static Snapshot addXp(ServerPlayer p, int amount) {
        CompoundTag root = p.getPersistentData();
        CompoundTag t = root.m_128469_(ROOT);
        Snapshot s = get(p);
        int level = s.level();
        // Negative amounts add nothing, either to XP or to lifetime XP, which has no cap.
        int xp = s.xp() + Math.max(0, amount);
        long life = s.lifetimeXp() + Math.max(0, amount);

        // One call may climb several levels. At level 1 with 100 XP, adding 30 gives 130, which
        // pays 110 for level 2 and keeps 20, below the 144 that level 2 needs.
        while (level < 100 && xp >= need(level)) {
            xp -= need(level);
            level++;
        }

        t.m_128405_("Level", level);
        // Leftover XP is dropped once level 100 is reached.
        t.m_128405_("Xp", level >= 100 ? 0 : xp);
        t.m_128356_("LifetimeXp", life);
        root.m_128365_(ROOT, t);
        return get(p);
    }

    public static void setLevel(ServerPlayer p, int level) {
        CompoundTag root = p.getPersistentData();
        CompoundTag t = root.m_128469_(ROOT);
        t.m_128405_("Level", Math.max(1, Math.min(100, level)));
        t.m_128405_("Xp", 0);
        root.m_128365_(ROOT, t);
    }

    public static void batch(ServerPlayer p, boolean success) {
        CompoundTag root = p.getPersistentData();
        CompoundTag t = root.m_128469_(ROOT);
        String key = success ? "Batches" : "Failed";
        t.m_128405_(key, t.m_128451_(key) + 1);
        root.m_128365_(ROOT, t);
    }

    public static void copy(ServerPlayer o, ServerPlayer n) {
        if (o.getPersistentData().m_128441_(ROOT)) {
            n.getPersistentData().m_128365_(ROOT, o.getPersistentData().m_128469_(ROOT).m_6426_());
        }
    }

    private PlayerDrugData() {}
}
