/*
 * Checks on a test server that loading the mod puts the rift core block, its block item and the
 * killer knife into the game registries under the riftwarssmp namespace. It also checks that the
 * bare rift command returns 1 and prints a help line on the console.
 */
package com.dallelor.smp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.artifact.DalleLorArtifacts;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class DalleLorSmpTest extends ServerTestBase {
    @Test
    void loadRegistersTheBlockAndThirteenItems() {
        assertSame(DalleLorBlocks.RIFT_CORE.get(), BuiltInRegistries.BLOCK.get(Identifier.parse("riftwarssmp:rift_core")));
        assertSame(DalleLorBlocks.RIFT_CORE.get(), DalleLorBlocks.RIFT_CORE_ITEM.get().getBlock());
        assertSame(DalleLorArtifacts.KILLER_KNIFE.get(), BuiltInRegistries.ITEM.get(Identifier.parse("riftwarssmp:killer_knife")));
        // Counts every registered item id in the mod's namespace; the thirteen include the rift
        // core's block item and the killer knife checked above.
        assertEquals(13, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(DalleLorSmp.MOD_ID)).count());
    }

    @Test
    void rootCommandAnswersWithHelp() {
        assertEquals(1, this.run("rift"));
        assertEquals("command.riftwarssmp.root", this.lastConsoleKey());
        assertEquals("Rift Wars SMP: use /rift status, list, capture, team or admin.", this.server.getConsoleMessages().getLast().getString());
    }
}
