/*
 * Covers the team commands and TeamService: the status summary, team creation with its name rules
 * and colour rotation, leaving with ownership hand-over, deletion and a cooldown, and the info
 * view. Commands run from the console or as a joined player. Each check reads the returned command
 * result, 1 or 0, together with the key or arguments of the last message sent.
 */
package com.dallelor.smp.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TeamCommandsTest extends ServerTestBase {
    @Test
    void statusCountsTeamsRiftsAndInstability() {
        this.run(this.join("Alex"), "rift team create Red");
        this.spawn("ember");
        this.run("rift admin setinstability 12");

        assertEquals(1, this.run("rift status"));
        // The arguments carry the one team, the one rift and instability 12, followed by false.
        assertEquals(List.of(1, 1, 12, false), this.server.getConsoleMessages().getLast().args());
    }

    @Test
    void createGivesRotatingColoursAndRefusesBadRequests() {
        ServerPlayer alex = this.join("Alex");
        ServerPlayer bo = this.join("Bo");

        // The console has no player, so team creation is refused as player only.
        assertEquals(0, this.run("rift team create Red"));
        assertEquals("command.riftwarssmp.player_only", this.lastConsoleKey());
        assertEquals(1, this.run(alex, "rift team create Red  Team"));
        // The name keeps its double space as typed, and the first team gets red.
        assertEquals(List.of("Red  Team", "red"), alex.getMessages().getLast().args());
        assertEquals(0, this.run(alex, "rift team create Other"));
        assertEquals("command.riftwarssmp.team.create.already_in_team", lastKey(alex.getMessages()));
        // red team clashes with Red  Team, so the name check ignores both case and the doubled
        // space.
        assertEquals(0, this.run(bo, "rift team create red team"));
        assertEquals("command.riftwarssmp.team.create.name_taken", lastKey(bo.getMessages()));
        assertEquals(0, this.run(bo, "rift team create Bad!"));
        assertEquals("command.riftwarssmp.team.create.invalid_name", lastKey(bo.getMessages()));
        assertEquals(1, this.run(bo, "rift team create Blue"));
        // The second team created gets blue.
        assertEquals("blue", TeamService.getPlayerTeam(bo).orElseThrow().color());
    }

    @Test
    void leavePassesOwnershipDeletesTheLastTeamAndStartsTheCooldown() {
        ServerPlayer owner = this.join("Ann");
        ServerPlayer member = this.join("Ben");
        this.writeTeam(owner, member);

        assertEquals(1, this.run(owner, "rift team leave"));
        // The leave message carries the team name and 600, and ownership passes to the remaining
        // member.
        assertEquals(List.of("Duo", 600), owner.getMessages().getLast().args());
        assertEquals(member.getUUID().toString(), TeamService.getPlayerTeam(member).orElseThrow().ownerPlayerId());
        assertEquals(1, this.run(member, "rift team leave"));
        // The last member leaving deletes the team.
        assertTrue(TeamService.get(this.server).teams().isEmpty());
        assertEquals(0, this.run(member, "rift team leave"));
        assertEquals("command.riftwarssmp.team.leave.not_in_team", lastKey(member.getMessages()));
        // Ann left first and is now refused a new team by the cooldown.
        assertEquals(0, this.run(owner, "rift team create Again"));
        assertEquals("command.riftwarssmp.team.create.cooldown", lastKey(owner.getMessages()));
    }

    @Test
    void infoShowsTheTeamOrRefuses() {
        ServerPlayer alex = this.join("Alex");

        assertEquals(0, this.run(alex, "rift team info"));
        assertEquals("command.riftwarssmp.team.info.not_in_team", lastKey(alex.getMessages()));
        this.run(alex, "rift team create Red");
        assertEquals(1, this.run(alex, "rift team info"));
        assertEquals(List.of("Red", "red", 1, 5, 0, true), alex.getMessages().getLast().args());
    }

    @Test
    void nameRulesAndColourRotation() {
        // Spaces are trimmed before the length check, so ab is too short; 24 characters pass and
        // 25 fail.
        assertEquals(TeamCreateResult.Status.INVALID_NAME, this.create("  ab  ").status());
        assertEquals(TeamCreateResult.Status.INVALID_NAME, this.create("x".repeat(25)).status());
        assertEquals(TeamCreateResult.Status.CREATED, this.create("x".repeat(24)).status());
        // Underscore, hyphen, space and digits are all accepted.
        assertEquals(TeamCreateResult.Status.CREATED, this.create("a_b-c 1").status());
        for (int i = 0; i < 6; i++) {
            this.create("Team " + i);
        }
        // Refused names create nothing, so Ninth is the ninth team made, and the colour rotation
        // has come round to red again.
        assertEquals("red", this.create("Ninth").team().color());
    }

    /**
     * A fresh random player id on each call keeps the one-team-per-player rule from refusing later
     * names.
     */
    private TeamCreateResult create(String name) {
        return TeamService.createTeam(this.server, UUID.randomUUID(), name, 0L, 5, 600);
    }
}
