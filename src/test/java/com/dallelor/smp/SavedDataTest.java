/*
 * Checks persistence across a save and reboot on the same world directory. The first test builds
 * up team, rift, scheduler, instability, breach and scenario state, restarts, and compares each
 * value read back. The second test writes hand-made JSON saves that leave out some fields, then
 * checks that the server reads them and fills in defaults.
 */
package com.dallelor.smp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.event.InstabilityService;
import com.dallelor.smp.rift.RiftScheduler;
import com.dallelor.smp.rift.RiftState;
import com.dallelor.smp.scenario.SurvivalScenarioService;
import com.dallelor.smp.team.RiftTeam;
import com.dallelor.smp.team.TeamService;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SavedDataTest extends ServerTestBase {
    @Test
    void everythingSavedLoadsBackAfterARestart() {
        // configure already restarts once, so the breach setting is live before any state is
        // created.
        this.configure("[instability]\nautoStartFinalBreach = true\n");
        ServerPlayer alex = this.join("Alex");
        this.run(alex, "rift team create Red");
        String stabilized = this.spawn("void");
        this.run("rift admin stabilize " + stabilized);
        this.run("rift admin scheduler force");
        this.tick(20);
        this.run("rift admin setinstability 100");
        // The countdown is taken just before the restart so that the assertion after the reboot
        // shows the scheduler's timer was saved, not reset.
        long ticksUntilNextSpawn = RiftScheduler.status(this.server).ticksUntilNextSpawn();

        this.restart();
        RiftTeam team = TeamService.get(this.server).teams().iterator().next();
        assertEquals("Red", team.name());
        assertEquals(List.of(alex.getUUID().toString()), team.memberPlayerIds());
        assertEquals(4, this.rifts().size());
        assertEquals(RiftState.STABILIZED, this.rift(stabilized).state());
        assertEquals(1, RiftScheduler.status(this.server).schedulerSpawnCount());
        assertEquals(ticksUntilNextSpawn, RiftScheduler.status(this.server).ticksUntilNextSpawn());
        assertEquals(100, this.instability());
        assertTrue(InstabilityService.breachStatus(this.server).active());
        assertTrue(SurvivalScenarioService.get(this.server).firstRiftAnnounced());
    }

    @Test
    void aSaveMissingOptionalFieldsStillLoads() {
        // The rift entry lacks captureProgress and any contesting team, so loading must supply
        // defaults for both.
        this.writeData("riftwarssmp_rifts", "{\"rifts\":[{\"id\":\"old1\",\"type\":\"ember\",\"state\":\"controlled\",\"position\":[4,64,4],\"dimensionId\":\"minecraft:overworld\",\"spawnGameTime\":3}]}");
        // An empty object with no "teams" key must load as no teams rather than fail.
        this.writeData("riftwarssmp_teams", "{}");
        this.writeData("riftwarssmp_instability", "{\"instability\":30}");

        this.run("rift status");
        // The third status argument is the saved instability of 30, and the fourth shows that no
        // breach is active.
        assertEquals(List.of(0, 1, 30, false), this.server.getConsoleMessages().getLast().args());
        assertEquals(0, this.rift("old1").captureProgress());
    }
}
