/*
 * Handles main-hand right-clicks, in the air or on a block, made with three rift artifacts: the
 * anchor sigil, the shard compass and the breach totem. handleUse sends the held stack to one use
 * method per item. Each use method returns true once its item is recognized, even when it only
 * shows a failure message, and that cancels the event. Cooldowns go on the player's item cooldowns
 * and start only after a use succeeds. nearestRift picks the closest rift that has not collapsed,
 * and applyAnchorWard buffs team members inside the rift core radius.
 */
package com.dallelor.smp.artifact;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftLifecycleResult;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftState;
import com.dallelor.smp.team.RiftTeam;
import com.dallelor.smp.team.TeamService;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class RiftArtifactUseHandler {
    private RiftArtifactUseHandler() {
    }

    /**
     * Off-hand clicks are ignored, so a use is handled for the main hand only.
     */
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        if (handleUse(player, event.getItemStack())) {
            // The click counts as a server-side success and is canceled, so no further handling of
            // the same click follows.
            event.setCancellationResult(InteractionResult.SUCCESS_SERVER);
            event.setCanceled(true);
        }
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        if (handleUse(player, event.getItemStack())) {
            event.setCancellationResult(InteractionResult.SUCCESS_SERVER);
            event.setCanceled(true);
        }
    }

    /**
     * Any other item returns false, which leaves the event uncanceled.
     */
    private static boolean handleUse(ServerPlayer player, ItemStack stack) {
        if (stack.is(DalleLorArtifacts.ANCHOR_SIGIL.get())) {
            return useAnchorSigil(player, stack);
        }
        if (stack.is(DalleLorArtifacts.SHARD_COMPASS.get())) {
            return useShardCompass(player, stack);
        }
        if (stack.is(DalleLorArtifacts.BREACH_TOTEM.get())) {
            return useBreachTotem(player, stack);
        }
        return false;
    }

    /**
     * Checks run in order: team, then rift, then cooldown. A failure at any step shows a message,
     * consumes the click and starts no cooldown.
     */
    private static boolean useAnchorSigil(ServerPlayer player, ItemStack stack) {
        Optional<RiftTeam> team = TeamService.getPlayerTeam(player);
        if (team.isEmpty()) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.anchor_sigil.no_team"), false);
            return true;
        }

        Optional<RiftInstance> rift = nearestRift(player, DalleLorServerConfig.RIFT_CORE_RADIUS.get(), true);
        // A CONTROLLED rift is accepted as well as an ACTIVE one; collapsed rifts were already
        // dropped by nearestRift.
        if (rift.isEmpty() || (rift.get().state() != RiftState.ACTIVE && rift.get().state() != RiftState.CONTROLLED)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.anchor_sigil.no_rift"), false);
            return true;
        }

        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.anchor_sigil.cooldown"), false);
            return true;
        }

        player.getCooldowns().addCooldown(stack, DalleLorServerConfig.ANCHOR_SIGIL_COOLDOWN_SECONDS.get() * 20);
        applyAnchorWard(player, team.get(), rift.get());
        player.displayClientMessage(Component.translatable("item.riftwarssmp.anchor_sigil.success", rift.get().shortId(), team.get().name()), false);
        return true;
    }

    private static boolean useShardCompass(ServerPlayer player, ItemStack stack) {
        // A maximum radius of Integer.MAX_VALUE turns off the distance limit, so the compass finds
        // the nearest rift anywhere in the player's dimension.
        Optional<RiftInstance> rift = nearestRift(player, Integer.MAX_VALUE, true);
        if (rift.isEmpty()) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.shard_compass.no_rift"), false);
            return true;
        }

        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.shard_compass.cooldown"), false);
            return true;
        }

        RiftInstance nearest = rift.get();
        // For example, a rift 3 blocks away on X and 4 on Z gives a squared distance of 25, so the
        // message reports 5.
        int distance = (int) Math.round(Math.sqrt(player.blockPosition().distSqr(nearest.position())));
        player.getCooldowns().addCooldown(stack, DalleLorServerConfig.SHARD_COMPASS_COOLDOWN_SECONDS.get() * 20);
        player.displayClientMessage(Component.translatable(
                "item.riftwarssmp.shard_compass.success",
                nearest.shortId(),
                nearest.type().serializedName(),
                distance,
                nearest.position().getX(),
                nearest.position().getY(),
                nearest.position().getZ()
        ), false);
        return true;
    }

    private static boolean useBreachTotem(ServerPlayer player, ItemStack stack) {
        // The ACTIVE filter runs after the nearest rift has been chosen. If the closest
        // non-collapsed rift is CONTROLLED, the totem reports no rift even when an active one is
        // also inside the radius.
        Optional<RiftInstance> rift = nearestRift(player, DalleLorServerConfig.RIFT_CORE_RADIUS.get(), true)
                .filter(instance -> instance.state() == RiftState.ACTIVE);
        if (rift.isEmpty()) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.breach_totem.no_rift"), false);
            return true;
        }

        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.breach_totem.cooldown"), false);
            return true;
        }

        RiftLifecycleResult result = RiftService.stabilize(player.level().getServer(), rift.get().id());
        // Anything other than UPDATED counts as failure; the totem is kept and no cooldown starts.
        if (result.status() != RiftLifecycleResult.Status.UPDATED) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.breach_totem.failed"), false);
            return true;
        }

        player.getCooldowns().addCooldown(stack, DalleLorServerConfig.BREACH_TOTEM_TEAM_COOLDOWN_SECONDS.get() * 20);
        // Players who can build instantly (creative mode) keep the totem; everyone else loses one
        // from the stack.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        player.displayClientMessage(Component.translatable("item.riftwarssmp.breach_totem.success", result.rift().shortId()), false);
        return true;
    }

    /**
     * Public and static. The user gets the ward only if they are on the team and inside the core
     * radius; the loop then covers every other team member in the same level. Member ids are
     * matched as UUID strings.
     */
    public static void applyAnchorWard(ServerPlayer player, RiftTeam team, RiftInstance rift) {
        ServerLevel level = player.level();
        int radius = DalleLorServerConfig.RIFT_CORE_RADIUS.get();
        double radiusSquared = (double) radius * radius;

        if (team.memberPlayerIds().contains(player.getGameProfile().id().toString())
                && player.blockPosition().distSqr(rift.position()) <= radiusSquared) {
            applyAnchorWardEffects(player);
        }

        for (ServerPlayer nearbyPlayer : level.players()) {
            // The user is skipped here because they were handled above, so no one receives the
            // effects twice.
            if (nearbyPlayer == player) {
                continue;
            }
            if (!team.memberPlayerIds().contains(nearbyPlayer.getGameProfile().id().toString())) {
                continue;
            }
            if (nearbyPlayer.blockPosition().distSqr(rift.position()) > radiusSquared) {
                continue;
            }
            applyAnchorWardEffects(nearbyPlayer);
        }

        // The sound plays at the rift even when no player received the ward.
        level.playSound(
                null,
                rift.position(),
                SoundEvents.RESPAWN_ANCHOR_CHARGE,
                SoundSource.BLOCKS,
                0.8F,
                1.2F
        );
    }

    private static void applyAnchorWardEffects(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 160, 0, true, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 0, true, true, true));
        player.displayClientMessage(Component.translatable("item.riftwarssmp.anchor_sigil.ward"), true);
    }

    private static Optional<RiftInstance> nearestRift(ServerPlayer player, int maxRadius, boolean sameDimensionOnly) {
        BlockPos playerPos = player.blockPosition();
        String playerDimensionId = player.level().dimension().identifier().toString();
        // Integer.MAX_VALUE means no distance limit
        double maxDistanceSquared = maxRadius == Integer.MAX_VALUE
                ? Double.MAX_VALUE
                : (double) maxRadius * maxRadius;
        // Keeps rifts that have not collapsed, are in the player's dimension when asked and lie
        // within range, then takes the one with the smallest squared distance; if none remain the
        // result is empty.
        return RiftService.list(player.level().getServer()).stream()
                .filter(rift -> rift.state() != RiftState.COLLAPSED)
                .filter(rift -> !sameDimensionOnly || rift.dimensionId().equals(playerDimensionId))
                .filter(rift -> playerPos.distSqr(rift.position()) <= maxDistanceSquared)
                .min(Comparator.comparingDouble(rift -> playerPos.distSqr(rift.position())));
    }
}
