// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions,
// and where its answers go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, ServerPlayer player, PermissionSet permissions, Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.player = player;
        this.permissions = permissions;
        this.output = output;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    /**
     * Null for the console.
     */
    public ServerPlayer getPlayer() {
        return this.player;
    }

    public PermissionSet permissions() {
        return this.permissions;
    }

    /**
     * broadcastToAdmins is ignored here, while the game also echoes such messages to operators
     * when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        this.output.accept(message.get());
    }

    /**
     * The message goes out unstyled, while the game shows failures in red.
     */
    public void sendFailure(Component message) {
        this.output.accept(message);
    }
}
