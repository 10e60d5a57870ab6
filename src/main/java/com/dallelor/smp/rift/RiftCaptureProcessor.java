package com.dallelor.smp.rift;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.team.TeamService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Advances capture progress once per second for each capturing rift whose contesting team has a
 * member near the core, and lets it decay once they have been away longer than the decay delay.
 */
public final class RiftCaptureProcessor {
    private static final int TICK_CHECK_INTERVAL = 20;

    private static int tickCounter;
    /**
     * Seconds since a member of the contesting team was last near the core, by rift and team id;
     * held only in memory.
     */
    private static final Map<String, Integer> secondsWithoutAttackers = new HashMap<>();

    private RiftCaptureProcessor() {
    }

    /**
     * Twenty server ticks make one second, so one call adds one second of progress.
     */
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

        int requiredSeconds = DalleLorServerConfig.CAPTURE_TIMER_SECONDS.get();
        int radius = DalleLorServerConfig.RIFT_CORE_RADIUS.get();
        // Cast first so a large radius cannot overflow int when squared.
        double radiusSquared = (double) radius * radius;

        for (RiftInstance rift : rifts) {
            if (rift.state() != RiftState.CAPTURING || rift.contestingTeamId().isEmpty()) {
                continue;
            }

            ServerLevel level = levelForRift(server, rift);
            String teamId = rift.contestingTeamId().get();
            // Progress pauses, without resetting, when the dimension is missing.
            if (level == null) {
                continue;
            }

            // Once no team member has been in range for longer than the decay delay, progress
            // falls by one second each second, down to zero.
            String attackersKey = rift.id() + "/" + teamId;
            if (!hasTeamMemberNearCore(level, rift, teamId, radiusSquared)) {
                int secondsAway = secondsWithoutAttackers.merge(attackersKey, 1, Integer::sum);
                if (secondsAway > DalleLorServerConfig.CONTEST_DECAY_DELAY_SECONDS.get() && rift.captureProgress() > 0) {
                    RiftService.update(server, rift.withCaptureProgress(rift.captureProgress() - 1));
                }
                continue;
            }

            secondsWithoutAttackers.remove(attackersKey);

            // Capped at the required time; with 60 required and progress 59, this step completes
            // the capture.
            int nextProgress = Math.min(requiredSeconds, rift.captureProgress() + 1);
            if (nextProgress >= requiredSeconds) {
                RiftService.completeCapture(server, rift.completeCapture(teamId, requiredSeconds));
            } else {
                RiftService.update(server, rift.withCaptureProgress(nextProgress));
            }
        }
    }

    private static boolean hasTeamMemberNearCore(
            ServerLevel level,
            RiftInstance rift,
            String teamId,
            double radiusSquared
    ) {
        for (ServerPlayer player : level.players()) {
            // Distance is measured from the player's block position, so the range is in whole
            // blocks.
            if (player.blockPosition().distSqr(rift.position()) <= radiusSquared
                    && TeamService.isPlayerInTeam(player, teamId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null for an unparseable id or a dimension not loaded on this server.
     */
    private static ServerLevel levelForRift(MinecraftServer server, RiftInstance rift) {
        Identifier dimensionId = Identifier.tryParse(rift.dimensionId());
        if (dimensionId == null) {
            return null;
        }

        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, dimensionId);
        return server.getLevel(dimensionKey);
    }
}
