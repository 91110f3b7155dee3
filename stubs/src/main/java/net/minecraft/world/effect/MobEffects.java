// Stand-in: the vanilla effects the mod applies, registered under their minecraft ids.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    private MobEffects() {}
    private static final MobEffectCategory B = MobEffectCategory.BENEFICIAL, H = MobEffectCategory.HARMFUL;
    public static final MobEffect f_19596_ = reg("speed", B), f_19597_ = reg("slowness", H), f_19598_ = reg("haste", B),
            f_19600_ = reg("strength", B), f_19603_ = reg("jump_boost", B), f_19604_ = reg("nausea", H),
            f_19605_ = reg("regeneration", B), f_19606_ = reg("resistance", B), f_19611_ = reg("night_vision", B),
            f_19613_ = reg("weakness", H), f_19614_ = reg("poison", H), f_19617_ = reg("absorption", B), f_19621_ = reg("luck", B);
    private static MobEffect reg(String id, MobEffectCategory c) {
        // Every effect gets color 0, unlike Minecraft, where each vanilla effect has its own
        // color.
        MobEffect e = new MobEffect(c, 0) {};
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(id), e);
        return e;
    }
}
