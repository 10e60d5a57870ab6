/*
 * Runs a one-time opening scenario and keeps its progress in ScenarioSavedData, so each step
 * happens once per world. A login welcomes a new player and queues a delayed objective message.
 * Every 20 ticks the server sends messages that are due and creates and announces a VOID rift near
 * spawn once someone is online. At night it warns players and spawns a named cave spider near that
 * rift, whose death adds a SHARD_COMPASS drop once. The force methods run these steps on demand,
 * and reset clears both the saved progress and the in-memory queue.
 */
package com.dallelor.smp.scenario;

import com.dallelor.smp.artifact.DalleLorArtifacts;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftState;
import com.dallelor.smp.rift.RiftType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class SurvivalScenarioService {
    private static final int FIRST_RIFT_X_OFFSET = 160;
    private static final int FIRST_RIFT_Z_OFFSET = 96;
    private static final int OBJECTIVE_MESSAGE_DELAY_TICKS = 60;
    private static final String KNIFE_CAT_NAME = "Knife Cat";
    /**
     * Maps a player id to the overworld game time when the objective message is due. Held only in
     * memory, so pending entries are lost on restart.
     */
    private static final Map<UUID, Long> pendingObjectiveMessages = new HashMap<>();

    private SurvivalScenarioService() {
    }

    public static void bootstrap() {
    }

    /**
     * Always uses the overworld's storage, so every dimension shares one scenario state.
     */
    public static ScenarioSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(ScenarioSavedData.TYPE);
    }

    /**
     * Returns the recorded first rift if RiftService still lists it. Otherwise, including when the
     * recorded rift has vanished, it creates, records and announces a new one.
     */
    public static RiftInstance forceFirstRiftSignal(MinecraftServer server) {
        ScenarioSavedData data = get(server);
        if (data.firstRiftCreated()) {
            Optional<RiftInstance> existing = firstRift(server, data);
            if (existing.isPresent()) {
                return existing.get();
            }
        }

        ServerLevel level = server.overworld();
        BlockPos position = firstRiftPosition(level);
        RiftInstance rift = RiftService.createScheduledRift(level, RiftType.VOID, position);
        data.markFirstRiftCreated(rift.id());
        announceFirstRift(server, position);
        data.markFirstRiftAnnounced();
        return rift;
    }

    public static void reset(MinecraftServer server) {
        get(server).resetScenario();
        pendingObjectiveMessages.clear();
    }

    public static Optional<BlockPos> forceFirstNightEvent(MinecraftServer server) {
        ScenarioSavedData data = get(server);
        Optional<RiftInstance> firstRift = firstRift(server, data);
        // Does nothing if no first rift is recorded or found, or if it has collapsed. Unlike the
        // tick path, it ignores the time of day and whether the warning was already sent.
        if (firstRift.isEmpty() || firstRift.get().state() == RiftState.COLLAPSED) {
            return Optional.empty();
        }

        broadcast(server, Component.translatable("scenario.riftwarssmp.first_night.warning"));
        Optional<BlockPos> knifeCatPosition = Optional.empty();
        if (!data.knifeCatSpawned()) {
            knifeCatPosition = spawnKnifeCat(server.overworld(), firstRift.get().position());
            if (knifeCatPosition.isPresent()) {
                data.markKnifeCatSpawned();
            }
        }
        data.markFirstNightWarningSent();
        // Returns the cat's spawn position, or the rift position when no cat was spawned by this
        // call, for example because one was spawned earlier.
        return knifeCatPosition.or(() -> Optional.of(firstRift.get().position()));
    }

    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        ScenarioSavedData data = get(server);
        // Only a player's first login in this world gets past here.
        if (!data.markWelcomed(player.getUUID())) {
            return;
        }

        player.sendSystemMessage(Component.translatable("scenario.riftwarssmp.first_join.pulse"));
        // Logging in at game time 1000 queues the objective for 1060. The first 20-tick check at
        // or after that time sends it.
        pendingObjectiveMessages.put(player.getUUID(), server.overworld().getGameTime() + OBJECTIVE_MESSAGE_DELAY_TICKS);
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // The order matters: the night warning reads firstRiftCreated, which ensureFirstRiftSignal
        // may have just set in the same pass.
        if (server.getTickCount() % 20 != 0) {
            return;
        }

        sendPendingObjectiveMessages(server);
        ensureFirstRiftSignal(server);
        triggerFirstNightWarning(server);
    }

    public static void onLivingDrops(LivingDropsEvent event) {
        // Matches by custom name only, so any entity named Knife Cat counts. The reward drops once
        // per world.
        if (event.getEntity().level().isClientSide() || !isKnifeCat(event.getEntity())) {
            return;
        }

        MinecraftServer server = event.getEntity().level().getServer();
        if (server == null) {
            return;
        }

        ScenarioSavedData data = get(server);
        if (data.knifeCatRewardDropped()) {
            return;
        }

        ItemStack reward = new ItemStack(DalleLorArtifacts.SHARD_COMPASS.get());
        ItemEntity rewardEntity = new ItemEntity(
                event.getEntity().level(),
                event.getEntity().getX(),
                event.getEntity().getY(),
                event.getEntity().getZ(),
                reward
        );
        event.getDrops().add(rewardEntity);
        data.markKnifeCatRewardDropped();
    }

    private static void sendPendingObjectiveMessages(MinecraftServer server) {
        long gameTime = server.overworld().getGameTime();
        // Entries not yet due are kept. Due entries are removed whether or not the player is
        // online, so an absent player never gets that message.
        pendingObjectiveMessages.entrySet().removeIf((entry) -> {
            if (gameTime < entry.getValue()) {
                return false;
            }

            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player != null) {
                player.sendSystemMessage(Component.translatable("scenario.riftwarssmp.first_join.objective"));
            }
            return true;
        });
    }

    private static void ensureFirstRiftSignal(MinecraftServer server) {
        ScenarioSavedData data = get(server);
        // While the server is empty nothing happens, so the rift is created only after someone is
        // online.
        if (server.getPlayerList().getPlayers().isEmpty()) {
            return;
        }

        if (data.firstRiftCreated()) {
            // Handles a rift that was created but not announced. If the rift can't be found, it
            // stays unannounced and no new rift is made.
            if (!data.firstRiftAnnounced()) {
                firstRift(server, data).ifPresent((rift) -> {
                    announceFirstRift(server, rift.position());
                    data.markFirstRiftAnnounced();
                });
            }
            return;
        }

        forceFirstRiftSignal(server);
    }

    private static void triggerFirstNightWarning(MinecraftServer server) {
        ScenarioSavedData data = get(server);
        if (!data.firstRiftCreated() || data.firstNightWarningSent()) {
            return;
        }

        if (server.getPlayerList().getPlayers().isEmpty()) {
            return;
        }

        ServerLevel level = server.overworld();
        // Night is day time 13000 to 23000 within a 24000-tick day. For example, a total of 37000
        // gives 13000, which counts.
        long dayTime = level.getDayTime() % 24000L;
        if (dayTime < 13000L || dayTime > 23000L) {
            return;
        }

        Optional<RiftInstance> firstRift = firstRift(server, data);
        if (firstRift.isEmpty() || firstRift.get().state() == RiftState.COLLAPSED) {
            return;
        }

        broadcast(server, Component.translatable("scenario.riftwarssmp.first_night.warning"));
        // If the spawn fails the cat flag stays unset, but the warning is still marked sent, so
        // this path never retries the spawn.
        if (!data.knifeCatSpawned() && spawnKnifeCat(level, firstRift.get().position()).isPresent()) {
            data.markKnifeCatSpawned();
        }
        data.markFirstNightWarningSent();
    }

    /**
     * Empty when no id is stored or RiftService no longer lists a rift with that id.
     */
    private static Optional<RiftInstance> firstRift(MinecraftServer server, ScenarioSavedData data) {
        return data.firstRiftId()
                .flatMap((firstRiftId) -> RiftService.list(server).stream()
                        .filter((rift) -> rift.id().equals(firstRiftId))
                        .findFirst());
    }

    private static BlockPos firstRiftPosition(ServerLevel level) {
        BlockPos spawn = level.getRespawnData().pos();
        // Offsets the respawn point by +160 X and +96 Z, then snaps the result to the surface.
        BlockPos target = spawn.offset(FIRST_RIFT_X_OFFSET, 0, FIRST_RIFT_Z_OFFSET);
        return safeSurfacePosition(level, target);
    }

    private static void announceFirstRift(MinecraftServer server, BlockPos position) {
        broadcast(server, Component.translatable(
                "scenario.riftwarssmp.first_rift.signal",
                position.getX(),
                position.getY(),
                position.getZ()
        ));
    }

    private static Optional<BlockPos> spawnKnifeCat(ServerLevel level, BlockPos riftPosition) {
        // Targets 6 blocks toward +X and 4 toward -Z from the rift, on the surface.
        BlockPos spawnPosition = safeSurfacePosition(level, riftPosition.offset(6, 0, -4));
        Mob mob = EntityType.CAVE_SPIDER.create(level, EntitySpawnReason.EVENT);
        if (mob == null) {
            return Optional.empty();
        }

        level.getChunk(spawnPosition);
        // Centres the mob on the block. isKnifeCat matches the custom name, and the persistence
        // flag keeps the mob from despawning.
        mob.setPos(spawnPosition.getX() + 0.5, spawnPosition.getY(), spawnPosition.getZ() + 0.5);
        mob.setCustomName(Component.literal(KNIFE_CAT_NAME));
        mob.setCustomNameVisible(true);
        mob.setPersistenceRequired();
        level.addFreshEntity(mob);
        return Optional.of(spawnPosition);
    }

    private static BlockPos safeSurfacePosition(ServerLevel level, BlockPos target) {
        level.getChunk(target);
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target);
        // Uses the highest motion-blocking, non-leaf block unless it is within 8 blocks of the
        // world floor, as in an empty column. It then falls back to Y 64 or 16 above the minimum,
        // whichever is higher; with minimum Y -64 that gives 64.
        if (surface.getY() > level.getMinY() + 8) {
            return surface;
        }

        return new BlockPos(target.getX(), Math.max(64, level.getMinY() + 16), target.getZ());
    }

    private static boolean isKnifeCat(Entity entity) {
        return entity.getCustomName() != null && KNIFE_CAT_NAME.equals(entity.getCustomName().getString());
    }

    private static void broadcast(MinecraftServer server, Component message) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(message);
        }
    }
}
