/*
 * Holds a fixed table of unlocks at set levels, each with an earning bonus percent, plus queries
 * that compare a player level against it. Entries are listed in rising level order and their
 * bonuses also rise, and the lookups depend on both. A level reaches an unlock when it is equal to
 * or above that unlock's level.
 */
package nl.caltevel.drugs.progression;

import java.util.List;
import java.util.Optional;

/**
 * Content ladder from level 1 to 100. Unlocks are based only on Level.
 */
public final class ProgressionLadder {
    /**
     * earningPercentBonus is a whole percent, running from 0 at level 1 up to 110 at level 100.
     */
    public record Unlock(int level, String id, String title, String description, int earningPercentBonus) {}

    /**
     * Keep entries sorted by level: nextAfter takes the first match in list order, so an
     * out-of-order entry would be skipped or returned too early.
     */
    private static final List<Unlock> UNLOCKS = List.of(
            new Unlock(1, "improvised", "Improvised Setup", "Start Cocaine/Shrooms gameplay with tiny batches and the lowest quality ceiling.", 0),
            new Unlock(5, "shrooms", "Grower I", "Unlock the first dedicated grow workflow and larger starter orders.", 3),
            new Unlock(10, "basic_tools", "Basic Lab Tools", "More reliable tools, slightly larger batches and better fail tolerance.", 6),
            new Unlock(12, "xtc", "XTC Line", "Unlock a new production family and higher-paying customers.", 8),
            new Unlock(15, "yield_1", "Yield I", "Small permanent yield improvement.", 10),
            new Unlock(20, "speed", "Speed Line", "Unlock faster batch gameplay and a stronger street-value tier.", 13),
            new Unlock(25, "specialization", "Specialization", "Choose a production, quality or street-sales focused bonus path.", 15),
            new Unlock(30, "meth", "Meth Line", "Unlock more difficult timed processing and a higher quality ceiling.", 20),
            new Unlock(35, "customers_2", "Connected Buyers", "Unlock larger Corner Selling quantities and stronger offers.", 23),
            new Unlock(40, "advanced_tools", "Advanced Lab Tools", "Better equipment condition, reduced waste and improved quality control.", 27),
            new Unlock(42, "ketamine", "Ketamine Line", "Unlock advanced refining gameplay.", 30),
            new Unlock(50, "professional_lab", "Professional Lab", "Unlock professional stations, bigger batches and a new visual lab tier.", 36),
            new Unlock(55, "opium", "Opium Line", "Unlock a second major plant-driven chain.", 40),
            new Unlock(60, "yield_2", "Yield II", "Large batch efficiency improvement.", 45),
            new Unlock(68, "lsd", "Precision Line", "Unlock the strictest precision-style minigames so far.", 52),
            new Unlock(70, "premium_quality", "Premium Quality", "Premium finished-product tier can now be achieved consistently.", 56),
            new Unlock(75, "customers_3", "High Rollers", "Unlock premium buyers and larger requested quantities.", 62),
            new Unlock(80, "industrial_tools", "Industrial Equipment", "Unlock industrial-scale stations and high-capacity production.", 70),
            new Unlock(82, "heroin", "Heroin Line", "Unlock one of the highest-value late-game production families.", 76),
            new Unlock(90, "master_quality", "Master Quality Control", "Major quality/yield ceiling and rare-customer improvements.", 86),
            new Unlock(95, "research", "Research Product", "Unlock the endgame fictional production family.", 94),
            new Unlock(100, "master_lab", "Master Lab", "Maximum production tier, best customers, highest batch size and top earning ceiling.", 110)
    );

    public static List<Unlock> all() { return UNLOCKS; }
    /**
     * Includes the unlock at exactly the given level; a level below 1 gets an empty list.
     */
    public static List<Unlock> unlockedAt(int level) { return UNLOCKS.stream().filter(u -> level >= u.level()).toList(); }
    /**
     * Gives the lowest unlock strictly above the level, e.g. level 30 gives Connected Buyers at
     * 35, and nothing from level 100 on.
     */
    public static Optional<Unlock> nextAfter(int level) { return UNLOCKS.stream().filter(u -> u.level() > level).findFirst(); }
    /**
     * Gives the bonus of the highest unlock reached, because bonuses rise with level: level 33 has
     * reached Meth Line at 30 and gets 20. Below level 1 nothing is reached and the result is 0.
     */
    public static int earningBonusPercentAt(int level) { return UNLOCKS.stream().filter(u -> level >= u.level()).mapToInt(Unlock::earningPercentBonus).max().orElse(0); }

    private ProgressionLadder() {}
}
