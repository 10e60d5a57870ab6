/*
 * Keeps the persistent rift registry and the spawn scheduler's counters in one saved-data object.
 * Rifts live in an id-keyed map that keeps insertion order. Lifecycle methods resolve a typed id
 * prefix through findByIdPrefix and check the current state. They then store the returned instance
 * under the same id and mark the data dirty so it gets written. No method here removes an entry,
 * so collapsed rifts stay in the map and in the save; the three scheduler fields are advanced
 * through initializeScheduler, recordScheduledSpawn and deferScheduler.
 */
package com.dallelor.smp.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class RiftSavedData extends SavedData {
    private static final String DATA_NAME = "riftwarssmp_rifts";

    /**
     * Every field is optional with a default, so a save missing any of them still loads, as an
     * empty list or zero.
     */
    public static final Codec<RiftSavedData> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                    RiftInstance.CODEC.listOf().optionalFieldOf("rifts", List.of()).forGetter(RiftSavedData::riftsForSave),
                    Codec.LONG.optionalFieldOf("lastSpawnGameTime", 0L).forGetter(RiftSavedData::lastSpawnGameTime),
                    Codec.LONG.optionalFieldOf("nextSpawnDueGameTime", 0L).forGetter(RiftSavedData::nextSpawnDueGameTime),
                    Codec.INT.optionalFieldOf("schedulerSpawnCount", 0).forGetter(RiftSavedData::schedulerSpawnCount)
            ).apply(instance, RiftSavedData::new)
    );

    /**
     * Pairs the storage name with the no-argument constructor for fresh data and with CODEC for
     * loading and saving.
     */
    public static final SavedDataType<RiftSavedData> TYPE = new SavedDataType<>(
            DATA_NAME,
            RiftSavedData::new,
            CODEC
    );

    /**
     * LinkedHashMap keeps rifts in creation order, which sets the save order and which rift
     * finalBreachRift finds first.
     */
    private final Map<String, RiftInstance> riftsById = new LinkedHashMap<>();
    private long lastSpawnGameTime;
    private long nextSpawnDueGameTime;
    private int schedulerSpawnCount;

    public RiftSavedData() {
        this(List.of(), 0L, 0L, 0);
    }

    /**
     * Used by CODEC when loading. A later rift with a duplicate id replaces the earlier one's
     * value. Negative counters are clamped to zero, so a stored -5 loads as 0.
     */
    private RiftSavedData(List<RiftInstance> rifts, long lastSpawnGameTime, long nextSpawnDueGameTime, int schedulerSpawnCount) {
        for (RiftInstance rift : rifts) {
            this.riftsById.put(rift.id(), rift);
        }
        this.lastSpawnGameTime = Math.max(0L, lastSpawnGameTime);
        this.nextSpawnDueGameTime = Math.max(0L, nextSpawnDueGameTime);
        this.schedulerSpawnCount = Math.max(0, schedulerSpawnCount);
    }

    /**
     * New rifts always start ACTIVE under a random UUID string, with the numeric counters zero and
     * the optional fields empty.
     */
    public RiftInstance createRift(RiftType type, BlockPos position, String dimensionId, long spawnGameTime) {
        RiftInstance rift = new RiftInstance(
                UUID.randomUUID().toString(),
                type,
                RiftState.ACTIVE,
                position,
                dimensionId,
                spawnGameTime,
                0,
                Optional.empty(),
                Optional.empty(),
                0
        );

        this.riftsById.put(rift.id(), rift);
        this.setDirty();
        return rift;
    }

    public RiftLookupResult findByIdPrefix(String idPrefix) {
        // Matching ignores case on both sides and surrounding whitespace on the prefix.
        String normalizedPrefix = idPrefix.trim().toLowerCase();
        // A blank prefix would match every rift, so it is reported as not found instead.
        if (normalizedPrefix.isEmpty()) {
            return RiftLookupResult.notFound();
        }

        List<RiftInstance> matches = this.riftsById.values().stream()
                .filter(rift -> rift.id().toLowerCase().startsWith(normalizedPrefix))
                .toList();

        if (matches.isEmpty()) {
            return RiftLookupResult.notFound();
        }

        // With two ids starting "ab", the prefix "ab" gives ambiguous(2), while a longer prefix
        // that fits only one of them finds it.
        if (matches.size() > 1) {
            return RiftLookupResult.ambiguous(matches.size());
        }

        return RiftLookupResult.found(matches.getFirst());
    }

    public RiftLifecycleResult stabilize(String idPrefix) {
        RiftLookupResult lookup = this.findByIdPrefix(idPrefix);
        if (lookup.status() == RiftLookupResult.Status.NOT_FOUND) {
            return RiftLifecycleResult.notFound();
        }

        if (lookup.status() == RiftLookupResult.Status.AMBIGUOUS) {
            return RiftLifecycleResult.ambiguous(lookup.matchCount());
        }

        RiftInstance rift = lookup.rift();
        // Only an ACTIVE rift can be stabilized; any other state, including one already
        // stabilized, returns wrongState without saving.
        if (rift.state() != RiftState.ACTIVE) {
            return RiftLifecycleResult.wrongState(rift);
        }

        RiftInstance updatedRift = rift.withState(RiftState.STABILIZED);
        // put on an existing id replaces the value but keeps the rift's position in the map order.
        this.riftsById.put(updatedRift.id(), updatedRift);
        this.setDirty();
        return RiftLifecycleResult.updated(updatedRift);
    }

    public RiftLifecycleResult startCapture(String idPrefix, String teamId) {
        RiftLookupResult lookup = this.findByIdPrefix(idPrefix);
        if (lookup.status() == RiftLookupResult.Status.NOT_FOUND) {
            return RiftLifecycleResult.notFound();
        }

        if (lookup.status() == RiftLookupResult.Status.AMBIGUOUS) {
            return RiftLifecycleResult.ambiguous(lookup.matchCount());
        }

        RiftInstance rift = lookup.rift();
        // Capture may start from STABILIZED, CAPTURING or CONTROLLED, so a rift being captured or
        // already controlled can be taken up again, while an ACTIVE rift must be stabilized first.
        if (rift.state() != RiftState.STABILIZED
                && rift.state() != RiftState.CAPTURING
                && rift.state() != RiftState.CONTROLLED) {
            return RiftLifecycleResult.wrongState(rift);
        }

        RiftInstance updatedRift = rift.startCapture(teamId);
        this.riftsById.put(updatedRift.id(), updatedRift);
        this.setDirty();
        return RiftLifecycleResult.updated(updatedRift);
    }

    /**
     * Stores the given instance as is, with no state check; it replaces any rift with the same id,
     * or adds the rift if the id is new.
     */
    public void updateRift(RiftInstance rift) {
        this.riftsById.put(rift.id(), rift);
        this.setDirty();
    }

    /**
     * Collapses the rift from any state; one already collapsed returns wrongState without saving.
     */
    public RiftLifecycleResult clear(String idPrefix) {
        RiftLookupResult lookup = this.findByIdPrefix(idPrefix);
        if (lookup.status() == RiftLookupResult.Status.NOT_FOUND) {
            return RiftLifecycleResult.notFound();
        }

        if (lookup.status() == RiftLookupResult.Status.AMBIGUOUS) {
            return RiftLifecycleResult.ambiguous(lookup.matchCount());
        }

        if (lookup.rift().state() == RiftState.COLLAPSED) {
            return RiftLifecycleResult.wrongState(lookup.rift());
        }

        // The collapsed rift replaces the old entry under the same id rather than removing it.
        RiftInstance updatedRift = lookup.rift().collapse();
        this.riftsById.put(updatedRift.id(), updatedRift);
        this.setDirty();
        return RiftLifecycleResult.updated(updatedRift);
    }

    public List<RiftInstance> clearAll() {
        List<RiftInstance> clearedRifts = new ArrayList<>();

        // Iterates a snapshot of the values so the map can be written inside the loop.
        for (RiftInstance rift : new ArrayList<>(this.riftsById.values())) {
            if (rift.state() == RiftState.COLLAPSED) {
                continue;
            }

            RiftInstance updatedRift = rift.collapse();
            this.riftsById.put(updatedRift.id(), updatedRift);
            clearedRifts.add(updatedRift);
        }

        // Data is marked dirty only when at least one rift changed, so a call with nothing left to
        // collapse writes nothing.
        if (!clearedRifts.isEmpty()) {
            this.setDirty();
        }

        return clearedRifts;
    }

    /**
     * Returns the first ACTIVE final breach in creation order; a stabilized or collapsed one is
     * not returned.
     */
    public Optional<RiftInstance> finalBreachRift() {
        return this.riftsById.values().stream()
                .filter(rift -> rift.type() == RiftType.FINAL_BREACH)
                .filter(rift -> rift.state() == RiftState.ACTIVE)
                .findFirst();
    }

    public List<RiftInstance> clearFinalBreachRifts() {
        List<RiftInstance> clearedRifts = new ArrayList<>();

        for (RiftInstance rift : new ArrayList<>(this.riftsById.values())) {
            // Only final breach rifts not yet collapsed are changed; other rift types are left
            // untouched.
            if (rift.type() != RiftType.FINAL_BREACH || rift.state() == RiftState.COLLAPSED) {
                continue;
            }

            RiftInstance updatedRift = rift.collapse();
            this.riftsById.put(updatedRift.id(), updatedRift);
            clearedRifts.add(updatedRift);
        }

        if (!clearedRifts.isEmpty()) {
            this.setDirty();
        }

        return clearedRifts;
    }

    public Collection<RiftInstance> rifts() {
        // Returns an unmodifiable copy, so callers cannot change the map through it.
        return List.copyOf(this.riftsById.values());
    }

    /**
     * Counts every stored rift, collapsed ones included.
     */
    public int size() {
        return this.riftsById.size();
    }

    /**
     * Counts every rift that is not COLLAPSED, so stabilized, capturing and controlled rifts also
     * count toward the active limit.
     */
    public int activeRiftCount() {
        int count = 0;
        for (RiftInstance rift : this.riftsById.values()) {
            if (rift.state() != RiftState.COLLAPSED) {
                count++;
            }
        }
        return count;
    }

    public long lastSpawnGameTime() {
        return this.lastSpawnGameTime;
    }

    public long nextSpawnDueGameTime() {
        return this.nextSpawnDueGameTime;
    }

    public int schedulerSpawnCount() {
        return this.schedulerSpawnCount;
    }

    /**
     * Sets the first due time only when none is stored, which given the clamping in the
     * constructor means fresh data. At game time 1000 with a 6000-tick interval, the first spawn
     * is due at 7000; later calls leave it unchanged.
     */
    public void initializeScheduler(long currentGameTime, long intervalTicks) {
        if (this.nextSpawnDueGameTime <= 0L) {
            this.nextSpawnDueGameTime = currentGameTime + intervalTicks;
            this.setDirty();
        }
    }

    /**
     * The incremented count is what the scheduler uses to pick the next rift type and position.
     */
    public void recordScheduledSpawn(long currentGameTime, long intervalTicks) {
        this.lastSpawnGameTime = currentGameTime;
        this.nextSpawnDueGameTime = currentGameTime + intervalTicks;
        this.schedulerSpawnCount++;
        this.setDirty();
    }

    /**
     * Pushes the due time at least 20 ticks ahead even if intervalTicks is zero or negative.
     */
    public void deferScheduler(long currentGameTime, long intervalTicks) {
        this.nextSpawnDueGameTime = currentGameTime + Math.max(20L, intervalTicks);
        this.setDirty();
    }

    /**
     * Hands CODEC a fresh list of the rifts in map order.
     */
    private List<RiftInstance> riftsForSave() {
        return new ArrayList<>(this.riftsById.values());
    }
}
