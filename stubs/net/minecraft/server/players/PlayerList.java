// Stand-in for Minecraft's PlayerList: the connected players and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Only records the player and posts the login event; Minecraft's version also takes the connection
 * and sets the player up for play.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    /**
     * The player connects where it stands and PlayerLoggedInEvent is posted.
     */
    public void placeNewPlayer(ServerPlayer player) {
        this.players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Gives an unmodifiable snapshot here, where Minecraft hands back its live player list.
     */
    public List<ServerPlayer> getPlayers() {
        return List.copyOf(this.players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return this.players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return this.players.stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst().orElse(null);
    }

    public void op(GameProfile profile) {
        this.operators.add(profile.id());
    }

    public boolean isOp(GameProfile profile) {
        return this.operators.contains(profile.id());
    }
}
