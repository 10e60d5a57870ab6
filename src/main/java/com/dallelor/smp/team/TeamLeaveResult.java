/*
 * Reports a leave attempt; on LEFT, team holds the team as before leaving, or null if it was gone,
 * plus the configured cooldown seconds.
 */
package com.dallelor.smp.team;

public record TeamLeaveResult(TeamLeaveResult.Status status, RiftTeam team, int cooldownSeconds) {
    public static TeamLeaveResult left(RiftTeam team, int cooldownSeconds) {
        return new TeamLeaveResult(Status.LEFT, team, cooldownSeconds);
    }

    public static TeamLeaveResult notInTeam() {
        return new TeamLeaveResult(Status.NOT_IN_TEAM, null, 0);
    }

    public enum Status {
        LEFT,
        NOT_IN_TEAM
    }
}
