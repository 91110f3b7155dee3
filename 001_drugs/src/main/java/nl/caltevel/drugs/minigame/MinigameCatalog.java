/*
 * Holds a fixed table of seven minigame definitions, each with an unlock level, a fail timer in
 * seconds and difficulty bounds. From that table it derives which minigames a profession level
 * unlocks and how hard each one plays. Difficulty rises with levels past the unlock point and
 * falls with better equipment, always clamped to the definition's own range.
 */
package nl.caltevel.drugs.minigame;

import java.util.List;

public final class MinigameCatalog {
    public enum Type { STABILITY_GRID, SEQUENCE_MEMORY, PRESSURE_ROUTING, PRECISION_TIMING, CONTAMINATION_SORT, BATCH_BALANCE, PACKAGING_RUSH }
    public record Definition(Type type, int unlockLevel, int failSeconds, int baseDifficulty, int maxDifficulty, String shortDescription) {}
    /**
     * Entries are listed in ascending unlock level, and unlockedAt keeps this order. List.of makes
     * the list unmodifiable, so all() can hand it out directly.
     */
    private static final List<Definition> DEFINITIONS = List.of(
            new Definition(Type.PRECISION_TIMING, 1, 20, 2, 8, "Hit several shrinking timing windows before the hard timer expires."),
            new Definition(Type.SEQUENCE_MEMORY, 5, 22, 2, 10, "Repeat an increasingly long fictional machine-control sequence."),
            new Definition(Type.STABILITY_GRID, 12, 18, 3, 10, "Keep multiple moving gauges inside target zones at the same time."),
            new Definition(Type.CONTAMINATION_SORT, 20, 16, 4, 10, "Remove invalid samples from a changing grid with limited mistakes."),
            new Definition(Type.PRESSURE_ROUTING, 30, 18, 4, 10, "Rotate abstract pipe nodes into a valid path before time runs out."),
            new Definition(Type.BATCH_BALANCE, 42, 17, 5, 10, "Distribute limited fictional resources over several competing gauges."),
            new Definition(Type.PACKAGING_RUSH, 55, 15, 5, 10, "Finish a changing set of quantity and quality checks under pressure."));

    public static List<Definition> all() { return DEFINITIONS; }
    public static List<Definition> unlockedAt(int level) { return DEFINITIONS.stream().filter(d -> level >= d.unlockLevel()).toList(); }
    public static int scaledDifficulty(Definition d, int professionLevel, int equipmentTier) {
        // Worked example for PRECISION_TIMING (unlock 1, base 2, max 8) at level 46 with tier 3:
        // pressure is 45/15 = 3 and relief is 2, giving 2+3-2 = 3 inside [2,8]. At tier 5 the sum
        // would be 2+3-4 = 1, which is raised back to base 2.
        int progressionPressure = Math.max(0, professionLevel - d.unlockLevel()) / 15;
        int equipmentRelief = Math.max(0, equipmentTier - 1);
        return Math.max(d.baseDifficulty(), Math.min(d.maxDifficulty(), d.baseDifficulty() + progressionPressure - equipmentRelief));
    }
    private MinigameCatalog() {}
}
