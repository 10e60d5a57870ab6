/*
 * Adds a flat bonus to damage that a server player deals with the echo blade in the main hand, but
 * only when the blade is off cooldown and the attacker stands near an active rift.
 * onIncomingDamage screens the event, tryApplyEchoStrike runs the weapon, cooldown and rift checks
 * and starts the cooldown, and isNearActiveRift searches the rift list. Because each successful
 * strike starts the item cooldown, the bonus can land at most once per cooldown window.
 */
package com.dallelor.smp.artifact;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftState;
import com.dallelor.smp.rift.RiftType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Only static members, and a private constructor, so nothing creates an instance.
 */
public final class RiftArtifactCombatHandler {
    /**
     * Added to the event's amount before any other change, so the bonus is a fixed +2 no matter
     * how strong the hit is.
     */
    private static final float ECHO_BLADE_BONUS_DAMAGE = 2.0F;

    private RiftArtifactCombatHandler() {
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The damage source's entity must be a server player, so hits from mobs or with no
        // attacker pass through unchanged.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }

        // The weapon is whatever sits in the main hand when the damage is handled.
        if (tryApplyEchoStrike(player, target, player.getMainHandItem())) {
            event.setAmount(event.getAmount() + ECHO_BLADE_BONUS_DAMAGE);
        }
    }

    public static boolean tryApplyEchoStrike(ServerPlayer player, LivingEntity target, ItemStack weapon) {
        if (!weapon.is(DalleLorArtifacts.ECHO_BLADE.get())) {
            return false;
        }

        // The cooldown is checked before the rift search, so a blade that is still cooling down
        // skips the list scan.
        if (player.getCooldowns().isOnCooldown(weapon)) {
            return false;
        }

        if (!isNearActiveRift(player)) {
            return false;
        }

        // The config value is in seconds and is converted to ticks at 20 per second, so 5 seconds
        // gives 100 ticks; it is only set once every check has passed.
        player.getCooldowns().addCooldown(weapon, DalleLorServerConfig.ECHO_BLADE_COOLDOWN_SECONDS.get() * 20);
        player.displayClientMessage(Component.translatable("item.riftwarssmp.echo_blade.echo_strike"), true);
        // A null player sends the sound to everyone nearby, the attacker included.
        target.level().playSound(
                null,
                target.blockPosition(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK,
                SoundSource.PLAYERS,
                0.45F,
                1.35F
        );
        return true;
    }

    public static boolean isNearActiveRift(ServerPlayer player) {
        int radius = DalleLorServerConfig.RIFT_CORE_RADIUS.get();
        // The cast to double happens before the multiply, so a large radius cannot overflow int.
        double radiusSquared = (double) radius * radius;
        String dimensionId = player.level().dimension().identifier().toString();
        // A rift counts only if it is ACTIVE, in the player's dimension and within the radius; the
        // final anyMatch applies the distance test to every rift type.
        return RiftService.list(player.level().getServer()).stream()
                .filter(rift -> rift.state() == RiftState.ACTIVE)
                .filter(rift -> rift.type() == RiftType.FINAL_BREACH || player.blockPosition().distSqr(rift.position()) <= radiusSquared)
                .filter(rift -> rift.dimensionId().equals(dimensionId))
                .anyMatch(rift -> player.blockPosition().distSqr(rift.position()) <= radiusSquared);
    }
}
