// Stand-in for Minecraft's MinecraftServer: an overworld and a nether, the player list, the
// commands and the tick loop; no networking.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path levelFile;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final List<Component> consoleMessages = new ArrayList<>();
    private int tickCount;

    /**
     * Each level keeps its saved data under the world folder, the overworld's in data/, and goes on
     * from the game and day time stored in level.json, where that file exists.
     */
    public MinecraftServer(Path worldPath) {
        this.levelFile = worldPath.resolve("level.json");
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldPath.resolve("data")));
        // Only two levels, while the game also loads the End.
        this.levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldPath.resolve("DIM-1/data")));
        if (Files.exists(this.levelFile)) {
            try {
                JsonObject times = JsonParser.parseString(Files.readString(this.levelFile)).getAsJsonObject();
                for (ServerLevel level : this.levels.values()) {
                    level.setGameTime(times.get("gameTime").getAsLong());
                    level.setDayTime(times.get("dayTime").getAsLong());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public Commands getCommands() {
        return this.commands;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    /**
     * One tick: every level advances its time and entities, then ServerTickEvent.Post is posted.
     */
    public void tickServer() {
        this.tickCount++;
        for (ServerLevel level : this.levels.values()) {
            level.tick();
        }
        // Only Post is posted, while NeoForge also posts ServerTickEvent.Pre before the levels
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * The console: every permission, at the overworld's respawn point, no player.
     */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = this.overworld();
        return new CommandSourceStack(this, overworld, Vec3.atBottomCenterOf(overworld.getRespawnData().pos()), null,
                new LevelBasedPermissionSet(PermissionLevel.OWNERS), this::sendSystemMessage);
    }

    public void sendSystemMessage(Component message) {
        this.consoleMessages.add(message);
        System.out.println("[Server] " + message.getString());
    }

    public List<Component> getConsoleMessages() {
        return this.consoleMessages;
    }

    /**
     * Writes every level's saved data, and the overworld's game and day time to level.json; the
     * nether keeps the same clock.
     */
    public void saveEverything() {
        for (ServerLevel level : this.levels.values()) {
            level.getDataStorage().saveAll();
        }
        JsonObject times = new JsonObject();
        times.addProperty("gameTime", this.overworld().getGameTime());
        times.addProperty("dayTime", this.overworld().getDayTime());
        try {
            Files.createDirectories(this.levelFile.getParent());
            Files.writeString(this.levelFile, times.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
