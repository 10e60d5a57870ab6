/*
 * Base class for integration tests. It boots a server with the mod on a per-test temporary world
 * and exposes helpers that act on that server. Helpers write config and save files into the world
 * folder, run commands as the console or as a player, and add players, rifts and ticks. The server
 * field is replaced on every restart, so tests must read it again afterwards rather than keep an
 * old reference. Files under data/ only take effect if they are written before the server first
 * reads that data.
 */
package com.dallelor.smp;

import com.dallelor.smp.core.DalleLorSmp;
import com.dallelor.smp.event.InstabilityService;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftService;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod through the stand-in host on a fresh world before each test.
 */
public abstract class ServerTestBase {
    /**
     * JUnit makes a new empty directory for each test. Every boot and restart in that test reuses
     * it, which is how saved state carries over.
     */
    @TempDir
    protected Path world;
    protected MinecraftServer server;

    @BeforeEach
    void startServer() {
        this.server = Main.boot(DalleLorSmp.class, this.world);
    }

    /**
     * Saves the world and starts a new server on it.
     */
    protected void restart() {
        // Saving first writes the current state to disk in the shared world folder; the new server
        // then reads it from there.
        this.server.saveEverything();
        this.server = Main.boot(DalleLorSmp.class, this.world);
    }

    /**
     * Writes the world's server config and restarts the server so that it reads it.
     */
    protected void configure(String toml) {
        // The path is relative to the world folder, which is where the restarted server looks for
        // its per-world server config.
        this.write("serverconfig/riftwarssmp-server.toml", toml);
        this.restart();
    }

    /**
     * A saved data file, read when the server first asks for that data.
     */
    protected void writeData(String id, String json) {
        this.write("data/" + id + ".json", json);
    }

    /**
     * Saved team data with one team "Duo" of the owner and the member.
     */
    protected void writeTeam(ServerPlayer owner, ServerPlayer member) {
        // The JSON is built by string concatenation with each player's UUID. The owner is also
        // listed in memberPlayerIds, so the team has two members.
        this.writeData("riftwarssmp_teams", "{\"teams\":[{\"id\":\"t1\",\"name\":\"Duo\",\"normalizedName\":\"duo\",\"color\":\"red\",\"ownerPlayerId\":\""
                + owner.getUUID() + "\",\"memberPlayerIds\":[\"" + owner.getUUID() + "\",\"" + member.getUUID() + "\"]}]}");
    }

    private void write(String file, String text) {
        try {
            // Parent folders such as data/ or serverconfig/ may not exist yet in a fresh world.
            Files.createDirectories(this.world.resolve(file).getParent());
            Files.writeString(this.world.resolve(file), text);
        } catch (IOException e) {
            // Wrapping the checked exception lets helper callers fail the test without declaring
            // throws.
            throw new UncheckedIOException(e);
        }
    }

    protected int run(String command) {
        // Returns the command's result code; the tests read 0 as a refused or failed command and a
        // positive value as success or a count.
        return this.server.getCommands().performPrefixedCommand(this.server.createCommandSourceStack(), command);
    }

    protected int run(ServerPlayer player, String command) {
        return this.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /**
     * Spawns a rift of that type at the console's position and gives its id.
     */
    protected String spawn(String type) {
        // The console's position is what puts admin-spawned rifts at 0,64,0 in these tests.
        this.run("rift admin spawn " + type);
        // The returned id is the last listed rift, so if the spawn is refused this gives an older
        // rift's id, or throws when there are none.
        return this.rifts().getLast().id();
    }

    protected List<RiftInstance> rifts() {
        // The copy is a snapshot; later changes to the service's list do not show up in it.
        return List.copyOf(RiftService.list(this.server));
    }

    protected RiftInstance rift(String id) {
        // Matches the whole id exactly, unlike the prefix matching in the commands, and throws
        // NoSuchElementException if no rift has that id.
        return this.rifts().stream().filter(rift -> rift.id().equals(id)).findFirst().orElseThrow();
    }

    /**
     * The items lying in the level.
     */
    protected static List<Item> droppedItems(ServerLevel level) {
        return level.getAllEntities().stream().filter(entity -> entity instanceof ItemEntity).map(entity -> ((ItemEntity) entity).getItem().getItem()).toList();
    }

    protected int instability() {
        return InstabilityService.get(this.server);
    }

    protected String lastConsoleKey() {
        return lastKey(this.server.getConsoleMessages());
    }

    protected static String lastKey(List<Component> messages) {
        // Throws if the player or console has received no message yet.
        return messages.getLast().key();
    }

    protected ServerPlayer join(String name) {
        return this.join(name, 0, 0);
    }

    protected ServerPlayer join(String name, int x, int z) {
        // Each call makes a new random UUID, so a player joined again under the same name is a
        // different player; reuse the GameProfile to keep the identity.
        ServerPlayer player = new ServerPlayer(this.server.overworld(), new GameProfile(UUID.randomUUID(), name));
        // Adding 0.5 centres the player on block x,z; for example, join at 10,3 stands at
        // 10.5,64,3.5, which is block 10,64,3.
        player.setPos(x + 0.5D, 64.0D, z + 0.5D);
        this.server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    protected ServerPlayer op(ServerPlayer player) {
        this.server.getPlayerList().op(player.getGameProfile());
        return player;
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.server.tickServer();
        }
    }

    protected void tickUntil(BooleanSupplier done, int maxTicks) {
        // done is checked before each tick, so no tick runs if it already holds, and at most
        // maxTicks ticks run.
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            this.server.tickServer();
        }
        // A final check is needed because the loop also stops when the tick budget runs out.
        if (!done.getAsBoolean()) {
            throw new AssertionError("Not reached within " + maxTicks + " ticks");
        }
    }

    protected PlayerInteractEvent.RightClickItem use(ServerPlayer player, ItemLike item) {
        // The item is put in the main hand first because the posted event names only the hand. The
        // returned event lets callers check whether it was cancelled and the count of the
        // resulting stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }
}
