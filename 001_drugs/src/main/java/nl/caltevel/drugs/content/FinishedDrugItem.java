/*
 * A consumable item that applies mob effects chosen by a drug id and scaled by a quality tag, then
 * adds the use to a per-player overdose count. When use finishes and level.f_46443_ is false, the
 * GZQuality tag sets duration and amplifier, the GZDrugId tag (or the constructor's id) picks the
 * effect set, and checkOverdose records the use. The tooltip and display name read the same tags.
 */
package nl.caltevel.drugs.content;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import nl.caltevel.drugs.CalteVelDrugsConfig;

public class FinishedDrugItem extends Item {
    private final String title;
    private final String drugId;
    /**
     * Holds millisecond timestamps of recent uses per player UUID, oldest first. The map is
     * static, so every FinishedDrugItem instance shares one history and uses of different drugs
     * count together.
     */
    private static final Map<UUID, Deque<Long>> RECENT_USES = new HashMap<>();

    public FinishedDrugItem(String title, String drugId) {
        super(new Properties().m_41487_(16));
        this.title = title;
        this.drugId = drugId;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The tag value is used unchanged here. A stack without GZQuality shows only the title,
        // while its tooltip reports Common. A Premium stack is named "Premium " followed by the
        // title.
        String quality = stack.m_41782_() ? stack.m_41783_().m_128461_("GZQuality") : "";
        return Component.m_237113_((quality.isBlank() ? "" : quality + " ") + title);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 28;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Effects, the overdose check and the stack decrement all run only when level.f_46443_ is
        // false.
        if (!level.f_46443_) {
            String quality = quality(stack);
            int duration = durationTicks(quality);
            // Only Premium and Masterwork raise the base amplifier to 1. Effects wrapped in
            // Math.max(1, amp) get amplifier 1 at every quality.
            int amp = quality.equals("Masterwork") || quality.equals("Premium") ? 1 : 0;
            String id = resolvedDrugId(stack);
            applyGameplayBuffs(entity, id, duration, amp);

            if (entity instanceof Player player) {
                checkOverdose(player);
            }

            // The stack is kept only for a Player whose m_150110_().f_35937_ is true. Every other
            // entity, player or not, uses up one item.
            if (!(entity instanceof Player player) || !player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return stack;
    }

    private void applyGameplayBuffs(LivingEntity entity, String id, int duration, int amp) {
        // Each id applies two or three effects, all with the same duration. Any id not listed
        // falls to the default set, so an unknown GZDrugId still gives effects.
        switch (id) {
            case "cocaine" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, amp));
            }
            case "meth" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, amp));
            }
            case "speed" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, Math.max(1, amp)));
            }
            case "xtc" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, amp));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, 0));
            }
            case "lsd" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19621_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, duration, 0));
            }
            case "shrooms" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, duration, amp));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19621_, duration, 0));
            }
            case "ketamine" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, amp));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, Math.max(1, amp)));
            }
            case "opium" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 0));
            }
            case "heroin" -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, amp));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 0));
            }
            default -> {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19617_, duration, Math.max(1, amp)));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, amp));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 0));
            }
        }
    }

    private void checkOverdose(Player player) {
        // When the config disables overdose, uses are not recorded at all, so turning it on later
        // starts from an empty history.
        if (!CalteVelDrugsConfig.ENABLE_OVERDOSE.get()) return;
        long now = System.currentTimeMillis();
        long window = CalteVelDrugsConfig.OVERDOSE_WINDOW_SECONDS.get() * 1000L;
        Deque<Long> uses = RECENT_USES.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>());
        while (!uses.isEmpty() && now - uses.peekFirst() > window) uses.removeFirst();
        uses.addLast(now);
        // The current use counts toward the limit. With OVERDOSE_PACKS at 3 and a 60-second
        // window, uses at 0 s, 20 s and 50 s trigger on the third. Uses at 0 s, 20 s and 70 s do
        // not, because the first has expired and only two remain.
        if (uses.size() < CalteVelDrugsConfig.OVERDOSE_PACKS.get()) return;
        // Clearing the history means the next overdose needs a full new batch of uses.
        uses.clear();
        // Seconds become ticks at 20 per second, and the fourth effect is capped at 240. For
        // example, a 30-second setting gives 600 ticks to the first three effects and 240 to the
        // last.
        int ticks = CalteVelDrugsConfig.OVERDOSE_EFFECT_SECONDS.get() * 20;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, ticks, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, Math.min(ticks, 240), 0));
        player.m_213846_(Component.m_237113_("[CalteVel] Overdose! Too many packs were consumed too quickly.").m_130940_(ChatFormatting.RED));
    }

    private String resolvedDrugId(ItemStack stack) {
        String nbt = stack.m_41782_() ? stack.m_41783_().m_128461_("GZDrugId") : "";
        // A non-blank GZDrugId tag overrides the constructor's id, so each stack can pick its own
        // effect set.
        return nbt.isBlank() ? drugId : nbt;
    }

    private String quality(ItemStack stack) {
        String q = stack.m_41782_() ? stack.m_41783_().m_128461_("GZQuality") : "";
        // Missing or blank tags read as Common.
        return q.isBlank() ? "Common" : q;
    }

    private int durationTicks(String quality) {
        // Unrecognised names, including Common, get 700 ticks. Good gives 1000 ticks, which is 50
        // seconds.
        return switch (quality) {
            case "Poor" -> 400;
            case "Good" -> 1000;
            case "Premium" -> 1500;
            case "Masterwork" -> 2100;
            default -> 700;
        };
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        String quality = quality(stack);
        // A value of 0 or below, including on an untagged stack, is displayed as 65 percent. The
        // stored value is not changed.
        int purity = stack.m_41782_() ? stack.m_41783_().m_128451_("GZPurity") : 0;
        lines.add(Component.m_237113_("Quality: " + quality).m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237113_("Purity: " + (purity <= 0 ? 65 : purity) + " percent").m_130940_(ChatFormatting.AQUA));
        lines.add(Component.m_237113_("Use: quality increases buff duration").m_130940_(ChatFormatting.GREEN));
        lines.add(Component.m_237113_("GZ Finished Product").m_130940_(ChatFormatting.DARK_GRAY));
        lines.add(Component.m_237113_("Police: Illegal Item").m_130940_(ChatFormatting.RED));
        lines.add(Component.m_237113_("Corner Selling: Accepted").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
