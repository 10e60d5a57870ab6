/*
 * Every 20 server ticks, applies a type-specific hazard to each player standing near an ACTIVE
 * rift. The process method skips other states and any rift whose dimension cannot be resolved,
 * then picks a radius for each rift. The applyHazard method sends each player within that radius
 * to the Ember, Void, Bloom or final breach effect. Status effects last longer than the one-second
 * interval, so they stay on while a player remains in range.
 */
package com.dallelor.smp.rift;

import com.dallelor.smp.config.DalleLorServerConfig;

import java.util.Collection;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class RiftHazardProcessor {
    private static final int TICK_CHECK_INTERVAL = 20;
    /**
     * 60 ticks is three seconds, which outlasts the 20-tick gap between passes.
     */
    private static final int EFFECT_DURATION_TICKS = 60;
    private static final float EMBER_HEAT_DAMAGE = 0.5F;
    private static final float FINAL_BREACH_DAMAGE = 0.5F;

    /**
     * Held only in memory and shared by every call; it restarts from zero when the class loads.
     */
    private static int tickCounter;

    private RiftHazardProcessor() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < TICK_CHECK_INTERVAL) {
            return;
        }

        tickCounter = 0;
        process(event.getServer());
    }

    public static void process(MinecraftServer server) {
        Collection<RiftInstance> rifts = RiftService.list(server);
        if (rifts.isEmpty()) {
            return;
        }

        for (RiftInstance rift : rifts) {
            if (rift.state() != RiftState.ACTIVE) {
                continue;
            }

            ServerLevel level = levelForRift(server, rift);
            if (level == null) {
                continue;
            }

            int radius = hazardRadius(rift);
            double radiusSquared = (double) radius * radius;
            applyHazard(level, rift, radiusSquared);
        }
    }

    /**
     * Normal rifts use the core radius. The final breach uses the danger radius, capped at twice
     * the core radius and never below the core radius. Example: core 8 with danger 24 gives
     * min(24, 16) = 16, while danger 5 gives max(8, 5) = 8.
     */
    private static int hazardRadius(RiftInstance rift) {
        int coreRadius = DalleLorServerConfig.RIFT_CORE_RADIUS.get();
        if (rift.type() != RiftType.FINAL_BREACH) {
            return coreRadius;
        }

        int dangerRadius = DalleLorServerConfig.RIFT_DANGER_RADIUS.get();
        return Math.max(coreRadius, Math.min(dangerRadius, coreRadius * 2));
    }

    /**
     * Returns null for an unparsable dimension id or for a dimension the server has no level for,
     * and the caller then skips the rift.
     */
    private static ServerLevel levelForRift(MinecraftServer server, RiftInstance rift) {
        Identifier dimensionId = Identifier.tryParse(rift.dimensionId());
        if (dimensionId == null) {
            return null;
        }

        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimensionId);
        return server.getLevel(dimensionKey);
    }

    private static void applyHazard(ServerLevel level, RiftInstance rift, double radiusSquared) {
        for (ServerPlayer player : level.players()) {
            // Compares squared block distances, so no square root is needed; a player exactly on
            // the radius is included.
            if (player.blockPosition().distSqr(rift.position()) > radiusSquared) {
                continue;
            }

            switch (rift.type()) {
                case EMBER -> applyEmberHazard(level, player);
                case VOID -> applyVoidHazard(player);
                case BLOOM -> applyBloomHazard(player);
                case FINAL_BREACH -> applyFinalBreachHazard(level, player);
                default -> {
                }
            }
        }
    }

    private static void applyEmberHazard(ServerLevel level, ServerPlayer player) {
        // Heat damage and fire stop being applied once health is 8 or lower.
        if (player.getHealth() <= 8.0F) {
            return;
        }

        player.hurtServer(level, level.damageSources().hotFloor(), EMBER_HEAT_DAMAGE);
        player.igniteForTicks(10);
    }

    private static void applyVoidHazard(ServerPlayer player) {
        // Both effects are ambient, with hidden particles but a shown icon; amplifier 0 is the
        // first level.
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, EFFECT_DURATION_TICKS, 0, true, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EFFECT_DURATION_TICKS, 0, true, false, true));
    }

    private static void applyBloomHazard(ServerPlayer player) {
        // Poison is applied only above 12 health, while slowness is applied regardless of health.
        if (player.getHealth() > 12.0F) {
            player.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 0, true, false, true));
        }

        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EFFECT_DURATION_TICKS, 0, true, false, true));
    }

    private static void applyFinalBreachHazard(ServerLevel level, ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, true, false, true));
        // Amplifier 1 gives level II slowness, stronger than the slowness from the other rift
        // types.
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EFFECT_DURATION_TICKS, 1, true, false, true));

        if (player.getHealth() > 10.0F) {
            player.hurtServer(level, level.damageSources().hotFloor(), FINAL_BREACH_DAMAGE);
        }
    }
}
