/*
 * A harmful effect that deals periodic hits of 1.0, spaced more closely at higher amplifiers.
 */
package nl.caltevel.drugs.content;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public final class BleedingEffect extends MobEffect {
    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x9E1B2F);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // The interval is 40 ticks minus 5 per amplifier level, with a floor of 20. Amplifier 0
        // gives 40, amplifier 2 gives 30, and amplifier 4 or higher gives 20.
        return duration > 0 && duration % Math.max(20, 40 - amplifier * 5) == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_21223_() > 1.0F) {
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        }
    }
}
