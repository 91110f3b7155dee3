// Stand-in: a status effect type; subclasses decide when and how it ticks.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    /**
     * Always false, so poison and regeneration never act, unlike Minecraft.
     */
    public boolean m_6584_(int duration, int amplifier) { return false; }
    public void m_6742_(LivingEntity entity, int amplifier) {}
    @Override public String toString() { var k = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this); return k == null ? super.toString() : k.toString(); }
}
