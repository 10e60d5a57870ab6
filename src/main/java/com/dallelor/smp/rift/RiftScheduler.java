/*
 * Drives automatic rift spawning in the overworld. Every 20 server ticks, tick checks the due time
 * stored in RiftSavedData and defers when the active-rift limit is reached. Otherwise it calls
 * forceSpawn, which picks a type and position from the spawn count, creates the rift through
 * RiftService and advances the schedule. status builds a snapshot from the same saved data and
 * config.
 */
package com.dallelor.smp.rift;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.core.DalleLorSmp;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class RiftScheduler {
    private static final int TICK_CHECK_INTERVAL = 20;
    private static final RiftType[] SCHEDULED_TYPES = new RiftType[]{
            RiftType.EMBER,
            RiftType.VOID,
            RiftType.BLOOM
    };

    /**
     * Counts server ticks between checks; being static, it is shared by every call.
     */
    private static int tickCounter;

    private RiftScheduler() {
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < TICK_CHECK_INTERVAL) {
            return;
        }

        // Resetting here makes the check run on every 20th post-tick, about once a second.
        tickCounter = 0;
        tick(event.getServer());
    }

    public static RiftSchedulerResult tick(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        long currentGameTime = overworld.getGameTime();
        long intervalTicks = intervalTicks();
        RiftSavedData data = RiftService.get(server);
        // Must run before the due-time check so that fresh data gets a due time instead of
        // spawning at once against a zero due time.
        data.initializeScheduler(currentGameTime, intervalTicks);

        if (currentGameTime < data.nextSpawnDueGameTime()) {
            return RiftSchedulerResult.waiting(status(server));
        }

        if (data.activeRiftCount() >= DalleLorServerConfig.MAX_ACTIVE_RIFTS.get()) {
            // Deferring pushes the due time a full interval ahead, so a full limit is not
            // rechecked every second.
            data.deferScheduler(currentGameTime, intervalTicks);
            return RiftSchedulerResult.maxActiveRiftsReached(status(server));
        }

        return forceSpawn(server);
    }

    /**
     * Ignores the due time but still respects the active limit; unlike tick, hitting the limit
     * here leaves the schedule unchanged.
     */
    public static RiftSchedulerResult forceSpawn(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        RiftSavedData data = RiftService.get(server);
        long currentGameTime = overworld.getGameTime();
        long intervalTicks = intervalTicks();

        if (data.activeRiftCount() >= DalleLorServerConfig.MAX_ACTIVE_RIFTS.get()) {
            return RiftSchedulerResult.maxActiveRiftsReached(status(server));
        }

        // Type and position use the count before recordScheduledSpawn increments it.
        RiftType type = nextType(data.schedulerSpawnCount());
        BlockPos position = nextSpawnPosition(overworld, data.schedulerSpawnCount());
        RiftInstance rift = RiftService.createScheduledRift(overworld, type, position);
        data.recordScheduledSpawn(currentGameTime, intervalTicks);
        DalleLorSmp.LOGGER.info(
                "Scheduled {} rift {} at {} {} {}.",
                type.serializedName(),
                rift.shortId(),
                position.getX(),
                position.getY(),
                position.getZ()
        );
        return RiftSchedulerResult.spawned(rift, status(server));
    }

    public static RiftSchedulerStatus status(MinecraftServer server) {
        RiftSavedData data = RiftService.get(server);
        long currentGameTime = server.overworld().getGameTime();
        return new RiftSchedulerStatus(
                currentGameTime,
                data.lastSpawnGameTime(),
                data.nextSpawnDueGameTime(),
                Math.max(0L, data.nextSpawnDueGameTime() - currentGameTime),
                data.activeRiftCount(),
                DalleLorServerConfig.MAX_ACTIVE_RIFTS.get(),
                data.schedulerSpawnCount()
        );
    }

    private static long intervalTicks() {
        // Converts seconds to ticks at 20 per second with a floor of 20, so 300 seconds gives 6000
        // ticks and 0 gives 20.
        return Math.max(20L, DalleLorServerConfig.RIFT_SPAWN_INTERVAL_SECONDS.get() * 20L);
    }

    private static RiftType nextType(int spawnCount) {
        // Rotates through the three types: counts 0, 1, 2 and 3 give EMBER, VOID, BLOOM and EMBER
        // again.
        return SCHEDULED_TYPES[Math.floorMod(spawnCount, SCHEDULED_TYPES.length)];
    }

    private static BlockPos nextSpawnPosition(ServerLevel level, int spawnCount) {
        BlockPos basePos = level.getRespawnData().pos();
        // Bit 0 of the count picks the x sign and bit 1 the z sign, at the respawn height. Count 0
        // gives (+96, +96) from the respawn position, 1 gives (-128, +128), 2 gives (+160, -160),
        // 3 gives (-192, -192), and 4 starts over.
        int radius = 96 + (Math.floorMod(spawnCount, 4) * 32);
        int xOffset = (spawnCount & 1) == 0 ? radius : -radius;
        int zOffset = (spawnCount & 2) == 0 ? radius : -radius;
        return new BlockPos(basePos.getX() + xOffset, basePos.getY(), basePos.getZ() + zOffset);
    }
}
