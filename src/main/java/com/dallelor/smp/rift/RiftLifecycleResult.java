/*
 * Outcome of looking up a rift and changing its lifecycle state, carrying the rift and the number
 * of matches.
 */
package com.dallelor.smp.rift;

public record RiftLifecycleResult(
        Status status,
        RiftInstance rift,
        int matchCount
) {
    public enum Status {
        UPDATED,
        NOT_FOUND,
        AMBIGUOUS,
        WRONG_STATE
    }

    public static RiftLifecycleResult updated(RiftInstance rift) {
        return new RiftLifecycleResult(Status.UPDATED, rift, 1);
    }

    public static RiftLifecycleResult notFound() {
        return new RiftLifecycleResult(Status.NOT_FOUND, null, 0);
    }

    public static RiftLifecycleResult ambiguous(int matchCount) {
        return new RiftLifecycleResult(Status.AMBIGUOUS, null, matchCount);
    }

    /**
     * Carries the matched rift so the caller can report its current state.
     */
    public static RiftLifecycleResult wrongState(RiftInstance rift) {
        return new RiftLifecycleResult(Status.WRONG_STATE, rift, 1);
    }
}
