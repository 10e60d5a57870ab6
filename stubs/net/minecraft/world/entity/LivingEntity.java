// Stand-in for Minecraft's LivingEntity: health, effects and the host's damage and death path
// (LivingIncomingDamageEvent, then at 0 health LivingDeathEvent and LivingDropsEvent); no armour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = this.getMaxHealth();
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(this.getMaxHealth(), health));
    }

    /**
     * The type's maximum, plus 4 for each level of Health Boost.
     */
    public float getMaxHealth() {
        MobEffectInstance boost = this.effects.get(MobEffects.HEALTH_BOOST);
        return this.getType().getMaxHealth() + (boost == null ? 0 : 4 * (boost.getAmplifier() + 1));
    }

    public void heal(float amount) {
        if (this.health > 0.0F) {
            this.setHealth(this.health + amount);
        }
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && this.health > 0.0F;
    }

    /**
     * A new instance replaces any of the same effect outright and always returns true; Minecraft
     * merges it with the existing one and may refuse it.
     */
    public boolean addEffect(MobEffectInstance effect) {
        this.effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return this.effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return this.effects.get(effect);
    }

    public boolean hurt(DamageSource source, float amount) {
        return this.hurtServer((ServerLevel) this.level(), source, amount);
    }

    /**
     * Posts LivingIncomingDamageEvent and takes the amount it leaves; a cancelled event deals
     * nothing.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No invulnerability window follows a hit here, so every call deals its damage, unlike
        // Minecraft's brief immunity after being hurt.
        if (!this.isAlive()) {
            return false;
        }

        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            return false;
        }

        this.setHealth(this.health - event.getAmount());
        if (this.health <= 0.0F) {
            this.die(source);
        }
        return true;
    }

    /**
     * Drops land in the level unless LivingDropsEvent is cancelled; a dead mob leaves the level.
     */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }

        // The list starts empty because there is no loot table, so only items added by event
        // handlers land.
        List<ItemEntity> drops = new ArrayList<>();
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) {
            drops.forEach(this.level()::addFreshEntity);
        }
        // A dead mob is discarded at once here, where Minecraft keeps it for its death animation
        // before removal.
        if (!(this instanceof Player)) {
            this.discard();
        }
    }

    /**
     * Counts effect durations down and drops the ones that run out.
     */
    @Override
    public void tick() {
        super.tick();
        this.effects.values().removeIf(effect -> !effect.tick());
    }
}
