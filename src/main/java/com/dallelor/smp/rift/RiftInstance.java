/*
 * Immutable record of one rift: its type, lifecycle state, location, spawn time, objective and
 * capture progress, and its contesting and owning teams. Each transition method returns a new copy
 * with the relevant fields changed, so callers must store the returned instance for the change to
 * take effect. The codec writes every field, with progress defaulting to 0 and team ids left out
 * when empty.
 */
package com.dallelor.smp.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public record RiftInstance(
        String id,
        RiftType type,
        RiftState state,
        BlockPos position,
        String dimensionId,
        long spawnGameTime,
        int objectiveProgress,
        Optional<String> contestingTeamId,
        Optional<String> ownerTeamId,
        int captureProgress
) {
    /**
     * Entries without objective or capture progress load with 0, and absent team fields load as
     * empty.
     */
    public static final Codec<RiftInstance> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("id").forGetter(RiftInstance::id),
                    RiftType.CODEC.fieldOf("type").forGetter(RiftInstance::type),
                    RiftState.CODEC.fieldOf("state").forGetter(RiftInstance::state),
                    BlockPos.CODEC.fieldOf("position").forGetter(RiftInstance::position),
                    Codec.STRING.fieldOf("dimensionId").forGetter(RiftInstance::dimensionId),
                    Codec.LONG.fieldOf("spawnGameTime").forGetter(RiftInstance::spawnGameTime),
                    Codec.INT.optionalFieldOf("objectiveProgress", 0).forGetter(RiftInstance::objectiveProgress),
                    Codec.STRING.optionalFieldOf("contestingTeamId").forGetter(RiftInstance::contestingTeamId),
                    Codec.STRING.optionalFieldOf("ownerTeamId").forGetter(RiftInstance::ownerTeamId),
                    Codec.INT.optionalFieldOf("captureProgress", 0).forGetter(RiftInstance::captureProgress)
            ).apply(instance, RiftInstance::new)
    );

    public String shortId() {
        // Ids of eight characters or fewer are returned whole; longer ones are cut to their first
        // eight characters.
        return id.length() <= 8 ? id : id.substring(0, 8);
    }

    public RiftInstance withState(RiftState newState) {
        return new RiftInstance(
                id,
                type,
                newState,
                position,
                dimensionId,
                spawnGameTime,
                objectiveProgress,
                contestingTeamId,
                ownerTeamId,
                captureProgress
        );
    }

    public RiftInstance startCapture(String teamId) {
        // Progress carries over only when the same team was already contesting. Team a restarting
        // at 30 seconds keeps 30, while team b taking over starts at 0. The current state is not
        // checked.
        int startingProgress = contestingTeamId.filter(teamId::equals).isPresent() ? captureProgress : 0;
        return new RiftInstance(
                id,
                type,
                RiftState.CAPTURING,
                position,
                dimensionId,
                spawnGameTime,
                objectiveProgress,
                Optional.of(teamId),
                ownerTeamId,
                startingProgress
        );
    }

    public RiftInstance withCaptureProgress(int progressSeconds) {
        return new RiftInstance(
                id,
                type,
                state,
                position,
                dimensionId,
                spawnGameTime,
                objectiveProgress,
                contestingTeamId,
                ownerTeamId,
                progressSeconds
        );
    }

    /**
     * Sets the state to CONTROLLED, moves the team into ownerTeamId, clears the contester and
     * fixes progress at the full required time.
     */
    public RiftInstance completeCapture(String teamId, int requiredSeconds) {
        return new RiftInstance(
                id,
                type,
                RiftState.CONTROLLED,
                position,
                dimensionId,
                spawnGameTime,
                objectiveProgress,
                Optional.empty(),
                Optional.of(teamId),
                requiredSeconds
        );
    }

    /**
     * Clears both teams and capture progress but keeps objectiveProgress, spawn time and location.
     */
    public RiftInstance collapse() {
        return new RiftInstance(
                id,
                type,
                RiftState.COLLAPSED,
                position,
                dimensionId,
                spawnGameTime,
                objectiveProgress,
                Optional.empty(),
                Optional.empty(),
                0
        );
    }
}
