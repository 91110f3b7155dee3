/*
 * Runs the server side of timed, multi-stage production minigames. start checks level, workstation
 * tier and ingredients, then beginStage builds a randomised Session for each stage and stores it
 * in ACTIVE under the player UUID. Each button press goes through action, which dispatches by
 * minigame kind to a handler; the handler copies the session with new progress and passes it to
 * finishOrSend or mistake. finishOrSend moves to the next stage once goal is reached, or calls
 * complete, which is the only place ingredients are taken and the output is given. fail removes
 * the session and sends a failed result.
 */
package nl.caltevel.drugs.gameplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.network.DrugNetwork;
import nl.caltevel.drugs.progression.PlayerDrugData;

public final class ProductionManager {
    public record Ingredient(Supplier<Item> item, int amount) {}
    /**
     * unlock is the profession level start requires, requiredTier is the minimum workstation tier,
     * minigame is the first stage's mode, and sequenceLength only feeds the memory-sequence
     * length.
     */
    public record Recipe(String id, String title, int unlock, int requiredTier, String minigame, int baseSeconds,
                         int sequenceLength, Supplier<Item> output, List<Ingredient> inputs) {}
    /**
     * Immutable per-stage state. current, targetMin, targetMax, aux and selected mean different
     * things per minigame (needle position and speed, pressure and drift, rotations left, packed
     * bin colours and sorted-item mask), and stateSince is the instant that timed values are
     * measured from.
     */
    public record Session(String drug, String title, String minigame, long deadline, long revealUntil, int[] sequence, int step,
                          int qualityScore, int stage, int stages, int mistakes, int maxMistakes,
                          int current, int targetMin, int targetMax, int aux, int selected, long stateSince) {}

    /**
     * Holds at most one session per player UUID; each new stage or production replaces the
     * previous entry.
     */
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    public static final List<Recipe> RECIPES = List.of(
            new Recipe("cocaine", "Cocaine", 1, 0, "MEMORY SEQUENCE", 20, 6, ModContent.COCAINE_FINISHED,
                    List.of(new Ingredient(ModContent.COCA_BASE, 1))),
            new Recipe("xtc", "XTC", 12, 0, "MEMORY SEQUENCE", 20, 7, ModContent.XTC_FINISHED,
                    List.of(new Ingredient(ModContent.SYNTHETIC_BASE, 2), new Ingredient(ModContent.TABLET_BLANK, 1))),
            new Recipe("speed", "Speed", 20, 0, "ROUTING PUZZLE", 19, 7, ModContent.SPEED_FINISHED,
                    List.of(new Ingredient(ModContent.SYNTHETIC_BASE, 2), new Ingredient(ModContent.STABILIZER, 1))),
            new Recipe("ketamine", "Ketamine", 42, 1, "SORTING", 19, 8, ModContent.KETAMINE_FINISHED,
                    List.of(new Ingredient(ModContent.LAB_REAGENT, 2), new Ingredient(ModContent.SEALED_VIAL, 1))),
            new Recipe("opium", "Opium", 55, 1, "PRESSURE CONTROL", 19, 8, ModContent.OPIUM_FINISHED,
                    List.of(new Ingredient(ModContent.BOTANICAL_RESIN, 3))),
            new Recipe("lsd", "LSD", 68, 2, "PRECISION BAR", 18, 9, ModContent.LSD_FINISHED,
                    List.of(new Ingredient(ModContent.PRECISION_REAGENT, 2), new Ingredient(ModContent.SEALED_VIAL, 1))),
            new Recipe("heroin", "Heroin", 82, 2, "ROUTING PUZZLE", 18, 9, ModContent.HEROIN_FINISHED,
                    List.of(new Ingredient(ModContent.BOTANICAL_RESIN, 2), new Ingredient(ModContent.FILTER_PACK, 1))),
            new Recipe("research", "Research Product", 95, 3, "SYNTHESIS", 18, 10, ModContent.RESEARCH_FINISHED,
                    List.of(new Ingredient(ModContent.RESEARCH_CATALYST, 1), new Ingredient(ModContent.SYNTHETIC_BASE, 1), new Ingredient(ModContent.SEALED_VIAL, 1)))
    );

    public static Recipe recipe(String id) { return RECIPES.stream().filter(r -> r.id().equals(id)).findFirst().orElse(null); }
    /**
     * Tier 0 recipes get 3 stages and tier 3 recipes get 6.
     */
    private static int stages(Recipe recipe) { return Math.min(7, 3 + recipe.requiredTier()); }

    public static void start(ServerPlayer player, String drug, int stationTier) {
        Recipe recipe = recipe(drug);
        if (recipe == null) return;
        int level = PlayerDrugData.get(player).level();
        if (level < recipe.unlock()) { player.m_213846_(Component.m_237113_("Requires Drug Profession level " + recipe.unlock())); return; }
        if (stationTier < recipe.requiredTier()) { player.m_213846_(Component.m_237113_("Requires " + tierName(recipe.requiredTier()) + " Workstation.")); return; }
        for (Ingredient ing : recipe.inputs()) {
            if (!has(player, ing.item().get(), ing.amount())) { player.m_213846_(Component.m_237113_("Missing resources for " + recipe.title() + ". Check the production card.")); return; }
        }
        // Ingredients are only checked here, not taken; complete rechecks and removes them. The
        // starting score is 82 plus level/8, capped at 100, so level 40 starts at 87.
        beginStage(player, recipe, 1, stages(recipe), Math.min(100, 82 + level / 8));
    }

    private static String tierName(int t) { return switch (t) { case 0 -> "Basic"; case 1 -> "Advanced"; case 2 -> "Industrial"; default -> "Master"; }; }

    private static void beginStage(ServerPlayer player, Recipe recipe, int stage, int stages, int score) {
        // The seed mixes the player UUID bits, a value read from the server, the recipe id hash
        // and stage*9973, so each stage of one run draws a different layout.
        long now = System.currentTimeMillis(); Random r = new Random(player.m_20148_().getMostSignificantBits() ^ player.f_8924_.m_129783_().m_46467_() ^ recipe.id().hashCode() ^ stage * 9973L);
        String minigame = stageMode(recipe.minigame(), stage); MinigameRules.Kind kind = MinigameRules.kind(minigame);
        // The limit is the larger of the config value and the recipe's base seconds, plus one
        // second per stage beyond 2, clamped to 20..120. With config 15, base 20 and stage 4 that
        // is 22 s.
        int seconds = Math.max(20, Math.min(120, Math.max(CalteVelDrugsConfig.MINIGAME_FAIL_SECONDS.get(), recipe.baseSeconds()) + Math.max(0, stage - 2)));
        // Rounds grow with tier and by one from stage 4, clamped to 4..8; tier 2 at stage 4 gives
        // 7.
        int rounds = Math.max(4, Math.min(8, 4 + recipe.requiredTier() + (stage >= 4 ? 1 : 0)));
        int[] seq; int cur = 0; int min = 0; int max = 0; int aux = 0; int selected = -1; long reveal = 0L;
        switch (kind) {
            // Length is sequenceLength-2 plus one per two stages, within 4..9, so cocaine at stage
            // 1 shows 4 symbols. The reveal lasts at least 900 ms plus 1050 ms per symbol, 5100 ms
            // for 4.
            case MEMORY -> { int len = Math.max(4, Math.min(9, recipe.sequenceLength() - 2 + (stage - 1) / 2)); seq = new int[len]; for (int i = 0; i < len; i++) seq[i] = r.nextInt(4); long readable = Math.max(CalteVelDrugsConfig.MEMORY_REVEAL_MILLIS.get(), 900L + len * 1050L); reveal = now + readable; }
            // The needle starts at 10..89 and moves 38 units per second in a random direction. The
            // safe zone starts at 38..45 and narrows by 2 per stage, down to 16 wide from stage 4.
            case PRECISION -> { seq = new int[rounds]; cur = 10 + r.nextInt(80); min = 38 + r.nextInt(8); max = min + 24 - Math.min(8, stage * 2); aux = r.nextBoolean() ? 38 : -38; }
            // The band is 18 wide and starts at 62..65. The start value sits 12 to 16 below it,
            // never under 8, and drains 10 per second.
            case PRESSURE -> { seq = new int[Math.max(5, rounds)]; min = 62 + r.nextInt(4); max = min + 18; cur = Math.max(8, min - 12 - r.nextInt(5)); aux = -10; }
            // selected picks one of four route layouts, off-path tiles keep random rotations, and
            // aux is the rotation budget, 30 at stage 1.
            case ROUTING -> { selected = r.nextInt(4); seq = new int[9]; for (int i = 0; i < 9; i++) seq[i] = r.nextInt(4);
                // every tile on the path starts out in a wrong rotation
                for (int idx : routePath(selected)) {
                    // This ends because every mask in ROUTE_BASES changes under some quarter turn.
                    int rot; do { rot = r.nextInt(4); } while (routeTileCorrect(selected, idx, rot));
                    seq[idx] = rot;
                }
                aux = 28 + stage * 2; }
            // The bins are a permutation different from the item colours, so at least one item
            // does not match the bin in its own slot. current stores the packed bins and aux
            // starts as an empty sorted-item mask.
            case SORTING -> { seq = shuffle4(r); int[] bins; do { bins = shuffle4(r);} while (Arrays.equals(seq, bins)); cur = packSortingBins(bins); aux = 0; }
            case SYNTHESIS -> { seq = new int[rounds]; for (int i = 0; i < seq.length; i++) seq[i] = r.nextInt(4); }
            default -> seq = new int[rounds];
        }
        // maxMistakes is fixed at 3, and each stage gets a fresh deadline.
        Session s = new Session(recipe.id(), recipe.title() + " | STEP " + stage + "/" + stages, minigame, now + seconds * 1000L, reveal, seq, 0, score, stage, stages, 0, 3, cur, min, max, aux, selected, now);
        ACTIVE.put(player.m_20148_(), s); DrugNetwork.sendMinigame(player, s);
    }
    private static int[] shuffle4(Random r) {
        List<Integer> v = new ArrayList<>(List.of(0, 1, 2, 3)); Collections.shuffle(v, r);
        return new int[] { v.get(0), v.get(1), v.get(2), v.get(3) };
    }
    // Packs four 2-bit bin colours into one int, slot i at bits 2i..2i+1.
    private static int packSortingBins(int[] bins) {
        int packed = 0;
        // Bins {2,0,3,1} pack to 2 + 0 + 48 + 64 = 114.
        for (int i = 0; i < 4; i++) packed |= (bins[i] & 3) << (i * 2);
        return packed;
    }
    /**
     * With 114, slot 2 reads (114 >>> 4) & 3 = 3.
     */
    public static int sortingBinColor(int packed, int slot) { return (packed >>> (slot * 2)) & 3; }
    /**
     * Stage 1 uses the recipe's own mode, later stages follow a fixed list, and stage 7 or beyond
     * stays on MEMORY SEQUENCE. Opium's four stages run pressure, sorting, routing, pressure.
     */
    private static String stageMode(String base, int stage) { String[] sequence = {base, "SORTING", "ROUTING PUZZLE", "PRESSURE CONTROL", "PRECISION BAR", "SYNTHESIS", "MEMORY SEQUENCE"}; return sequence[Math.min(stage-1, sequence.length-1)]; }

    public static void action(ServerPlayer player, int button) {
        // Without a session the client gets a failed result with an empty message.
        Session s = ACTIVE.get(player.m_20148_()); if (s == null) { DrugNetwork.sendResult(player, false, ""); return; } long now = System.currentTimeMillis();
        // Expiry is only noticed on the next press, and it is checked before any handler runs.
        if (now > s.deadline()) { fail(player, "Timer expired at step " + s.stage() + "/" + s.stages()); return; }
        switch (MinigameRules.kind(s.minigame())) { case MEMORY -> memory(player, s, button, now); case PRECISION -> precision(player, s, button, now); case PRESSURE -> pressure(player, s, button, now); case ROUTING -> routing(player, s, button, now); case SORTING -> sorting(player, s, button, now); case SYNTHESIS -> synthesis(player, s, button, now); default -> memory(player, s, button, now); }
    }

    private static void memory(ServerPlayer p, Session s, int b, long now) {
        // Presses during the reveal neither count nor cost a mistake.
        if (now < s.revealUntil()) { DrugNetwork.sendMinigame(p, s); return; }
        // Any button outside 0..3 counts as wrong; step indexes the next expected symbol.
        if (b >= 0 && b <= 3 && b == s.sequence()[s.step()]) advance(p, s, s.step()+1, s.current(), b, now);
        else mistake(p, s, "Wrong symbol");
    }
    private static void precision(ServerPlayer p, Session s, int b, long now) {
        // Only button 3 locks in a reading; other buttons just resend the state.
        if (b != 3) { DrugNetwork.sendMinigame(p, s); return; }
        int pos = precisionPosition(s, now);
        if (pos >= s.targetMin() && pos <= s.targetMax()) {
            // Each hit raises the floor by 2 up to 48 and lowers the ceiling by 2, keeping the
            // zone at least 10 wide.
            int newStep = s.step() + 1; int nextMin = Math.min(48, s.targetMin() + 2); int nextMax = Math.max(nextMin + 10, s.targetMax() - 2);
            // The needle restarts at 10 + (step*17 % 80), 27 after the first hit, and moves the
            // other way from now.
            Session u = copy(s, newStep, s.qualityScore(), s.mistakes(), 10 + newStep * 17 % 80, nextMin, nextMax, s.aux() == 0 ? 38 : -s.aux(), -1, now);
            finishOrSend(p, u);
        } else mistake(p, s, "Needle outside safe zone");
    }
    // Needle bounces between 0 and 100 at aux units per second.
    private static int precisionPosition(Session s, long now) { double x = s.current() + s.aux() * ((now - s.stateSince()) / 1000.0); double wrap = ((x % 200.0) + 200.0) % 200.0; return (int) Math.round(wrap <= 100.0 ? wrap : 200.0 - wrap); }
    /**
     * Negative elapsed time counts as zero and the result is clamped to 0..120; current 50 with
     * aux -10 reads 20 after 3 s.
     */
    private static int livePressure(Session s, long now) { double sec = Math.max(0, now - s.stateSince()) / 1000.0; return Math.max(0, Math.min(120, (int)Math.round(s.current() + s.aux() * sec))); }
    private static void pressure(ServerPlayer p, Session s, int b, long now) {
        if (b != 1) { DrugNetwork.sendMinigame(p, s); return; }
        // Button 1 pumps 6 above the live value, and step only counts pumps that land inside the
        // band; pumps outside it cost no mistake. From a live 20 a pump gives 26, still below the
        // band, so there is no progress.
        int v = livePressure(s, now) + 6; v = Math.max(0, Math.min(120, v)); int next = s.step(); if (v >= s.targetMin() && v <= s.targetMax()) next++;
        // Storing v as current with stateSince now makes the next live reading drain from the
        // pumped value.
        Session u = copy(s, next, s.qualityScore(), s.mistakes(), v, s.targetMin(), s.targetMax(), -10, -1, now); finishOrSend(p, u);
    }
    private static void routing(ServerPlayer p, Session s, int b, long now) {
        // Out-of-range presses are ignored without a resend.
        if (b < 0 || b >= s.sequence().length) return;
        // Each press turns one tile a quarter turn and spends one rotation, never going below 0.
        int[] seq = s.sequence().clone(); seq[b] = (seq[b] + 1) & 3; int attempts = Math.max(0, s.aux() - 1);
        Session u = new Session(s.drug(), s.title(), s.minigame(), s.deadline(), s.revealUntil(), seq, s.step(), s.qualityScore(), s.stage(), s.stages(), s.mistakes(), s.maxMistakes(), s.current(), s.targetMin(), s.targetMax(), attempts, s.selected(), now);
        // The route is checked before the budget, so a rotation that spends the last attempt can
        // still win.
        if (routeSolved(seq, s.selected())) {
            // Setting step to the path length makes goal pass at once in finishOrSend.
            u = copy(u, routePath(s.selected()).length, u.qualityScore(), u.mistakes(), u.current(), u.targetMin(), u.targetMax(), u.aux(), s.selected(), now);
            finishOrSend(p, u);
            return;
        }
        if (attempts <= 0) { fail(p, "No circuit rotations left"); return; }
        ACTIVE.put(p.m_20148_(), u); DrugNetwork.sendMinigame(p, u);
    }

    private static boolean routeSolved(int[] seq, int variant) {
        for (int i : routePath(variant)) if (!routeTileCorrect(variant, i, seq[i])) return false;
        return true;
    }
    public static int[] routePath(int variant) {
        return switch (Math.floorMod(variant, 4)) { case 0 -> new int[] { 3, 4, 1, 2, 5 }; case 1 -> new int[] { 3, 0, 1, 4, 5 }; case 2 -> new int[] { 3, 6, 7, 4, 5 }; default -> new int[] { 3, 4, 7, 8, 5 }; };
    }
    private static final int[][] ROUTE_BASES = {
            { 10, 6, 12, 10, 9, 3, 5, 10, 5 },
            { 6, 12, 5, 9, 3, 10, 10, 5, 10 },
            { 5, 10, 5, 12, 6, 10, 3, 9, 10 },
            { 10, 5, 10, 10, 12, 6, 5, 3, 9 }
    };
    // A tile is correct when rotating its connection mask by the given quarter turns leaves it unchanged.
    public static boolean routeTileCorrect(int variant, int index, int rotation) {
        int base = ROUTE_BASES[Math.floorMod(variant, 4)][index]; int m = base;
        // Mask 10 rotates to 5 and back to 10, so rotations 0 and 2 both count as correct for it,
        // while 12 is only correct unrotated.
        for (int i = 0; i < (rotation & 3); i++) m = rotateMask(m); return m == base;
    }
    // Rotates a 4-bit connection mask by one quarter turn.
    private static int rotateMask(int m) { int n = 0; if ((m & 1) != 0) n |= 2; if ((m & 2) != 0) n |= 4; if ((m & 4) != 0) n |= 8; if ((m & 8) != 0) n |= 1; return n; }
    private static void sorting(ServerPlayer p, Session s, int b, long now) {
        if (b >= 0 && b < 4) {
            // Buttons 0..3 select an item, and items already marked in the aux bitmask can't be
            // selected again.
            if ((s.aux() & (1 << b)) != 0) { DrugNetwork.sendMinigame(p, s); return; }
            Session u = copy(s, s.step(), s.qualityScore(), s.mistakes(), s.current(), s.targetMin(), s.targetMax(), s.aux(), b, now);
            ACTIVE.put(p.m_20148_(), u); DrugNetwork.sendMinigame(p, u); return;
        }
        // Buttons 4..7 drop the selected item into bin b-4; with nothing selected the press is
        // silently dropped.
        if (b >= 4 && b < 8 && s.selected() >= 0) {
            int bin = b - 4;
            if (s.sequence()[s.selected()] == sortingBinColor(s.current(), bin)) {
                int mask = s.aux() | (1 << s.selected());
                Session u = copy(s, s.step() + 1, s.qualityScore(), s.mistakes(), s.current(), s.targetMin(), s.targetMax(), mask, -1, now);
                finishOrSend(p, u);
            } else mistake(p, s, "Wrong destination bin");
        }
    }
    private static void synthesis(ServerPlayer p, Session s, int b, long now) {
        // Works like memory, but without a reveal phase.
        if (b >= 0 && b <= 3 && b == s.sequence()[s.step()]) advance(p, s, s.step()+1, s.current(), b, now); else mistake(p, s, "Wrong synthesis output");
    }
    /**
     * The third mistake in a stage fails the run. Earlier ones cost 6 score, never going below 48
     * (87 becomes 81), and clear the selection.
     */
    private static void mistake(ServerPlayer p, Session s, String why) { int m = s.mistakes()+1; if (m >= s.maxMistakes()) fail(p, why); else { Session u = copy(s, s.step(), Math.max(48, s.qualityScore()-6), m, s.current(), s.targetMin(), s.targetMax(), s.aux(), -1, System.currentTimeMillis()); ACTIVE.put(p.m_20148_(), u); DrugNetwork.sendMinigame(p, u); } }
    private static void advance(ServerPlayer p, Session s, int newStep, int current, int selected, long now) { Session u = copy(s, newStep, s.qualityScore(), s.mistakes(), current, s.targetMin(), s.targetMax(), s.aux(), selected, now); finishOrSend(p, u); }
    private static void finishOrSend(ServerPlayer p, Session u) {
        int target = goal(u);
        if (u.step() >= target) {
            Recipe recipe = recipe(u.drug());
            if (recipe == null) { fail(p, "Recipe unavailable"); return; }
            // Each stage change costs 1 score, never going below 48, and starts a fresh session
            // and timer.
            if (u.stage() < u.stages()) beginStage(p, recipe, u.stage() + 1, u.stages(), Math.max(48, u.qualityScore()-1));
            else complete(p, u, u.qualityScore());
            return;
        }
        ACTIVE.put(p.m_20148_(), u); DrugNetwork.sendMinigame(p, u);
    }
    /**
     * Routing ends at the path length, sorting at four sorted items, and the others at the
     * sequence length.
     */
    private static int goal(Session s) { return switch (MinigameRules.kind(s.minigame())) { case ROUTING -> routePath(s.selected()).length; case SORTING -> 4; default -> s.sequence().length; }; }
    private static Session copy(Session s, int step, int score, int mistakes, int current, int min, int max, int aux, int selected, long stateSince) { return new Session(s.drug(), s.title(), s.minigame(), s.deadline(), s.revealUntil(), s.sequence(), step, score, s.stage(), s.stages(), mistakes, s.maxMistakes(), current, min, max, aux, selected, stateSince); }

    private static void complete(ServerPlayer p, Session s, int score) {
        Recipe recipe = recipe(s.drug()); if (recipe == null) { fail(p, "Recipe unavailable at completion"); return; }
        // Ingredients were only checked at start, so they are checked again before removal; any
        // shortfall fails the run.
        for (Ingredient ing : recipe.inputs()) if (!has(p, ing.item().get(), ing.amount())) { fail(p, "Resources changed"); return; }
        for (Ingredient ing : recipe.inputs()) remove(p, ing.item().get(), ing.amount());
        // Yield is 1 plus one for each bonus level reached, so 1 to 3.
        int level = PlayerDrugData.get(p).level(); int yield = 1 + (level >= CalteVelDrugsConfig.BONUS_YIELD_LEVEL_1.get() ? 1 : 0) + (level >= CalteVelDrugsConfig.BONUS_YIELD_LEVEL_2.get() ? 1 : 0);
        Item rewardItem = recipe.output().get();
        ItemStack out = FinishedProductFactory.create(rewardItem, recipe.id(), score, level, yield);
        // The stack must match the reward item, and its GZDrugId entry must equal the recipe id.
        if (!out.m_150930_(rewardItem) || !recipe.id().equals(out.m_41784_().m_128461_("GZDrugId"))) { fail(p, "Output validation failed"); return; }
        p.m_150109_().m_150079_(out);
        // XP is 28 plus 0.8 per unlock level, rounded; heroin gives 93.6, so 94 with a multiplier
        // of 1.
        int xp = (int)Math.round((28 + recipe.unlock() * 0.8) * (p.f_8924_.m_129792_() ? CalteVelDrugsConfig.SINGLEPLAYER_XP_MULTIPLIER.get() : 1.0));
        PlayerDrugData.addXp(p, xp); PlayerDrugData.batch(p, true); ACTIVE.remove(p.m_20148_());
        DrugNetwork.sendResult(p, true, "Production complete: " + recipe.title() + " x" + yield + " +" + xp + " XP"); DrugNetwork.sendProfile(p);
    }
    /**
     * Both effects last 100 ticks at amplifier 0.
     */
    private static void fail(ServerPlayer p, String why) { ACTIVE.remove(p.m_20148_()); PlayerDrugData.batch(p, false); p.m_7292_(new MobEffectInstance(ModContent.BLEEDING.get(), 100, 0)); p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0)); DrugNetwork.sendResult(p, false, "Production failed: " + why); DrugNetwork.sendProfile(p); }
    /**
     * Counts across every stack in f_35974_, so split stacks add up.
     */
    private static boolean has(ServerPlayer p, Item item, int count) { int total = 0; for (ItemStack st : p.m_150109_().f_35974_) if (st.m_150930_(item)) total += st.m_41613_(); return total >= count; }
    /**
     * Takes from stacks in order until count is gone; callers run has first, so the full count is
     * available.
     */
    private static void remove(ServerPlayer p, Item item, int count) { int left = count; for (ItemStack st : p.m_150109_().f_35974_) { if (!st.m_150930_(item)) continue; int take = Math.min(left, st.m_41613_()); st.m_41774_(take); left -= take; if (left <= 0) return; } }
    public static void clear(ServerPlayer player) { ACTIVE.remove(player.m_20148_()); }
    private ProductionManager() {}
}
