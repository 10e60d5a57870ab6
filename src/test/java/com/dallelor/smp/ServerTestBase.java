package com.dallelor.smp;

import com.dallelor.smp.core.DalleLorSmp;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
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
    @TempDir
    protected Path world;
    protected MinecraftServer server;

    @BeforeEach
    void startServer() {
        this.server = Main.boot(DalleLorSmp.class, this.world);
    }

    protected MinecraftServer restart() {
        this.server.saveEverything();
        this.server = Main.boot(DalleLorSmp.class, this.world);
        return this.server;
    }

    protected void writeConfig(String toml) {
        try {
            Files.createDirectories(this.world.resolve("serverconfig"));
            Files.writeString(this.world.resolve("serverconfig/riftwarssmp-server.toml"), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected int run(String command) {
        return this.server.getCommands().performPrefixedCommand(this.server.createCommandSourceStack(), command);
    }

    protected int run(ServerPlayer player, String command) {
        return this.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    protected String lastConsoleKey() {
        return lastKey(this.server.getConsoleMessages());
    }

    protected static String lastKey(List<Component> messages) {
        return messages.getLast().key();
    }

    protected ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(this.server.overworld(), new GameProfile(UUID.randomUUID(), name));
        player.setPos(0.5D, 64.0D, 0.5D);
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

    protected PlayerInteractEvent.RightClickItem use(ServerPlayer player, ItemLike item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }
}
