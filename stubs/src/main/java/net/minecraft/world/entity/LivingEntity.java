// Stand-in: net.minecraft.world.entity.LivingEntity, health, active effects, hands and item use.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /** Host-visible: the active effects by effect. */
    public final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    /** Host-visible: the hand being used since startUsingItem, or null. */
    public InteractionHand usingHand;
    private float health = 20.0F;
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};

    protected LivingEntity(Level level) { super(level); }

    public float m_21223_() { return health; }
    public boolean m_6469_(DamageSource source, float amount) {
        if (amount <= 0 || health <= 0) return false;
        health = Math.max(0.0F, health - amount);
        return true;
    }
    /** addEffect: a new effect is added; an existing one is replaced by a stronger or longer one. */
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = activeEffects.get(e.getEffect());
        if (old != null && (e.getAmplifier() < old.getAmplifier() || e.getAmplifier() == old.getAmplifier() && e.getDuration() <= old.getDuration())) return false;
        activeEffects.put(e.getEffect(), e);
        return true;
    }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public ItemStack m_21205_() { return hands[0]; }
    public ItemStack m_21206_() { return hands[1]; }
    /** Host-visible: put a stack in a hand. */
    public void setHand(InteractionHand hand, ItemStack stack) { hands[hand == InteractionHand.MAIN_HAND ? 0 : 1] = stack; }
    public void m_6672_(InteractionHand hand) { if (!m_21120_(hand).m_41619_()) usingHand = hand; }
}
