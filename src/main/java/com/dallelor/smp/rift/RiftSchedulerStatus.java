/*
 * Snapshot of game time, spawn timing, active rift counts and the scheduler's spawn count.
 */
package com.dallelor.smp.rift;

public record RiftSchedulerStatus(
        long currentGameTime,
        long lastSpawnGameTime,
        long nextSpawnDueGameTime,
        long ticksUntilNextSpawn,
        int activeRiftCount,
        int maxActiveRifts,
        int schedulerSpawnCount
) {
}
