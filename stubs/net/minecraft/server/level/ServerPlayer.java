// Stand-in for Minecraft's ServerPlayer: a connected player in a server level; the messages it
// receives are kept and printed as "[NAME] text".
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) this.level;
    }

    /**
     * Moves the player into another level of the same server.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.setPos(x, y, z);
    }

    public void sendSystemMessage(Component message) {
        this.messages.add(message);
        System.out.println("[" + this.getGameProfile().name() + "] " + message.getString());
    }

    /**
     * Chat or action bar alike: the stand-in has no screen, so both are kept as messages.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        this.sendSystemMessage(message);
    }

    public List<Component> getMessages() {
        return this.messages;
    }

    /**
     * Operators (GAMEMASTERS) are known to the player list; everyone else has ALL.
     */
    public CommandSourceStack createCommandSourceStack() {
        // Every operator gets GAMEMASTERS here; in Minecraft an operator gets the level stored
        // with its op entry.
        PermissionLevel permission = this.level().getServer().getPlayerList().isOp(this.getGameProfile()) ? PermissionLevel.GAMEMASTERS : PermissionLevel.ALL;
        return new CommandSourceStack(this.level().getServer(), this.level(), this.position(), this, new LevelBasedPermissionSet(permission), this::sendSystemMessage);
    }
}
