/*
 * Runs one batch per station block through numbered stages, and stage means something different
 * for each ProcessType. A player interaction first runs refresh, which advances any stage whose
 * wall-clock deadline has passed, and then dispatches by type. The input checks use has and
 * remove. Shroom tray and heat chamber stages hand control to NativeProcessManager, and
 * challengeSuccess or challengeFail then move the batch on. Stage, deadlines and quality are saved
 * as absolute values, so time keeps counting while the block is not loaded.
 */
package nl.caltevel.drugs.content.process;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.gameplay.FinishedProductFactory;
import nl.caltevel.drugs.gameplay.NativeProcessManager;
import nl.caltevel.drugs.progression.PlayerDrugData;

public final class NativeProcessBlockEntity extends BlockEntity {
    /**
     * Shroom tray: 0 empty, 1 colonizing, 2 needs misting, 3 humidity challenge, 4 growing, 5
     * harvestable, 6 spoiled. Heat chamber: 0 to 3. Drying rack and coca vat: 0 to 2. Crystal
     * breaker never uses it.
     */
    private int stage = 0;
    /**
     * Both deadlines are epoch milliseconds from System.currentTimeMillis, and 0 means unset.
     */
    private long readyAt = 0L;
    private long spoilAt = 0L;
    /**
     * 72 is the idle default that reset restores. Each start overwrites it before it is used.
     */
    private int qualityScore = 72;

    public NativeProcessBlockEntity(BlockPos pos, BlockState state) { super(ModContent.NATIVE_PROCESS_BE.get(), pos, state); }
    /**
     * The cast holds because only NativeProcessBlock creates this entity.
     */
    public ProcessType type() { return ((NativeProcessBlock) m_58900_().m_60734_()).processType(); }
    public int stage() { return stage; }

    public void interact(ServerPlayer p, InteractionHand hand) {
        // Advances are applied first, so a deadline that passed while nobody was looking counts on
        // this click.
        refresh();
        switch (type()) {
            case SHROOM_TRAY -> shroomTray(p, hand);
            case DRYING_RACK -> dryingRack(p, hand);
            case HEAT_CHAMBER -> heatChamber(p, hand);
            case CRYSTAL_BREAKER -> crystalBreaker(p, hand);
            case COCA_VAT -> cocaVat(p, hand);
        }
    }

    /**
     * Example: at level 25 with a config value of 2, the bonus is round(2.5 × 2) = 5 and base 64
     * gives 69. The result never exceeds 96.
     */
    private int levelQuality(ServerPlayer p, int base) {
        int bonus = (int) Math.round(PlayerDrugData.get(p).level() / 10.0 * CalteVelDrugsConfig.LEVEL_QUALITY_BONUS_PER_10.get());
        return Math.min(96, base + bonus);
    }

    private void shroomTray(ServerPlayer p, InteractionHand hand) {
        if (stage == 0) {
            if (has(p, ModContent.SHROOM_SPORES.get(), 1) && has(p, ModContent.ORGANIC_SUBSTRATE.get(), 1) && has(p, ModContent.LIQUID_CULTURE.get(), 1)) {
                remove(p, ModContent.SHROOM_SPORES.get(), 1);
                remove(p, ModContent.ORGANIC_SUBSTRATE.get(), 1);
                remove(p, ModContent.LIQUID_CULTURE.get(), 1);
                qualityScore = levelQuality(p, 64);
                readyAt = System.currentTimeMillis() + CalteVelDrugsConfig.SHROOM_COLONIZE_SECONDS.get() * 1000L;
                setStage(1);
                msg(p, "Shroom tray colonizing. Come back when it needs misting.");
            } else msg(p, "Tray needs 1 Shroom Spores, 1 Organic Substrate and 1 Liquid Culture.");
        } else if (stage == 1) {
            msg(p, "Colonizing... " + seconds(readyAt) + "s remaining.");
        } else if (stage == 2) {
            // The bottle only has to be held. It is not used up here.
            if (!p.m_21120_(hand).m_150930_(ModContent.MISTING_BOTTLE.get())) {
                msg(p, "Needs misting. Use a Misting Bottle on the tray.");
                return;
            }
            // Stage 3 is set before the challenge starts, so clicking again during the challenge
            // goes to resumeOrStart. The stage is left only through challengeSuccess (to 4) or
            // challengeFail (to 6).
            setStage(3);
            NativeProcessManager.start(p, this, "PRECISION BAR", CalteVelDrugsConfig.HUMIDITY_FAIL_SECONDS.get(), 3);
        } else if (stage == 3) {
            NativeProcessManager.resumeOrStart(p, this, "PRECISION BAR", CalteVelDrugsConfig.HUMIDITY_FAIL_SECONDS.get(), 3);
        } else if (stage == 4) {
            msg(p, "Mushrooms growing... " + seconds(readyAt) + "s remaining.");
        } else if (stage == 5) {
            int level = PlayerDrugData.get(p).level();
            // Yields 2 wet shrooms, or 3 at or above BONUS_YIELD_LEVEL_2. The GZWetShrooms flag
            // lets isWetShroom accept the stack even when its item check fails.
            ItemStack wet = new ItemStack(ModContent.WET_SHROOMS.get(), 2 + (level >= CalteVelDrugsConfig.BONUS_YIELD_LEVEL_2.get() ? 1 : 0));
            wet.m_41784_().m_128405_("GZProcessQuality", qualityScore);
            wet.m_41784_().m_128379_("GZWetShrooms", true);
            p.m_150109_().m_150079_(wet);
            reset();
            msg(p, "Harvested Wet Shrooms. Move them to a Drying Rack.");
        } else if (stage == 6) {
            p.m_150109_().m_150079_(new ItemStack(ModContent.SHROOM_WASTE.get(), 1));
            reset();
            msg(p, "The tray spoiled. You recovered Shroom Waste.");
        }
    }

    private void dryingRack(ServerPlayer p, InteractionHand hand) {
        if (stage == 0) {
            // Removes exactly one wet shroom, so a stack of 3 needs three rack loads.
            ItemStack wet = takeWetShroom(p, hand);
            if (wet.m_41619_()) {
                msg(p, "Insert Wet Shrooms to start drying. Hold native Wet Shrooms or keep them anywhere in your inventory.");
                return;
            }

            qualityScore = wet.m_41784_().m_128451_("GZProcessQuality");
            // A stack without a positive GZProcessQuality gets a fresh score from levelQuality
            // with base 64.
            if (qualityScore <= 0) qualityScore = levelQuality(p, 64);

            readyAt = System.currentTimeMillis() + CalteVelDrugsConfig.SHROOM_DRY_SECONDS.get() * 1000L;
            setStage(1);
            msg(p, "Drying rack loaded. Air-drying has started.");
        } else if (stage == 1) {
            msg(p, "Drying... " + seconds(readyAt) + "s remaining.");
        } else if (stage == 2) {
            ItemStack out = FinishedProductFactory.create(ModContent.SHROOMS_FINISHED.get(), "shrooms", qualityScore, PlayerDrugData.get(p).level(), 1);
            p.m_150109_().m_150079_(out);
            reset();
            msg(p, "Shrooms finished. Quality and Corner Selling tags preserved.");
        }
    }

    /**
     * Search order: the hand used, then the other hand, then each inventory slot by index. Returns
     * an empty stack when nothing matches.
     */
    private ItemStack takeWetShroom(ServerPlayer p, InteractionHand hand) {
        ItemStack held = p.m_21120_(hand);
        if (isWetShroom(held)) return takeOne(held);

        ItemStack other = hand == InteractionHand.MAIN_HAND ? p.m_21206_() : p.m_21205_();
        if (isWetShroom(other)) return takeOne(other);

        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (isWetShroom(s)) return takeOne(s);
        }
        return ItemStack.f_41583_;
    }

    /**
     * Splits one item off the source and shrinks the source by one. dryingRack reads
     * GZProcessQuality from the returned stack's tag.
     */
    private ItemStack takeOne(ItemStack source) {
        ItemStack one = source.m_41777_();
        one.m_41764_(1);
        source.m_41774_(1);
        return one;
    }

    // Accepts the registered item, any item with the same id or a tagged stack.
    private boolean isWetShroom(ItemStack stack) {
        // Null and empty stacks are rejected before any lookup.
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_150930_(ModContent.WET_SHROOMS.get())) return true;

        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (id != null && id.m_135827_().equals("caltevel_drugs") && id.m_135815_().equals("wet_shrooms")) return true;

        return stack.m_41782_() && stack.m_41783_().m_128471_("GZWetShrooms");
    }

    private void heatChamber(ServerPlayer p, InteractionHand hand) {
        if (stage == 0) {
            if (has(p, ModContent.REACTIVE_COMPOUND.get(), 2) && has(p, ModContent.STABILIZER.get(), 1) && has(p, ModContent.SEALED_VIAL.get(), 1)) {
                remove(p, ModContent.REACTIVE_COMPOUND.get(), 2);
                remove(p, ModContent.STABILIZER.get(), 1);
                remove(p, ModContent.SEALED_VIAL.get(), 1);
                qualityScore = levelQuality(p, 64);
                setStage(1);
                // The inputs are taken before the challenge, so a failure loses them.
                // challengeSuccess moves to stage 2 and challengeFail resets.
                NativeProcessManager.start(p, this, "PRESSURE CONTROL", CalteVelDrugsConfig.METH_FAIL_SECONDS.get(), 5);
            } else msg(p, "Heat Chamber needs 2 Reactive Compound, 1 Stabilizer and 1 Sealed Vial.");
        } else if (stage == 1) {
            NativeProcessManager.resumeOrStart(p, this, "PRESSURE CONTROL", CalteVelDrugsConfig.METH_FAIL_SECONDS.get(), 5);
        } else if (stage == 2) {
            msg(p, "Chamber processing... " + seconds(readyAt) + "s remaining.");
        } else if (stage == 3) {
            ItemStack raw = new ItemStack(ModContent.RAW_CRYSTAL_BATCH.get());
            raw.m_41784_().m_128405_("GZProcessQuality", qualityScore);
            p.m_150109_().m_150079_(raw);
            reset();
            msg(p, "Raw Crystal Batch ready. Use it in the Crystal Breaker.");
        }
    }

    /**
     * Works at once, with no stage or timer: one Raw Crystal Batch from the used hand becomes
     * finished product.
     */
    private void crystalBreaker(ServerPlayer p, InteractionHand hand) {
        ItemStack held = p.m_21120_(hand);
        if (!held.m_150930_(ModContent.RAW_CRYSTAL_BATCH.get())) {
            msg(p, "Insert a Raw Crystal Batch.");
            return;
        }
        int score = held.m_41784_().m_128451_("GZProcessQuality");
        // A batch without a positive score gets base 60, lower than the other starts.
        if (score <= 0) score = levelQuality(p, 60);
        held.m_41774_(1);

        int level = PlayerDrugData.get(p).level();
        // Example: stored 90 at level 50 gives 90 + 6 = 96. At level 80 it would be 100, capped to
        // 99. Yield is 1, or 2 at or above BONUS_YIELD_LEVEL_2.
        score = Math.min(99, score + (level >= 80 ? 10 : level >= 40 ? 6 : 3));
        int yield = 1 + (level >= CalteVelDrugsConfig.BONUS_YIELD_LEVEL_2.get() ? 1 : 0);
        p.m_150109_().m_150079_(FinishedProductFactory.create(ModContent.METH_FINISHED.get(), "meth", score, level, yield));
        msg(p, "Crystal batch finished. Higher profession levels improve quality and high-level batches can yield more.");
    }

    private void cocaVat(ServerPlayer p, InteractionHand hand) {
        if (stage == 0) {
            if (has(p, ModContent.COCA_LEAVES.get(), 3)) {
                remove(p, ModContent.COCA_LEAVES.get(), 3);
                qualityScore = levelQuality(p, 66);
                readyAt = System.currentTimeMillis() + CalteVelDrugsConfig.COCA_PROCESS_SECONDS.get() * 1000L;
                setStage(1);
                msg(p, "Botanical batch processing started.");
            } else msg(p, "Processing Vat needs 3 Coca Leaves.");
        } else if (stage == 1) {
            msg(p, "Processing... " + seconds(readyAt) + "s remaining.");
        } else if (stage == 2) {
            ItemStack base = new ItemStack(ModContent.COCA_BASE.get(), 1);
            base.m_41784_().m_128405_("GZProcessQuality", qualityScore);
            p.m_150109_().m_150079_(base);
            reset();
            msg(p, "Coca Base ready. Finish it at a Basic or better Workstation.");
        }
    }

    /**
     * The result averages the current quality with the challenge score using integer division,
     * adds the same level bonus as levelQuality, and clamps to 45–100. Example: quality 70, score
     * 90, bonus 5 gives 160/2 + 5 = 85. Types other than tray and chamber only get their quality
     * changed.
     */
    public void challengeSuccess(ServerPlayer p, int score) {
        int levelBonus = (int) Math.round(PlayerDrugData.get(p).level() / 10.0 * CalteVelDrugsConfig.LEVEL_QUALITY_BONUS_PER_10.get());
        qualityScore = Math.max(45, Math.min(100, ((qualityScore + score) / 2) + levelBonus));
        if (type() == ProcessType.SHROOM_TRAY) {
            readyAt = System.currentTimeMillis() + CalteVelDrugsConfig.SHROOM_GROW_SECONDS.get() * 1000L;
            setStage(4);
            msg(p, "Humidity stabilized. The tray is now growing.");
        } else if (type() == ProcessType.HEAT_CHAMBER) {
            readyAt = System.currentTimeMillis() + CalteVelDrugsConfig.METH_PROCESS_SECONDS.get() * 1000L;
            setStage(2);
            msg(p, "Chamber stabilized. Processing continues automatically.");
        }
    }

    /**
     * A failed tray becomes stage 6, whose next interaction gives Shroom Waste. A failed chamber
     * resets straight to 0. Any other type only receives the message.
     */
    public void challengeFail(ServerPlayer p) {
        if (type() == ProcessType.SHROOM_TRAY) setStage(6);
        else if (type() == ProcessType.HEAT_CHAMBER) reset();
        msg(p, "Process failed. The batch was lost.");
    }

    /**
     * Only moves stages forward, and only when now has reached readyAt. It is called only from
     * interact, so a stage value waits for the next click.
     */
    private void refresh() {
        long now = System.currentTimeMillis();
        if (type() == ProcessType.SHROOM_TRAY) {
            if (stage == 1 && now >= readyAt) setStage(2);
            else if (stage == 4 && now >= readyAt) {
                setStage(5);
                // The harvest window counts from readyAt, not from now.
                spoilAt = readyAt + CalteVelDrugsConfig.SHROOM_HARVEST_WINDOW_SECONDS.get() * 1000L;
                // Repeats the call that setStage made, now that spoilAt has changed.
                m_6596_();
            }
            // Runs in the same call as the step above, so a late visit can skip straight to
            // spoiled. Example: readyAt T, a 60 s window, a visit at T+90 s: stage goes 4 to 5,
            // spoilAt becomes T+60 s, then 6.
            if (stage == 5 && spoilAt > 0L && now >= spoilAt) setStage(6);
        } else if (type() == ProcessType.DRYING_RACK) {
            if (stage == 1 && now >= readyAt) setStage(2);
        } else if (type() == ProcessType.HEAT_CHAMBER) {
            if (stage == 2 && now >= readyAt) setStage(3);
        } else if (type() == ProcessType.COCA_VAT) {
            if (stage == 1 && now >= readyAt) setStage(2);
        }
    }

    private void reset() { readyAt = 0L; spoilAt = 0L; qualityScore = 72; setStage(0); }
    private void setStage(int s) {
        stage = s;
        m_6596_();
        // Writes the clamped stage into the block state only when a level is present and
        // f_58857_.f_46443_ is false. The entity field keeps the unclamped value.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(NativeProcessBlock.STAGE, Math.max(0, Math.min(6, s))), 3);
    }
    /**
     * Rounds up: 1500 ms left shows 2 s and 1000 ms shows 1 s. Past deadlines show 0.
     */
    private long seconds(long t) { return Math.max(0L, (t - System.currentTimeMillis() + 999L) / 1000L); }
    private void msg(ServerPlayer p, String message) { p.m_213846_(Component.m_237113_("[CalteVel] " + message)); }

    /**
     * Totals matching items across all stacks in f_35974_. Two stacks of 1 satisfy a count of 2.
     */
    private boolean has(ServerPlayer p, Item item, int count) {
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n >= count;
    }

    /**
     * Takes from matching stacks in list order until count is met. Callers check has first.
     * Without that check, a shortfall removes only what exists.
     */
    private void remove(ServerPlayer p, Item item, int count) {
        int left = count;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (!s.m_150930_(item)) continue;
            int take = Math.min(left, s.m_41613_());
            s.m_41774_(take);
            left -= take;
            if (left <= 0) return;
        }
    }

    /**
     * Saves the four fields under the keys that m_142466_ reads back.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Stage", stage);
        tag.m_128356_("ReadyAt", readyAt);
        tag.m_128356_("SpoilAt", spoilAt);
        tag.m_128405_("QualityScore", qualityScore);
    }
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        stage = tag.m_128451_("Stage");
        readyAt = tag.m_128454_("ReadyAt");
        spoilAt = tag.m_128454_("SpoilAt");
        qualityScore = tag.m_128451_("QualityScore");
    }
}
