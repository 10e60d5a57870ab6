/*
 * Mod entry point that NeoForge constructs once on load. It registers the server config spec,
 * attaches the block and artifact deferred registers to the mod bus, runs the bootstrap methods of
 * the rift, team, territory, instability and scenario services, and subscribes their handlers to
 * the game event bus. Config and registers go through the mod-specific bus, while commands, login,
 * item use, damage, death, drops and server ticks go through NeoForge.EVENT_BUS.
 */
package com.dallelor.smp.core;

import com.mojang.logging.LogUtils;
import com.dallelor.smp.artifact.RiftArtifactCombatHandler;
import com.dallelor.smp.artifact.RiftArtifactUseHandler;
import com.dallelor.smp.artifact.RiftPowerItemHandler;
import com.dallelor.smp.artifact.DalleLorArtifacts;
import com.dallelor.smp.command.DalleLorCommands;
import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.event.InstabilityService;
import com.dallelor.smp.rift.RiftCaptureProcessor;
import com.dallelor.smp.rift.RiftHazardProcessor;
import com.dallelor.smp.rift.RiftRegistryPlan;
import com.dallelor.smp.rift.RiftScheduler;
import com.dallelor.smp.scenario.SurvivalScenarioService;
import com.dallelor.smp.team.TeamService;
import com.dallelor.smp.territory.TerritoryService;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(DalleLorSmp.MOD_ID)
public final class DalleLorSmp {
    public static final String MOD_ID = "riftwarssmp";
    public static final String MOD_NAME = "Rift Wars SMP";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DalleLorSmp(IEventBus modBus, ModContainer container) {
        // The SERVER type ties these values to the running server rather than to each client.
        container.registerConfig(ModConfig.Type.SERVER, DalleLorServerConfig.SPEC);
        // Deferred registers must be attached here in the constructor, because registry events
        // fire after mod construction and a register attached later would miss them.
        DalleLorBlocks.register(modBus);
        DalleLorArtifacts.register(modBus);
        RiftRegistryPlan.bootstrap();
        TeamService.bootstrap();
        TerritoryService.bootstrap();
        InstabilityService.bootstrap();
        SurvivalScenarioService.bootstrap();

        // Each addListener call takes the event type from the parameter of the method reference,
        // so a handler's signature decides which event it receives.
        NeoForge.EVENT_BUS.addListener(DalleLorCommands::register);
        NeoForge.EVENT_BUS.addListener(SurvivalScenarioService::onPlayerLogin);
        NeoForge.EVENT_BUS.addListener(RiftArtifactUseHandler::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(RiftArtifactUseHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(TeamService::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(RiftArtifactCombatHandler::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(RiftPowerItemHandler::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(RiftPowerItemHandler::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(RiftPowerItemHandler::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(RiftPowerItemHandler::onLivingDrops);
        // Five handlers run on every server tick: the scheduler, hazard, capture, instability and
        // scenario logic each do their own per-tick work.
        NeoForge.EVENT_BUS.addListener(RiftScheduler::onServerTick);
        NeoForge.EVENT_BUS.addListener(RiftHazardProcessor::onServerTick);
        NeoForge.EVENT_BUS.addListener(RiftCaptureProcessor::onServerTick);
        NeoForge.EVENT_BUS.addListener(InstabilityService::onServerTick);
        NeoForge.EVENT_BUS.addListener(SurvivalScenarioService::onServerTick);
        NeoForge.EVENT_BUS.addListener(SurvivalScenarioService::onLivingDrops);
        LOGGER.info("{} technical foundation loaded.", MOD_NAME);
    }
}
