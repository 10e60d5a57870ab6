/*
 * Tracks server-wide instability and starts the final breach when the value reaches the configured
 * maximum. The value lives in the overworld's saved data, which is fetched on every call. The add
 * and set methods go through updateFinalBreachState, while reduce only lowers the number. Server
 * ticks add one point per configured time interval and, at a separate interval, add pressure
 * summed from every rift according to its state.
 */
package com.dallelor.smp.event;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.core.DalleLorSmp;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftState;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class InstabilityService {
    /**
     * Ticks since the last rift pressure pass; it is reset to zero at each pass.
     */
    private static int tickCounter;
    /**
     * Counts toward the passive time gain; like tickCounter it is not saved.
     */
    private static int timeGainTickCounter;

    private InstabilityService() {
    }

    public static void bootstrap() {
        DalleLorSmp.LOGGER.debug("Instability module loaded.");
    }

    public static int get(MinecraftServer server) {
        return data(server).instability();
    }

    /**
     * Returns the clamped value, so set(server, 250) reports 100.
     */
    public static int set(MinecraftServer server, int value) {
        InstabilitySavedData data = data(server);
        data.setInstability(value);
        updateFinalBreachState(server, data);
        return data.instability();
    }

    /**
     * Zero and negative amounts are ignored, so this method can only raise instability.
     */
    public static void add(MinecraftServer server, int amount) {
        if (amount <= 0) {
            return;
        }

        InstabilitySavedData data = data(server);
        data.setInstability(data.instability() + amount);
        updateFinalBreachState(server, data);
    }

    /**
     * Skips the breach check, so an active breach stays active even if the value drops below the
     * maximum.
     */
    public static void reduce(MinecraftServer server, int amount) {
        if (amount <= 0) {
            return;
        }

        InstabilitySavedData data = data(server);
        data.setInstability(data.instability() - amount);
    }

    public static FinalBreachStatus breachStatus(MinecraftServer server) {
        InstabilitySavedData data = data(server);
        if (data.finalBreachActive()) {
            RiftService.ensureFinalBreachRift(server);
        }

        return new FinalBreachStatus(
                data.finalBreachActive(),
                data.instability(),
                data.finalBreachStartedGameTime()
        );
    }

    /**
     * Clears the breach, then drops instability to one below the maximum. With a maximum of 100, a
     * value of 100 becomes 99, so the next one-point gain starts the breach again when auto start
     * is on. A maximum of 0 leaves the value at 0.
     */
    public static FinalBreachStatus resetFinalBreach(MinecraftServer server) {
        InstabilitySavedData data = data(server);
        data.resetFinalBreach();
        if (data.instability() >= DalleLorServerConfig.MAX_INSTABILITY.get()) {
            data.setInstability(Math.max(0, DalleLorServerConfig.MAX_INSTABILITY.get() - 1));
        }
        return breachStatus(server);
    }

    public static FinalBreachStatus completeFinalBreach(MinecraftServer server) {
        return resetFinalBreach(server);
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // Passive gain goes through add, so it can start the final breach like rift pressure.
        timeGainTickCounter++;
        // The interval in seconds is multiplied by 20 ticks, so 60 seconds means one point every
        // 1200 ticks. A setting of 0 or less fires on every tick.
        if (timeGainTickCounter >= DalleLorServerConfig.TIME_INSTABILITY_GAIN_INTERVAL_SECONDS.get() * 20) {
            timeGainTickCounter = 0;
            add(event.getServer(), 1);
        }

        tickCounter++;
        // The interval is at least 20 ticks, so settings below one second still run only once per
        // second.
        int intervalTicks = Math.max(20, DalleLorServerConfig.RIFT_INSTABILITY_TICK_INTERVAL_SECONDS.get() * 20);
        if (tickCounter < intervalTicks) {
            return;
        }

        tickCounter = 0;
        applyRiftPressure(event.getServer());
    }

    public static void applyRiftPressure(MinecraftServer server) {
        InstabilitySavedData data = data(server);
        if (data.finalBreachActive()) {
            RiftService.ensureFinalBreachRift(server);
        }

        int pressure = 0;
        for (RiftInstance rift : RiftService.list(server)) {
            pressure += pressureFor(rift.state());
        }

        // A total of zero or less adds nothing, because add ignores it.
        add(server, pressure);
    }

    private static InstabilitySavedData data(MinecraftServer server) {
        // The data is created on first use and stored with the overworld, so all dimensions share
        // one value.
        return server.overworld().getDataStorage().computeIfAbsent(InstabilitySavedData.TYPE);
    }

    private static int pressureFor(RiftState state) {
        return switch (state) {
            case ACTIVE, CAPTURING -> DalleLorServerConfig.ACTIVE_RIFT_INSTABILITY_PRESSURE.get();
            case CONTROLLED -> DalleLorServerConfig.CONTROLLED_RIFT_INSTABILITY_PRESSURE.get();
            case STABILIZED -> DalleLorServerConfig.STABILIZED_RIFT_INSTABILITY_PRESSURE.get();
            case DORMANT, OBJECTIVE_AVAILABLE, COLLAPSED -> 0;
        };
    }

    private static void updateFinalBreachState(MinecraftServer server, InstabilitySavedData data) {
        if (!DalleLorServerConfig.AUTO_START_FINAL_BREACH.get()) {
            return;
        }

        // This runs on every qualifying add or set, so the rift check repeats while the value
        // stays at or above the maximum, but the start time from the first activation is kept.
        if (data.instability() >= DalleLorServerConfig.MAX_INSTABILITY.get()) {
            data.activateFinalBreach(server.overworld().getGameTime());
            RiftService.ensureFinalBreachRift(server);
        }
    }
}
