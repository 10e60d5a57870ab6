/*
 * Exercises rift rules that need no waiting on ticks: finding a saved rift by a typed id prefix,
 * the order in which forced scheduler runs pick rift types and positions, the clamping of
 * instability and the point where it starts the final breach, and how saves that lack newer fields
 * decode. State is built either by decoding JSON with the mod's codecs or by running admin
 * commands on the shared test server.
 */
package com.dallelor.smp.rift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.event.InstabilityService;
import com.dallelor.smp.event.InstabilitySavedData;
import com.dallelor.smp.scenario.ScenarioSavedData;
import com.dallelor.smp.team.RiftTeam;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class RiftRulesTest extends ServerTestBase {
    @Test
    void idPrefixLookupIgnoresCaseAndSpacesAndRefusesBlankOrAmbiguous() {
        // The two ids share the prefix ab once case is ignored, so the lookups below can show both
        // the ambiguous and the unique outcome; the type is written in lower case here and in
        // upper case in the older-save case, and both decode.
        RiftSavedData data = RiftSavedData.CODEC.decode(JsonParser.parseString("{\"rifts\":["
                + "{\"id\":\"abc1\",\"type\":\"void\",\"state\":\"active\",\"position\":[0,0,0],\"dimensionId\":\"minecraft:overworld\",\"spawnGameTime\":0},"
                + "{\"id\":\"ABD2\",\"type\":\"void\",\"state\":\"active\",\"position\":[0,0,0],\"dimensionId\":\"minecraft:overworld\",\"spawnGameTime\":0}]}"));

        // A prefix made only of spaces is refused as not found instead of matching every rift.
        assertEquals(RiftLookupResult.Status.NOT_FOUND, data.findByIdPrefix("  ").status());
        assertEquals(2, data.findByIdPrefix("ab").matchCount());
        assertEquals(RiftLookupResult.Status.AMBIGUOUS, data.findByIdPrefix("ab").status());
        // The padded, lower-case abd still picks ABD2 alone, and the id comes back in its stored
        // case.
        assertEquals("ABD2", data.findByIdPrefix(" abd ").rift().id());
    }

    @Test
    void schedulerRotatesTypesAndPositionsAroundSpawn() {
        // A cap of 5 keeps all four forced spawns below the active-rift limit.
        this.configure("[rifts]\nmaxActiveRifts = 5\n");
        for (int i = 0; i < 4; i++) {
            this.run("rift admin scheduler force");
        }

        // Types cycle ember, void, bloom and back to ember, and each position lies 32 blocks
        // further out on both axes than the one before (96, 128, 160, 192), with the signs turning
        // through ++, -+, +- and -- at a fixed height of 64.
        assertEquals(List.of(RiftType.EMBER, RiftType.VOID, RiftType.BLOOM, RiftType.EMBER), this.rifts().stream().map(RiftInstance::type).toList());
        assertEquals(List.of(new BlockPos(96, 64, 96), new BlockPos(-128, 64, 128), new BlockPos(160, 64, -160), new BlockPos(-192, 64, -192)),
                this.rifts().stream().map(RiftInstance::position).toList());
    }

    @Test
    void instabilityStaysWithinBoundsAndStartsTheBreachAtTheConfiguredMaximum() {
        // The configured maximum of 60 is where the breach starts, not the ceiling on the value,
        // which can still rise to 100.
        this.configure("[instability]\nautoStartFinalBreach = true\nmaxInstability = 60\n");
        // Reducing from 0 stops at 0 rather than going negative.
        InstabilityService.reduce(this.server, 5);
        assertEquals(0, this.instability());
        InstabilityService.add(this.server, 59);
        assertFalse(InstabilityService.breachStatus(this.server).active());
        InstabilityService.add(this.server, 1);
        assertTrue(InstabilityService.breachStatus(this.server).active());
        // Dropping back from 60 to 50 leaves the running breach active.
        InstabilityService.reduce(this.server, 10);
        assertTrue(InstabilityService.breachStatus(this.server).active());
        // 50 plus 500 is clamped to 100.
        InstabilityService.add(this.server, 500);
        assertEquals(100, this.instability());
    }

    @Test
    void olderSavesDecodeWithDefaults() {
        // The type is in upper case, the state name is unknown, and there are no owner or capture
        // fields; the state falls back to DORMANT, the owner to empty and the progress to 0.
        RiftInstance rift = RiftInstance.CODEC.decode(JsonParser.parseString(
                "{\"id\":\"r\",\"type\":\"BLOOM\",\"state\":\"gone\",\"position\":[1,2,3],\"dimensionId\":\"minecraft:overworld\",\"spawnGameTime\":5}"));
        assertEquals(RiftType.BLOOM, rift.type());
        assertEquals(RiftState.DORMANT, rift.state());
        assertEquals(Optional.empty(), rift.ownerTeamId());
        assertEquals(0, rift.captureProgress());
        // A team saved without territoryIds gets an empty list, and empty instability and scenario
        // objects decode to 0 and false.
        RiftTeam team = RiftTeam.CODEC.decode(JsonParser.parseString(
                "{\"id\":\"t\",\"name\":\"Red\",\"normalizedName\":\"red\",\"color\":\"red\",\"ownerPlayerId\":\"p\",\"memberPlayerIds\":[\"p\"]}"));
        assertEquals(List.of(), team.territoryIds());
        assertEquals(0, InstabilitySavedData.CODEC.decode(JsonParser.parseString("{}")).instability());
        assertFalse(ScenarioSavedData.CODEC.decode(JsonParser.parseString("{}")).firstRiftCreated());
    }
}
