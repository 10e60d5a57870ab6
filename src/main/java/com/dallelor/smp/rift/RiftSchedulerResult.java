/*
 * Result of one scheduler step: the outcome and a status snapshot, plus the new rift when one was
 * spawned.
 */
package com.dallelor.smp.rift;

public record RiftSchedulerResult(Status status, RiftInstance rift, RiftSchedulerStatus schedulerStatus) {
    public static RiftSchedulerResult spawned(RiftInstance rift, RiftSchedulerStatus schedulerStatus) {
        return new RiftSchedulerResult(Status.SPAWNED, rift, schedulerStatus);
    }

    public static RiftSchedulerResult waiting(RiftSchedulerStatus schedulerStatus) {
        // rift is null for WAITING and MAX_ACTIVE_RIFTS_REACHED; only SPAWNED carries one.
        return new RiftSchedulerResult(Status.WAITING, null, schedulerStatus);
    }

    public static RiftSchedulerResult maxActiveRiftsReached(RiftSchedulerStatus schedulerStatus) {
        return new RiftSchedulerResult(Status.MAX_ACTIVE_RIFTS_REACHED, null, schedulerStatus);
    }

    public enum Status {
        SPAWNED,
        WAITING,
        MAX_ACTIVE_RIFTS_REACHED
    }
}
