// Stand-in for Minecraft's ServerLevel: a server's flat level with its players, saved data and
// respawn point 0, 64, 0; particles are not drawn.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private static final RespawnData RESPAWN = new RespawnData(new BlockPos(0, 64, 0));

    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(server, dimension);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public List<ServerPlayer> players() {
        return this.getServer().getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    public DimensionDataStorage getDataStorage() {
        return this.dataStorage;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public RespawnData getRespawnData() {
        return RESPAWN;
    }

    /**
     * Nothing to load: the flat world has every chunk.
     */
    public void getChunk(BlockPos pos) {
    }

    /**
     * Draws nothing and returns 0; Minecraft's sends the particles to players in range and returns
     * how many it reached.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    /**
     * Advances game and day time, then ticks the living entities and players (cooldowns, effects).
     */
    public void tick() {
        this.gameTime++;
        this.dayTime++;
        for (Entity entity : this.getAllEntities()) {
            if (entity instanceof LivingEntity living) {
                living.tick();
            }
        }
    }

    public record RespawnData(BlockPos pos) {
    }
}
