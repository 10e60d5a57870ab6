/*
 * Tests the player-facing and admin rift commands end to end through the console and player
 * command sources. It covers permission checks, placement of the rift-core block, id-prefix
 * lookup, the rift states each command accepts, capture by the caller's team, and how much each
 * collapse lowers instability. Save JSON is written before the rifts are first read so that tests
 * can start from a chosen set of rifts.
 */
package com.dallelor.smp.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.core.DalleLorBlocks;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftState;
import com.dallelor.smp.rift.RiftType;
import com.dallelor.smp.team.TeamService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RiftCommandsTest extends ServerTestBase {
    @Test
    void spawnPlacesAnActiveRiftAndItsCoreForOperatorsOnly() {
        ServerPlayer alex = this.join("Alex", 10, 3);

        // A non-operator gets 0 and no rift is created.
        assertEquals(0, this.run(alex, "rift admin spawn ember"));
        assertTrue(this.rifts().isEmpty());
        this.op(alex);
        assertEquals(1, this.run(alex, "rift admin spawn bloom"));
        RiftInstance rift = this.rifts().getFirst();
        assertEquals(RiftType.BLOOM, rift.type());
        assertEquals(RiftState.ACTIVE, rift.state());
        // The rift takes the block under the player's position: 10.5,64,3.5 becomes 10,64,3.
        assertEquals(new BlockPos(10, 64, 3), rift.position());
        assertTrue(this.server.overworld().getBlockState(rift.position()).is(DalleLorBlocks.RIFT_CORE.get()));
        alex.setPos(20.5D, 60.0D, 0.5D);
        this.run(alex, "rift admin spawn void");
        // At y 60 no core block is placed at the player's block.
        assertFalse(this.server.overworld().getBlockState(new BlockPos(20, 60, 0)).is(DalleLorBlocks.RIFT_CORE.get()));
    }

    @Test
    void listShowsEmptyOrEveryRift() {
        assertEquals(1, this.run("rift list"));
        assertEquals("command.riftwarssmp.list.empty", this.lastConsoleKey());
        this.spawn("ember");
        this.spawn("void");

        assertEquals(2, this.run("rift list"));
        // Skipping the first three console messages (the empty-list reply and one per spawn)
        // leaves only this listing.
        List<String> keys = this.server.getConsoleMessages().stream().skip(3).map(message -> message.key()).toList();
        assertEquals(List.of("command.riftwarssmp.list.header", "command.riftwarssmp.list.entry", "command.riftwarssmp.list.entry"), keys);
    }

    @Test
    void stabilizeLowersInstabilityAndRefusesUnknownAmbiguousOrWrongState() {
        // Both ids start with "aaaa", so that prefix matches two rifts.
        this.writeData("riftwarssmp_rifts", "{\"rifts\":["
                + "{\"id\":\"aaaa1111\",\"type\":\"void\",\"state\":\"active\",\"position\":[0,64,0],\"dimensionId\":\"minecraft:overworld\",\"spawnGameTime\":0},"
                + "{\"id\":\"aaaa2222\",\"type\":\"ember\",\"state\":\"active\",\"position\":[0,64,0],\"dimensionId\":\"minecraft:overworld\",\"spawnGameTime\":0}]}");
        this.run("rift admin setinstability 10");

        assertEquals(0, this.run("rift admin stabilize bbbb"));
        assertEquals("command.riftwarssmp.rift.not_found", this.lastConsoleKey());
        assertEquals(0, this.run("rift admin stabilize aaaa"));
        // The ambiguous reply carries the prefix and the number of matches, 2.
        assertEquals(List.of("aaaa", 2), this.server.getConsoleMessages().getLast().args());
        // The prefix lookup ignores case: "AAAA1" finds only aaaa1111.
        assertEquals(1, this.run("rift admin stabilize AAAA1"));
        assertEquals(RiftState.STABILIZED, this.rift("aaaa1111").state());
        // Stabilizing one rift lowers instability from 10 to 9.
        assertEquals(9, this.instability());
        assertEquals(0, this.run("rift admin stabilize aaaa1"));
        // An already stabilized rift is refused.
        assertEquals("command.riftwarssmp.admin.stabilize.wrong_state", this.lastConsoleKey());
    }

    @Test
    void captureStartsForTheCallersTeamAndKeepsItsProgress() {
        ServerPlayer alex = this.join("Alex");
        String id = this.spawn("ember");

        assertEquals(0, this.run(alex, "rift capture " + id));
        assertEquals("command.riftwarssmp.capture.not_in_team", lastKey(alex.getMessages()));
        this.run(alex, "rift team create Red");
        assertEquals(0, this.run(alex, "rift capture " + id));
        // An active rift cannot be captured; it must be stabilized first.
        assertEquals("command.riftwarssmp.capture.wrong_state", lastKey(alex.getMessages()));
        this.run("rift admin stabilize " + id);
        assertEquals(1, this.run(alex, "rift capture " + id));
        String teamId = TeamService.getPlayerTeam(alex).orElseThrow().id();
        assertEquals(RiftState.CAPTURING, this.rift(id).state());
        assertEquals(teamId, this.rift(id).contestingTeamId().orElseThrow());
        // Progress is set directly to 7, so the repeated capture below can be seen to leave it
        // unchanged.
        RiftService.update(this.server, this.rift(id).withCaptureProgress(7));
        this.run(alex, "rift capture " + id);
        assertEquals(7, this.rift(id).captureProgress());
    }

    @Test
    void clearCollapsesOnceAndRemovesTheCore() {
        this.run("rift admin setinstability 10");
        String id = this.spawn("void");

        assertEquals(1, this.run("rift admin clear " + id));
        assertEquals(RiftState.COLLAPSED, this.rift(id).state());
        assertFalse(this.server.overworld().getBlockState(new BlockPos(0, 64, 0)).is(DalleLorBlocks.RIFT_CORE.get()));
        // Collapsing one rift lowers instability by 1: 10 → 9.
        assertEquals(9, this.instability());
        assertEquals(0, this.run("rift admin clear " + id));
        assertEquals("command.riftwarssmp.admin.clear.failed", this.lastConsoleKey());
        // The refused second clear does not lower instability again.
        assertEquals(9, this.instability());
    }

    @Test
    void clearAllCollapsesTheRestAndScalesTheReduction() {
        this.run("rift admin setinstability 10");
        this.run("rift admin clear " + this.spawn("ember"));
        this.spawn("void");
        this.spawn("bloom");

        assertEquals(2, this.run("rift admin clearall"));
        // 10 - 1 for the first clear gives 9, then clearall collapses 2 rifts for 9 - 2 = 7.
        // Clearall returns 2, the number it collapsed.
        assertEquals(7, this.instability());
        assertTrue(this.rifts().stream().allMatch(rift -> rift.state() == RiftState.COLLAPSED));
    }

    @Test
    void smokeCreatesATeamAndCapturesAnEmberRift() {
        assertEquals(1, this.run("rift admin smoke"));
        assertEquals("command.riftwarssmp.admin.smoke.success", this.lastConsoleKey());
        assertEquals(RiftType.EMBER, this.rifts().getFirst().type());
        // The smoke run leaves its ember rift in the CAPTURING state.
        assertEquals(RiftState.CAPTURING, this.rifts().getFirst().state());
    }

    @Test
    void polishSmokePassesThroughAFakePlayer() {
        assertEquals(1, this.run("rift admin polish smoke"));
        assertEquals("command.riftwarssmp.admin.polish_smoke.success", this.lastConsoleKey());
        assertEquals(RiftState.STABILIZED, this.rifts().getFirst().state());
        // The polish run leaves no player in the player list.
        assertTrue(this.server.getPlayerList().getPlayers().isEmpty());
        this.tick(900);
        // After 900 ticks a second polish run in the same world succeeds again.
        assertEquals(1, this.run("rift admin polish smoke"));
    }

    @Test
    void polishSmokeFailsWhenAnotherRunTookTheTeamNameThisTick() {
        assertEquals(1, this.run(this.op(this.join("Alex")), "rift admin polish smoke"));

        // Run again by the console in the same tick, it fails on the team name and creates no
        // second rift.
        assertEquals(0, this.run("rift admin polish smoke"));
        assertEquals("command.riftwarssmp.admin.polish_smoke.team_failed", this.lastConsoleKey());
        assertEquals(1, this.rifts().size());
    }
}
