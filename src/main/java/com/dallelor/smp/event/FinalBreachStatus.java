/*
 * Read-only snapshot of the final breach flag, the instability value and the breach start time.
 */
package com.dallelor.smp.event;

public record FinalBreachStatus(
        boolean active,
        int instability,
        long startedGameTime
) {
}
