/*
 * Tests operator subcommands run from the console. They cover setting instability, the final
 * breach that starts when auto-start is on and the meter reaches maxInstability, the rift
 * scheduler's status and forced spawns, and the scripted survival scenario. Assertions read the
 * command result codes, the last console message key or its arguments, and the service state
 * afterwards.
 */
package com.dallelor.smp.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.event.InstabilityService;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftType;
import com.dallelor.smp.scenario.ScenarioSavedData;
import com.dallelor.smp.scenario.SurvivalScenarioService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class AdminCommandsTest extends ServerTestBase {
    /**
     * With auto-start on and the threshold at 60, setting instability to 60 is enough to open the
     * breach.
     */
    private static final String AUTO_BREACH = "[instability]\nautoStartFinalBreach = true\nmaxInstability = 60\n";

    @Test
    void setInstabilityStoresTheValueAndRefusesOutOfRange() {
        // On success the command returns the stored value.
        assertEquals(40, this.run("rift admin setinstability 40"));
        assertEquals(40, this.instability());
        assertEquals(0, this.run("rift admin setinstability 101"));
        // The argument parser's bound check rejects 101 with its own message text, before the
        // command body runs.
        assertEquals("Integer must not be more than 100, found 101", this.lastConsoleKey());
        // Without the auto-start option, the breach stays off.
        assertFalse(InstabilityService.breachStatus(this.server).active());
        this.configure(AUTO_BREACH);
        this.run("rift admin setinstability 60");
        assertTrue(InstabilityService.breachStatus(this.server).active());
    }

    @Test
    void breachStatusAndReset() {
        this.run("rift admin breach status");
        assertEquals("command.riftwarssmp.admin.breach.status.none", this.lastConsoleKey());
        this.configure(AUTO_BREACH);
        this.run("rift admin setinstability 60");
        this.run("rift admin breach status");
        assertEquals("command.riftwarssmp.admin.breach.status", this.lastConsoleKey());

        assertEquals(1, this.run("rift admin breach reset"));
        // After the reset, the breach flag is false and the meter reads 59, one below the
        // threshold of 60, so it does not restart at once.
        assertEquals(List.of(false, 59, 1), this.server.getConsoleMessages().getLast().args());
        assertTrue(RiftService.finalBreachRift(this.server).isEmpty());
    }

    @Test
    void finalBreachRiftStandsAboveSpawnAndStabilizingOrClearingItEndsTheBreach() {
        this.configure(AUTO_BREACH);
        this.run("rift admin setinstability 60");
        RiftInstance breach = RiftService.finalBreachRift(this.server).orElseThrow();
        // The breach rift stands at 0,65,0, one block above the 0,64,0 where console spawns go.
        assertEquals(new BlockPos(0, 65, 0), breach.position());

        this.run("rift admin stabilize " + breach.id());
        assertFalse(InstabilityService.breachStatus(this.server).active());
        // Ending the breach drops the meter to 59, below the threshold of 60.
        assertEquals(59, this.instability());
        this.run("rift admin setinstability 60");
        // A new breach is opened at 60 so that clearing can be checked on its own, with the same
        // 59 result.
        this.run("rift admin clear " + RiftService.finalBreachRift(this.server).orElseThrow().id());
        assertFalse(InstabilityService.breachStatus(this.server).active());
        assertEquals(59, this.instability());
    }

    @Test
    void schedulerStatusAndForceUpToTheCap() {
        this.configure("[rifts]\nmaxActiveRifts = 1\n");

        assertEquals(1, this.run("rift admin scheduler status"));
        // The second argument, 1, matches the configured maxActiveRifts.
        assertEquals(List.of(0, 1, 0L, 0L, 1L, 0), this.server.getConsoleMessages().getLast().args());
        assertEquals(1, this.run("rift admin scheduler force"));
        assertEquals(RiftType.EMBER, this.rifts().getFirst().type());
        // At the cap of 1, a second force is refused and the rift count stays 1.
        assertEquals(0, this.run("rift admin scheduler force"));
        assertEquals("command.riftwarssmp.admin.scheduler.max_active", this.lastConsoleKey());
        assertEquals(1, this.rifts().size());
    }

    @Test
    void scenarioStartNightStatusAndReset() {
        // Night fails until the scenario has been started.
        assertEquals(0, this.run("rift admin scenario night"));
        assertEquals("command.riftwarssmp.admin.scenario.night.failed", this.lastConsoleKey());
        assertEquals(1, this.run("rift admin scenario start"));
        RiftInstance first = this.rifts().getFirst();
        assertEquals(RiftType.VOID, first.type());
        assertEquals(new BlockPos(160, 64, 96), first.position());

        assertEquals(1, this.run("rift admin scenario night"));
        // The reported point 166,64,92 is offset by +6, 0, -4 from the scenario's first rift at
        // 160,64,96.
        assertEquals(List.of(166, 64, 92), this.server.getConsoleMessages().getLast().args());
        assertTrue(this.server.overworld().getAllEntities().stream().anyMatch(entity -> entity.getType() == EntityType.CAVE_SPIDER));
        this.run("rift admin scenario status");
        assertEquals(List.of(true, first.id(), true, true, true, false), this.server.getConsoleMessages().getLast().args());
        this.run("rift admin scenario reset");
        ScenarioSavedData data = SurvivalScenarioService.get(this.server);
        // After the reset, both flags read false.
        assertFalse(data.firstRiftCreated() || data.knifeCatSpawned());
    }
}
