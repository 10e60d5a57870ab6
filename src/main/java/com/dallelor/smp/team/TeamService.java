/*
 * Static entry points that connect players and server events to the team data stored with the
 * overworld. Each call fetches the saved data from the overworld's data storage, creating it on
 * first use, and passes the player's profile UUID and the game time of the player's level into
 * RiftTeamSavedData. The damage handler uses the same lookups to decide whether two players share
 * a team.
 */
package com.dallelor.smp.team;

import com.mojang.authlib.GameProfile;
import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.core.DalleLorSmp;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class TeamService {
    private TeamService() {
    }

    public static void bootstrap() {
        DalleLorSmp.LOGGER.debug("Team module loaded.");
    }

    public static RiftTeamSavedData get(MinecraftServer server) {
        // Always the overworld storage, so every dimension shares one set of teams and cooldowns.
        return server.overworld().getDataStorage().computeIfAbsent(RiftTeamSavedData.TYPE);
    }

    public static TeamCreateResult createTeam(ServerPlayer player, String teamName, int maxTeamSize, int switchCooldownSeconds) {
        return createTeam(player.level().getServer(), player.getGameProfile().id(), teamName, player.level().getGameTime(), maxTeamSize, switchCooldownSeconds);
    }

    public static TeamCreateResult createTeam(MinecraftServer server, UUID playerId, String teamName, long currentGameTime, int maxTeamSize, int switchCooldownSeconds) {
        return get(server).createTeam(playerId, teamName, currentGameTime, maxTeamSize, switchCooldownSeconds);
    }

    public static TeamLeaveResult leaveTeam(ServerPlayer player, int switchCooldownSeconds) {
        return get(player.level().getServer()).leaveTeam(player.getGameProfile().id(), player.level().getGameTime(), switchCooldownSeconds);
    }

    public static Optional<RiftTeam> getPlayerTeam(ServerPlayer player) {
        return get(player.level().getServer()).getTeamForPlayer(player.getGameProfile().id());
    }

    public static boolean isPlayerInTeam(ServerPlayer player, String teamId) {
        // False when the player has no team; team ids are compared as strings.
        return getPlayerTeam(player).map((team) -> team.id().equals(teamId)).orElse(false);
    }

    /**
     * While friendly fire is off, damage that a player deals to a member of the same team is
     * cancelled.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // With friendly fire enabled the handler returns at once and all damage passes through.
        if (DalleLorServerConfig.FRIENDLY_FIRE.get()) {
            return;
        }

        // Cancels only when both the source entity and the damaged entity are server players and
        // the damaged player belongs to the damaging player's team id; a damaging player with no
        // team never triggers it.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker
                && event.getEntity() instanceof ServerPlayer target
                && getPlayerTeam(attacker).map((team) -> isPlayerInTeam(target, team.id())).orElse(false)) {
            event.setCanceled(true);
        }
    }

    public static boolean isOwner(ServerPlayer player, RiftTeam team) {
        GameProfile profile = player.getGameProfile();
        // Compares against the UUID text form, the same form createTeam and leaveTeam store as
        // ownerPlayerId.
        return team.ownerPlayerId().equals(profile.id().toString());
    }
}
