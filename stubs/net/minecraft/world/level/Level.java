// Stand-in for Minecraft's Level: a flat world (solid ground at y 63 and below, air above) that
// holds set blocks, entities and its clocks; no terrain, lighting or physics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    private static final BlockState AIR = new Block(BlockBehaviour.Properties.of().replaceable()).defaultBlockState();
    private static final BlockState GROUND = new Block(BlockBehaviour.Properties.of()).defaultBlockState();
    private static final int GROUND_TOP = 63;

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    public long getDayTime() {
        return this.dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public DamageSources damageSources() {
        return this.damageSources;
    }

    public abstract List<? extends Player> players();

    public BlockState getBlockState(BlockPos pos) {
        // Unset positions give ground at y 63 and below and air above, not chunk contents as in
        // Minecraft.
        return this.blocks.getOrDefault(pos, pos.getY() <= GROUND_TOP ? GROUND : AIR);
    }

    /**
     * Flags are ignored and true is always returned, so no neighbour updates or client syncing
     * happen, unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        this.blocks.put(pos, state);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return this.setBlock(pos, AIR, 3);
    }

    public int getMinY() {
        return -64;
    }

    /**
     * The position just above the highest block that is not air in that column.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored here; Minecraft's types skip some blocks, such as leaves
        // for this one.
        int y = GROUND_TOP;
        for (BlockPos set : this.blocks.keySet()) {
            if (set.getX() == pos.getX() && set.getZ() == pos.getZ()) {
                y = Math.max(y, set.getY());
            }
        }
        while (y >= this.getMinY() && this.getBlockState(new BlockPos(pos.getX(), y, pos.getZ())) == AIR) {
            y--;
        }
        return new BlockPos(pos.getX(), y + 1, pos.getZ());
    }

    public boolean addFreshEntity(Entity entity) {
        this.entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        this.entities.remove(entity);
    }

    /**
     * The level's entities, then its players.
     */
    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(this.entities);
        all.addAll(this.players());
        return all;
    }

    /**
     * Entities and players whose position lies in the box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : this.getAllEntities()) {
            // Tests the entity's position point, where Minecraft tests its bounding box against
            // the box.
            if (type.isInstance(entity) && box.contains(entity.position()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return this.getEntitiesOfClass(type, box, entity -> true);
    }

    /**
     * Empty here; Minecraft plays the sound to nearby players.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
