/*
 * Reports the outcome of a team creation attempt as a status plus either the affected team or the
 * remaining cooldown. The team is set only for CREATED, holding the new team, and ALREADY_IN_TEAM,
 * holding the player's current team; remainingCooldownTicks is set only for ON_COOLDOWN and counts
 * game ticks, not seconds.
 */
package com.dallelor.smp.team;

public record TeamCreateResult(TeamCreateResult.Status status, RiftTeam team, long remainingCooldownTicks) {
    public static TeamCreateResult created(RiftTeam team) {
        return new TeamCreateResult(Status.CREATED, team, 0L);
    }

    public static TeamCreateResult alreadyInTeam(RiftTeam team) {
        return new TeamCreateResult(Status.ALREADY_IN_TEAM, team, 0L);
    }

    public static TeamCreateResult onCooldown(long remainingCooldownTicks) {
        return new TeamCreateResult(Status.ON_COOLDOWN, null, remainingCooldownTicks);
    }

    public static TeamCreateResult invalidName() {
        return new TeamCreateResult(Status.INVALID_NAME, null, 0L);
    }

    public static TeamCreateResult nameTaken() {
        return new TeamCreateResult(Status.NAME_TAKEN, null, 0L);
    }

    public static TeamCreateResult invalidConfig() {
        return new TeamCreateResult(Status.INVALID_CONFIG, null, 0L);
    }

    public enum Status {
        CREATED,
        ALREADY_IN_TEAM,
        ON_COOLDOWN,
        INVALID_NAME,
        NAME_TAKEN,
        INVALID_CONFIG
    }
}
