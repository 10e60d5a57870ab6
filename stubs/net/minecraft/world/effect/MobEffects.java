// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

/**
 * Each effect is a bare MobEffect here, while Minecraft exposes them as registered
 * Holder<MobEffect> references.
 */
public final class MobEffects {
    public static final MobEffect SPEED = new MobEffect("speed");
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
    public static final MobEffect INSTANT_DAMAGE = new MobEffect("instant_damage");
    public static final MobEffect REGENERATION = new MobEffect("regeneration");
    public static final MobEffect RESISTANCE = new MobEffect("resistance");
    public static final MobEffect INVISIBILITY = new MobEffect("invisibility");
    public static final MobEffect NIGHT_VISION = new MobEffect("night_vision");
    public static final MobEffect WEAKNESS = new MobEffect("weakness");
    public static final MobEffect POISON = new MobEffect("poison");
    public static final MobEffect HEALTH_BOOST = new MobEffect("health_boost");
    public static final MobEffect GLOWING = new MobEffect("glowing");
    public static final MobEffect SLOW_FALLING = new MobEffect("slow_falling");
    public static final MobEffect DARKNESS = new MobEffect("darkness");

    private MobEffects() {
    }
}
