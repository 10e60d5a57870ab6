/*
 * Result of finding a rift: found with the rift, not found with zero matches, or ambiguous with
 * the match count and no rift.
 */
package com.dallelor.smp.rift;

public record RiftLookupResult(
        Status status,
        RiftInstance rift,
        int matchCount
) {
    public enum Status {
        FOUND,
        NOT_FOUND,
        AMBIGUOUS
    }

    public static RiftLookupResult found(RiftInstance rift) {
        return new RiftLookupResult(Status.FOUND, rift, 1);
    }

    public static RiftLookupResult notFound() {
        return new RiftLookupResult(Status.NOT_FOUND, null, 0);
    }

    public static RiftLookupResult ambiguous(int matchCount) {
        return new RiftLookupResult(Status.AMBIGUOUS, null, matchCount);
    }
}
