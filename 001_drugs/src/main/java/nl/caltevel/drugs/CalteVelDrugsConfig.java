/*
 * Declares every server-side tunable as a ForgeConfigSpec value and builds them into one SPEC
 * inside a static initializer. Each field is a handle whose get() returns the value loaded from
 * the TOML file. push/pop pairs group keys into sections named progression, caltevel, minigames,
 * processTimers, overdose and police. A key name only has to be unique inside its section. SPEC
 * exists only once the whole static block has run, and the mod constructor registers it under a
 * fixed file name.
 */
package nl.caltevel.drugs;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * These are SERVER configs. On dedicated/Arclight servers Forge creates them automatically:
 *   <world>/serverconfig/caltevel-drugs-server.toml
 * They are server-authoritative.
 */
public final class CalteVelDrugsConfig {
    /**
     * Assigned last, after every define below, so the built spec contains all of them.
     */
    public static final ForgeConfigSpec SPEC;

    // Progression / profession scaling
    public static final ForgeConfigSpec.BooleanValue ENABLE_SINGLEPLAYER_PROGRESSION;
    /**
     * Bounded to 0.1 through 20 with 1.0 as the default; the lower bound keeps the multiplier
     * positive.
     */
    public static final ForgeConfigSpec.DoubleValue SINGLEPLAYER_XP_MULTIPLIER;
    /**
     * Same 0.1 to 20 range and neutral default of 1.0 as the XP multiplier.
     */
    public static final ForgeConfigSpec.DoubleValue SINGLEPLAYER_RESOURCE_MULTIPLIER;

    // Caltevel compatibility
    public static final ForgeConfigSpec.BooleanValue USE_CALTEVEL_BLACKMARKET_BRIDGE;
    /**
     * Both bridge switches and the Vault switch are plain booleans that default to true.
     */
    public static final ForgeConfigSpec.BooleanValue USE_CALTEVEL_CORNER_SELLING_BRIDGE;
    public static final ForgeConfigSpec.BooleanValue USE_DIRECT_VAULT_ECONOMY;

    // Minigames
    public static final ForgeConfigSpec.IntValue MINIGAME_FAIL_SECONDS;
    /**
     * Measured in milliseconds, unlike the second-based budgets around it: the default 4200 is 4.2
     * seconds, bounded to 1.5 through 15 seconds.
     */
    public static final ForgeConfigSpec.IntValue MEMORY_REVEAL_MILLIS;
    public static final ForgeConfigSpec.IntValue NATIVE_REVEAL_MILLIS;
    /**
     * Allows 1 to 6 mistakes, default 3.
     */
    public static final ForgeConfigSpec.IntValue NATIVE_MAX_MISTAKES;
    public static final ForgeConfigSpec.IntValue HUMIDITY_FAIL_SECONDS;
    /**
     * The humidity and heat budgets share a 10 to 120 second range, with defaults of 40 and 35.
     */
    public static final ForgeConfigSpec.IntValue METH_FAIL_SECONDS;

    /**
     * Every process timer is in seconds. Colonize is capped at 3600, while the other timers in
     * this section allow up to 7200.
     */
    public static final ForgeConfigSpec.IntValue SHROOM_COLONIZE_SECONDS;
    public static final ForgeConfigSpec.IntValue SHROOM_GROW_SECONDS;
    /**
     * This is the only timer with a lower bound above 1: the harvest window must be at least 5
     * seconds.
     */
    public static final ForgeConfigSpec.IntValue SHROOM_HARVEST_WINDOW_SECONDS;
    public static final ForgeConfigSpec.IntValue SHROOM_DRY_SECONDS;
    public static final ForgeConfigSpec.IntValue METH_PROCESS_SECONDS;
    public static final ForgeConfigSpec.IntValue COCA_PROCESS_SECONDS;

    /**
     * A double from 0.0 to 8.0, default 1.8. Setting it to 0 disables the bonus that its comment
     * describes.
     */
    public static final ForgeConfigSpec.DoubleValue LEVEL_QUALITY_BONUS_PER_10;
    /**
     * The three quality start levels (defaults 20, 50, 80) are each range-checked against 1 to 100
     * on their own; the spec does not require them to be in any order.
     */
    public static final ForgeConfigSpec.IntValue GOOD_QUALITY_CHANCE_START_LEVEL;
    public static final ForgeConfigSpec.IntValue PREMIUM_QUALITY_CHANCE_START_LEVEL;
    public static final ForgeConfigSpec.IntValue MASTERWORK_QUALITY_CHANCE_START_LEVEL;
    /**
     * Like the quality levels, the two bonus-yield levels (defaults 40 and 80) are checked
     * separately within 1 to 100.
     */
    public static final ForgeConfigSpec.IntValue BONUS_YIELD_LEVEL_1;
    public static final ForgeConfigSpec.IntValue BONUS_YIELD_LEVEL_2;

    // Overdose gameplay mechanic
    public static final ForgeConfigSpec.BooleanValue ENABLE_OVERDOSE;
    /**
     * Defaults to 20 packs inside the 60-second window of the next entry. The minimum of 2 means a
     * single pack can never reach the threshold.
     */
    public static final ForgeConfigSpec.IntValue OVERDOSE_PACKS;
    public static final ForgeConfigSpec.IntValue OVERDOSE_WINDOW_SECONDS;
    public static final ForgeConfigSpec.IntValue OVERDOSE_EFFECT_SECONDS;
    /**
     * Key "enabled" also exists in the overdose section; the two do not clash because they sit
     * under different section pushes.
     */
    public static final ForgeConfigSpec.BooleanValue POLICE_ENABLED;
    public static final ForgeConfigSpec.IntValue POLICE_CRIMINAL_CUFF_LEVEL;
    /**
     * Minutes, not seconds: the default of 90 is 5400 seconds, and the range runs from 5 minutes
     * to 720 minutes (12 hours).
     */
    public static final ForgeConfigSpec.IntValue POLICE_ARREST_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.IntValue POLICE_FRISK_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue POLICE_EVIDENCE_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue POLICE_CITATION_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue POLICE_CUFF_COOLDOWN_SECONDS;
    /**
     * Cuff escape uses a 25-second budget (8 to 120), a 30-second retry wait, 4 allowed mistakes
     * and a tolerance of 12 within 4 to 30.
     */
    public static final ForgeConfigSpec.IntValue POLICE_CUFF_ESCAPE_SECONDS;
    public static final ForgeConfigSpec.IntValue POLICE_CUFF_ESCAPE_RETRY_SECONDS;
    public static final ForgeConfigSpec.IntValue POLICE_CUFF_MAX_MISTAKES;
    public static final ForgeConfigSpec.IntValue POLICE_CUFF_TOLERANCE;
    public static final ForgeConfigSpec.IntValue POLICE_PROCESS_SECONDS;
    public static final ForgeConfigSpec.IntValue POLICE_PROCESS_MAX_MISTAKES;
    /**
     * The evidence weight and the three warrant point values are small positive integers; a value
     * of 0 is rejected by their lower bound of 1.
     */
    public static final ForgeConfigSpec.IntValue POLICE_EVIDENCE_CONTRABAND_WEIGHT;
    public static final ForgeConfigSpec.IntValue POLICE_WARRANT_PERSON_POINTS;
    public static final ForgeConfigSpec.IntValue POLICE_WARRANT_HOUSE_POINTS;
    public static final ForgeConfigSpec.IntValue POLICE_WARRANT_BUSINESS_POINTS;
    /**
     * Minutes again: the default of 120 is two hours, and the maximum of 1440 is one day.
     */
    public static final ForgeConfigSpec.IntValue POLICE_WARRANT_DURATION_MINUTES;
    /**
     * These four are free strings that are only type-checked as strings; nothing here checks that
     * they name real registry entries.
     */
    public static final ForgeConfigSpec.ConfigValue<String> POLICE_TACZ_GUN_ITEM;
    public static final ForgeConfigSpec.ConfigValue<String> POLICE_TACZ_GUN_ID;
    public static final ForgeConfigSpec.ConfigValue<String> POLICE_TACZ_AMMO_ITEM;
    public static final ForgeConfigSpec.ConfigValue<String> POLICE_TACZ_AMMO_ID;
    public static final ForgeConfigSpec.IntValue POLICE_TACZ_AMMO_COUNT;
    /**
     * Both lists accept only String elements. The jail kit defaults to one entry and the
     * extra-illegal list defaults to empty.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> POLICE_JAIL_KIT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> POLICE_EXTRA_ILLEGAL_ITEMS;
    public static final ForgeConfigSpec.BooleanValue POLICE_SCAN_SOPHISTICATED_BACKPACKS;
    public static final ForgeConfigSpec.BooleanValue POLICE_CONFISCATE_FROM_SOPHISTICATED_BACKPACKS;
    /**
     * A depth of 0 is allowed; the slot limit runs from 9 to 432 with a default of 216.
     */
    public static final ForgeConfigSpec.IntValue POLICE_BACKPACK_SCAN_DEPTH;
    public static final ForgeConfigSpec.IntValue POLICE_BACKPACK_SCAN_SLOT_LIMIT;
    /**
     * Bounded to 1.0 through 3.0, so the multiplier can never reduce pay below its base.
     */
    public static final ForgeConfigSpec.DoubleValue POLICE_MAX_SALARY_MULTIPLIER;
    /**
     * Every XP reward allows 0 as its lower bound, so any single reward can be switched off.
     */
    public static final ForgeConfigSpec.IntValue POLICE_XP_ARREST;
    public static final ForgeConfigSpec.IntValue POLICE_XP_EVIDENCE;
    public static final ForgeConfigSpec.IntValue POLICE_XP_CITATION;
    public static final ForgeConfigSpec.IntValue POLICE_XP_STATEMENT;

    static {
        // A single builder carries all sections; each push must be matched by a pop, or later keys
        // would nest inside the unclosed section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Builder comments attach to the next thing pushed or defined, so this text ends up on the
        // progression section.
        b.comment("Caltevel Crime economy server-authoritative settings. For dedicated/Arclight servers this file is generated automatically in <world>/serverconfig/caltevel-drugs-server.toml on startup.");

        b.push("progression");
        ENABLE_SINGLEPLAYER_PROGRESSION = b.define("enableSingleplayerProgression", true);
        SINGLEPLAYER_XP_MULTIPLIER = b.defineInRange("singleplayerXpMultiplier", 1.0D, 0.1D, 20.0D);
        SINGLEPLAYER_RESOURCE_MULTIPLIER = b.defineInRange("singleplayerResourceMultiplier", 1.0D, 0.1D, 20.0D);
        // The comment is chained directly onto the define so that it attaches to this key only.
        LEVEL_QUALITY_BONUS_PER_10 = b.comment("Extra hidden quality score granted per 10 profession levels. Higher level = better average batches.")
                .defineInRange("qualityBonusPer10Levels", 1.8D, 0.0D, 8.0D);
        GOOD_QUALITY_CHANCE_START_LEVEL = b.defineInRange("goodQualityBoostStartsAtLevel", 20, 1, 100);
        PREMIUM_QUALITY_CHANCE_START_LEVEL = b.defineInRange("premiumQualityBoostStartsAtLevel", 50, 1, 100);
        MASTERWORK_QUALITY_CHANCE_START_LEVEL = b.defineInRange("masterworkQualityBoostStartsAtLevel", 80, 1, 100);
        BONUS_YIELD_LEVEL_1 = b.defineInRange("bonusYieldLevel1", 40, 1, 100);
        BONUS_YIELD_LEVEL_2 = b.defineInRange("bonusYieldLevel2", 80, 1, 100);
        b.pop();

        b.push("caltevel");
        USE_CALTEVEL_BLACKMARKET_BRIDGE = b.comment("Use the CalteVelCore Skript bridge as fallback when direct Vault access is unavailable.")
                .define("useBlackMarketBridge", true);
        USE_CALTEVEL_CORNER_SELLING_BRIDGE = b.comment("Keep CalteVelCore Corner Selling compatibility enabled. Finished native products always retain Corner Selling NBT/lore markers.")
                .define("useCornerSellingBridge", true);
        USE_DIRECT_VAULT_ECONOMY = b.comment("On Arclight, read and withdraw the actual Vault balance through reflection. Falls back safely when Bukkit/Vault is absent.")
                .define("useDirectVaultEconomy", true);
        b.pop();

        b.push("minigames");
        MINIGAME_FAIL_SECONDS = b.comment("Default time budget for normal workstation minigame stages.")
                .defineInRange("baseFailSeconds", 28, 8, 120);
        MEMORY_REVEAL_MILLIS = b.comment("Minimum total reveal time for workstation memory sequences. Longer sequences automatically receive more time.")
                .defineInRange("memoryRevealMillis", 4200, 1500, 15000);
        NATIVE_REVEAL_MILLIS = b.comment("Reserved native challenge reveal/tuning value for compatibility.")
                .defineInRange("nativeRevealMillis", 3400, 1500, 10000);
        NATIVE_MAX_MISTAKES = b.comment("Mistakes allowed in native Shroom/Meth process challenges before failure.")
                .defineInRange("nativeMaxMistakes", 3, 1, 6);
        HUMIDITY_FAIL_SECONDS = b.comment("Time budget for the Shroom Tray humidity challenge.")
                .defineInRange("humidityChallengeSeconds", 40, 10, 120);
        METH_FAIL_SECONDS = b.comment("Time budget for the Heat Chamber temperature challenge.")
                .defineInRange("methChallengeSeconds", 35, 10, 120);
        b.pop();

        b.push("processTimers");
        SHROOM_COLONIZE_SECONDS = b.defineInRange("shroomColonizeSeconds", 20, 1, 3600);
        SHROOM_GROW_SECONDS = b.defineInRange("shroomGrowSeconds", 45, 1, 7200);
        SHROOM_HARVEST_WINDOW_SECONDS = b.defineInRange("shroomHarvestWindowSeconds", 60, 5, 7200);
        SHROOM_DRY_SECONDS = b.defineInRange("shroomDrySeconds", 30, 1, 7200);
        METH_PROCESS_SECONDS = b.defineInRange("methProcessSeconds", 35, 1, 7200);
        COCA_PROCESS_SECONDS = b.defineInRange("cocaProcessSeconds", 25, 1, 7200);
        b.pop();

        b.push("overdose");
        ENABLE_OVERDOSE = b.comment("Enable the gameplay overdose mechanic for finished Caltevel Crime economy products.")
                .define("enabled", true);
        OVERDOSE_PACKS = b.comment("Number of finished packs consumed inside the configured time window before overdose triggers.")
                .defineInRange("packs", 20, 2, 100);
        OVERDOSE_WINDOW_SECONDS = b.comment("Rolling consumption window in seconds.")
                .defineInRange("windowSeconds", 60, 10, 600);
        OVERDOSE_EFFECT_SECONDS = b.comment("Duration of the overdose debuffs after the threshold is reached.")
                .defineInRange("effectSeconds", 30, 5, 300);
        b.pop();

        b.push("police");
        POLICE_ENABLED = b.define("enabled", true);
        POLICE_CRIMINAL_CUFF_LEVEL = b.defineInRange("criminalCuffUnlockLevel", 15, 1, 100);
        POLICE_ARREST_COOLDOWN_MINUTES = b.defineInRange("arrestCooldownMinutes", 90, 5, 720);
        POLICE_FRISK_COOLDOWN_SECONDS = b.defineInRange("friskCooldownSeconds", 20, 1, 300);
        POLICE_EVIDENCE_COOLDOWN_SECONDS = b.defineInRange("evidenceCooldownSeconds", 20, 1, 300);
        POLICE_CITATION_COOLDOWN_SECONDS = b.defineInRange("citationCooldownSeconds", 120, 1, 3600);
        POLICE_CUFF_COOLDOWN_SECONDS = b.defineInRange("cuffCooldownSeconds", 20, 1, 300);
        POLICE_CUFF_ESCAPE_SECONDS = b.defineInRange("cuffEscapeSeconds", 25, 8, 120);
        POLICE_CUFF_ESCAPE_RETRY_SECONDS = b.defineInRange("cuffEscapeRetrySeconds", 30, 1, 600);
        POLICE_CUFF_MAX_MISTAKES = b.defineInRange("cuffEscapeMaxMistakes", 4, 1, 10);
        POLICE_CUFF_TOLERANCE = b.defineInRange("cuffEscapeTolerance", 12, 4, 30);
        POLICE_PROCESS_SECONDS = b.defineInRange("processingMinigameSeconds", 30, 10, 120);
        POLICE_PROCESS_MAX_MISTAKES = b.defineInRange("processingMaxMistakes", 3, 1, 8);
        POLICE_EVIDENCE_CONTRABAND_WEIGHT = b.defineInRange("contrabandEvidenceWeight", 3, 1, 10);
        POLICE_WARRANT_PERSON_POINTS = b.defineInRange("personWarrantPoints", 3, 1, 50);
        POLICE_WARRANT_HOUSE_POINTS = b.defineInRange("houseWarrantPoints", 5, 1, 50);
        POLICE_WARRANT_BUSINESS_POINTS = b.defineInRange("businessWarrantPoints", 6, 1, 50);
        POLICE_WARRANT_DURATION_MINUTES = b.defineInRange("warrantDurationMinutes", 120, 5, 1440);
        POLICE_TACZ_GUN_ITEM = b.define("taczGunItem", "tacz:modern_kinetic_gun");
        POLICE_TACZ_GUN_ID = b.define("taczGunId", "tacz:glock_17");
        POLICE_TACZ_AMMO_ITEM = b.define("taczAmmoItem", "tacz:ammo");
        POLICE_TACZ_AMMO_ID = b.define("taczAmmoId", "tacz:9mm");
        POLICE_TACZ_AMMO_COUNT = b.defineInRange("taczAmmoCount", 32, 1, 128);
        // The validator runs per element: any non-String entry in the file fails validation.
        POLICE_JAIL_KIT = b.defineList("jailKit", List.of("minecraft:bread*3"), o -> o instanceof String);
        POLICE_EXTRA_ILLEGAL_ITEMS = b.defineList("extraIllegalItems", List.of(), o -> o instanceof String);
        POLICE_SCAN_SOPHISTICATED_BACKPACKS = b.define("scanSophisticatedBackpacks", true);
        POLICE_CONFISCATE_FROM_SOPHISTICATED_BACKPACKS = b.define("confiscateFromSophisticatedBackpacks", true);
        POLICE_BACKPACK_SCAN_DEPTH = b.defineInRange("backpackScanDepth", 3, 0, 4);
        POLICE_BACKPACK_SCAN_SLOT_LIMIT = b.defineInRange("backpackScanSlotLimit", 216, 9, 432);
        POLICE_MAX_SALARY_MULTIPLIER = b.defineInRange("maxSalaryMultiplier", 1.5D, 1.0D, 3.0D);
        POLICE_XP_ARREST = b.defineInRange("xpPerValidArrest", 250, 0, 5000);
        POLICE_XP_EVIDENCE = b.defineInRange("xpPerContrabandEvidence", 50, 0, 1000);
        POLICE_XP_CITATION = b.defineInRange("xpPerCitation", 20, 0, 500);
        POLICE_XP_STATEMENT = b.defineInRange("xpPerStatement", 10, 0, 250);
        b.pop();

        // Built only after the final pop, so every section is closed before the spec is frozen.
        SPEC = b.build();
    }

    /**
     * Holds static handles only, so it is never instantiated.
     */
    private CalteVelDrugsConfig() {
    }
}
