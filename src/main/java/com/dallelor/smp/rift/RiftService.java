/*
 * Static entry points that tie the saved rift registry to the world. Each method loads
 * RiftSavedData from the overworld and asks it to change the registry. It then applies world
 * effects: placing or removing the rift core block, particles and sounds, and instability
 * reductions through InstabilityService. Lifecycle effects run only when the registry reports
 * UPDATED, so a not-found, ambiguous or wrong-state call changes nothing in the world; stored
 * dimension strings are resolved back to loaded levels through levelForRift.
 */
package com.dallelor.smp.rift;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.core.DalleLorBlocks;
import com.dallelor.smp.event.InstabilityService;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class RiftService {
    private RiftService() {
    }

    /**
     * All rifts, whatever their dimension, are kept in the overworld's data storage;
     * computeIfAbsent creates empty data on first use.
     */
    public static RiftSavedData get(MinecraftServer server) {
        return server.overworld()
                .getDataStorage()
                .computeIfAbsent(RiftSavedData.TYPE);
    }

    public static RiftInstance createTestRift(CommandSourceStack source, RiftType type) {
        ServerLevel level = source.getLevel();
        // The rift is created at the block containing the command source's position, in the
        // source's dimension.
        BlockPos position = BlockPos.containing(source.getPosition());
        String dimensionId = level.dimension().identifier().toString();

        RiftInstance rift = get(source.getServer()).createRift(
                type,
                position,
                dimensionId,
                level.getGameTime()
        );

        // The record is kept even if the core block is not placed because the spot is occupied.
        placeRiftCore(level, position);
        playRiftSpawnFeedback(level, position, type);
        return rift;
    }

    public static RiftInstance createScheduledRift(ServerLevel level, RiftType type, BlockPos position) {
        RiftInstance rift = get(level.getServer()).createRift(
                type,
                position,
                level.dimension().identifier().toString(),
                level.getGameTime()
        );

        placeRiftCore(level, position);
        playRiftSpawnFeedback(level, position, type);
        return rift;
    }

    public static RiftInstance ensureFinalBreachRift(MinecraftServer server) {
        // Only an ACTIVE final breach is reused, so if the current one is stabilized or collapsed
        // a new one is created.
        Optional<RiftInstance> existingRift = finalBreachRift(server);
        if (existingRift.isPresent()) {
            RiftInstance rift = existingRift.get();
            ServerLevel level = levelForRift(server, rift);
            if (level != null) {
                // Re-places the core if it was broken, without spawn feedback; placeRiftCore
                // leaves any non-replaceable block in place.
                placeRiftCore(level, rift.position());
            }
            return rift;
        }

        ServerLevel overworld = server.overworld();
        BlockPos position = finalBreachPosition(overworld);
        RiftInstance rift = get(server).createRift(
                RiftType.FINAL_BREACH,
                position,
                overworld.dimension().identifier().toString(),
                overworld.getGameTime()
        );

        placeRiftCore(overworld, position);
        playRiftSpawnFeedback(overworld, position, RiftType.FINAL_BREACH);
        return rift;
    }

    public static Collection<RiftInstance> list(MinecraftServer server) {
        return get(server).rifts();
    }

    public static Optional<RiftInstance> finalBreachRift(MinecraftServer server) {
        return get(server).finalBreachRift();
    }

    public static int count(MinecraftServer server) {
        return get(server).size();
    }

    public static int activeCount(MinecraftServer server) {
        return get(server).activeRiftCount();
    }

    public static RiftLifecycleResult stabilize(MinecraftServer server, String idPrefix) {
        RiftLifecycleResult result = get(server).stabilize(idPrefix);
        // Side effects run only for an actual state change.
        if (result.status() == RiftLifecycleResult.Status.UPDATED) {
            InstabilityService.reduce(server, DalleLorServerConfig.RIFT_STABILIZED_INSTABILITY_REDUCTION.get());
            // Feedback is skipped when the rift's dimension cannot be resolved, but the reduction
            // above still applies.
            ServerLevel level = levelForRift(server, result.rift());
            if (level != null) {
                playRiftStabilizedFeedback(level, result.rift().position());
            }
            if (result.rift().type() == RiftType.FINAL_BREACH) {
                InstabilityService.completeFinalBreach(server);
            }
        }
        return result;
    }

    public static RiftLifecycleResult capture(MinecraftServer server, String idPrefix, String teamId) {
        // Only changes the registry; capture brings no instability reduction or feedback until
        // completeCapture.
        return get(server).startCapture(idPrefix, teamId);
    }

    public static void update(MinecraftServer server, RiftInstance rift) {
        get(server).updateRift(rift);
    }

    /**
     * Stores the caller's updated rift as given, then applies the controlled-rift instability
     * reduction.
     */
    public static void completeCapture(MinecraftServer server, RiftInstance rift) {
        get(server).updateRift(rift);
        InstabilityService.reduce(server, DalleLorServerConfig.RIFT_CONTROLLED_INSTABILITY_REDUCTION.get());
    }

    /**
     * An already collapsed rift comes back as WRONG_STATE, so the instability reduction applies
     * only once.
     */
    public static RiftLifecycleResult clear(MinecraftServer server, String idPrefix) {
        RiftLifecycleResult result = get(server).clear(idPrefix);
        if (result.status() == RiftLifecycleResult.Status.UPDATED) {
            // removeRiftCore removes the block only if it is still a rift core, leaving anything
            // else built on the spot.
            removeRiftCore(server, result.rift());
            InstabilityService.reduce(server, DalleLorServerConfig.RIFT_CLEARED_INSTABILITY_REDUCTION.get());
            if (result.rift().type() == RiftType.FINAL_BREACH) {
                InstabilityService.completeFinalBreach(server);
            }
        }
        return result;
    }

    public static int clearAll(MinecraftServer server) {
        List<RiftInstance> clearedRifts = get(server).clearAll();
        for (RiftInstance rift : clearedRifts) {
            removeRiftCore(server, rift);
        }
        if (!clearedRifts.isEmpty()) {
            // The reduction scales with the number cleared, so three rifts give three times the
            // per-rift reduction in one call.
            InstabilityService.reduce(
                    server,
                    DalleLorServerConfig.RIFT_CLEARED_INSTABILITY_REDUCTION.get() * clearedRifts.size()
            );
            // completeFinalBreach runs once even if several final breach rifts were collapsed.
            if (clearedRifts.stream().anyMatch(rift -> rift.type() == RiftType.FINAL_BREACH)) {
                InstabilityService.completeFinalBreach(server);
            }
        }
        return clearedRifts.size();
    }

    /**
     * Collapses final breach rifts and removes their cores, but applies no instability reduction
     * and does not call completeFinalBreach.
     */
    public static int clearFinalBreachRifts(MinecraftServer server) {
        List<RiftInstance> clearedRifts = get(server).clearFinalBreachRifts();
        for (RiftInstance rift : clearedRifts) {
            removeRiftCore(server, rift);
        }
        return clearedRifts.size();
    }

    private static BlockPos finalBreachPosition(ServerLevel level) {
        BlockPos spawnPosition = level.getRespawnData().pos();
        // Tries 1 to 3 blocks above the respawn position and takes the first replaceable one; if
        // none is replaceable, the respawn position itself is used.
        for (int yOffset = 1; yOffset <= 3; yOffset++) {
            BlockPos candidate = spawnPosition.above(yOffset);
            if (level.getBlockState(candidate).canBeReplaced()) {
                return candidate;
            }
        }
        return spawnPosition;
    }

    private static void placeRiftCore(ServerLevel level, BlockPos position) {
        BlockState currentState = level.getBlockState(position);
        // Never overwrites a block that cannot be replaced, so a spawn inside solid ground keeps
        // the terrain and gets no core.
        if (!currentState.canBeReplaced()) {
            return;
        }

        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(position, DalleLorBlocks.RIFT_CORE.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void removeRiftCore(MinecraftServer server, RiftInstance rift) {
        ServerLevel level = levelForRift(server, rift);
        if (level == null) {
            return;
        }

        if (level.getBlockState(rift.position()).is(DalleLorBlocks.RIFT_CORE.get())) {
            level.removeBlock(rift.position(), false);
        }
    }

    private static void playRiftSpawnFeedback(ServerLevel level, BlockPos position, RiftType type) {
        if (type == RiftType.FINAL_BREACH) {
            // Particles are centred on the block, with the count followed by the x, y and z spread
            // and the speed; the final breach uses a larger, faster burst.
            level.sendParticles(
                    ParticleTypes.PORTAL,
                    position.getX() + 0.5D,
                    position.getY() + 1.0D,
                    position.getZ() + 0.5D,
                    60,
                    1.2D,
                    1.0D,
                    1.2D,
                    0.18D
            );
            // A null player means the sound is sent to every nearby player.
            level.playSound(null, position, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.BLOCKS, 0.9F, 0.7F);
            return;
        }

        level.sendParticles(
                ParticleTypes.REVERSE_PORTAL,
                position.getX() + 0.5D,
                position.getY() + 0.8D,
                position.getZ() + 0.5D,
                28,
                0.8D,
                0.6D,
                0.8D,
                0.04D
        );
        level.playSound(null, position, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.BLOCKS, 0.65F, 1.0F);
    }

    private static void playRiftStabilizedFeedback(ServerLevel level, BlockPos position) {
        level.sendParticles(
                ParticleTypes.ENCHANT,
                position.getX() + 0.5D,
                position.getY() + 0.8D,
                position.getZ() + 0.5D,
                32,
                0.7D,
                0.7D,
                0.7D,
                0.08D
        );
        level.playSound(null, position, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.55F, 1.35F);
    }

    /**
     * Returns null when the stored id does not parse or when the server has no level under that
     * key.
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
