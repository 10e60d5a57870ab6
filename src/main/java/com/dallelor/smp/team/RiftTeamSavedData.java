/*
 * Keeps every team, each player's team and each player's team-switch cooldown in world saved data,
 * and carries out team creation and leaving. Four maps stay in step: teams by id, team ids by
 * normalized name, team ids by player id, and cooldown end ticks by player id. createTeam and
 * leaveTeam update them together and call setDirty so the change is written. On load the codec
 * passes saved lists and maps to the private constructor, which rebuilds the name and member
 * indexes from the teams. Colors come from a fixed rotation whose position is also saved.
 */
package com.dallelor.smp.team;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class RiftTeamSavedData extends SavedData {
    private static final String DATA_NAME = "riftwarssmp_teams";
    /**
     * Assigned in order by nextColor; the ninth team created wraps back to red.
     */
    private static final List<String> DEFAULT_COLORS = List.of("red", "blue", "green", "yellow", "aqua", "light_purple", "gold", "white");
    /**
     * Every field is optional, so a missing or empty save decodes to no teams, no cooldowns and
     * color index 0; the private getters below supply copies for encoding.
     */
    public static final Codec<RiftTeamSavedData> CODEC = RecordCodecBuilder.create((instance) -> instance.group(RiftTeam.CODEC.listOf().optionalFieldOf("teams", List.of()).forGetter(RiftTeamSavedData::teamsForSave), Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("playerTeamIds", Map.of()).forGetter(RiftTeamSavedData::playerTeamsForSave), Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("teamSwitchCooldowns", Map.of()).forGetter(RiftTeamSavedData::cooldownsForSave), Codec.INT.optionalFieldOf("nextColorIndex", 0).forGetter(RiftTeamSavedData::nextColorIndex)).apply(instance, RiftTeamSavedData::new));
    /**
     * Registered under DATA_NAME, with the no-argument constructor used when storage holds nothing
     * yet.
     */
    public static final SavedDataType<RiftTeamSavedData> TYPE = new SavedDataType<>(DATA_NAME, RiftTeamSavedData::new, CODEC);
    private final Map<String, RiftTeam> teamsById = new LinkedHashMap<>();
    /**
     * Keys are normalizeName output, which makes team names unique regardless of letter case and
     * repeated spaces.
     */
    private final Map<String, String> teamIdsByNormalizedName = new LinkedHashMap<>();
    /**
     * Player UUID text to team id, so a player maps to at most one team.
     */
    private final Map<String, String> teamIdsByPlayerId = new LinkedHashMap<>();
    /**
     * Values are absolute game ticks at which the cooldown ends, not durations.
     */
    private final Map<String, Long> teamSwitchCooldownsByPlayerId = new LinkedHashMap<>();
    private int nextColorIndex;

    public RiftTeamSavedData() {
        this(List.of(), Map.of(), Map.of(), 0);
    }

    private RiftTeamSavedData(List<RiftTeam> teams, Map<String, String> playerTeamIds, Map<String, Long> cooldowns, int nextColorIndex) {
        for(RiftTeam team : teams) {
            this.teamsById.put(team.id(), team);
            this.teamIdsByNormalizedName.put(team.normalizedName(), team.id());

            // Membership is first derived from each team's own member list.
            for(String playerId : team.memberPlayerIds()) {
                this.teamIdsByPlayerId.put(playerId, team.id());
            }
        }

        // Saved playerTeamIds entries then override the derived ones, but only when they point to
        // a loaded team; entries for unknown teams are dropped.
        for(Map.Entry<String, String> entry : playerTeamIds.entrySet()) {
            if (this.teamsById.containsKey(entry.getValue())) {
                this.teamIdsByPlayerId.put(entry.getKey(), entry.getValue());
            }
        }

        this.teamSwitchCooldownsByPlayerId.putAll(cooldowns);
        // A negative saved index is clamped to 0 so the modulo in nextColor cannot produce a
        // negative list index.
        this.nextColorIndex = Math.max(0, nextColorIndex);
    }

    /**
     * Checks run in a fixed order and the first failure decides the result: already in a team,
     * cooldown running, invalid name, name taken, then maxTeamSize below 1. Only when all pass is
     * a team created with the caller as owner and sole member.
     */
    public TeamCreateResult createTeam(UUID playerId, String rawName, long currentGameTime, int maxTeamSize, int switchCooldownSeconds) {
        String playerIdText = playerId.toString();
        Optional<RiftTeam> existingTeam = this.getTeamForPlayer(playerId);
        if (existingTeam.isPresent()) {
            return TeamCreateResult.alreadyInTeam(existingTeam.get());
        } else {
            long remainingCooldownTicks = this.getRemainingSwitchCooldownTicks(playerId, currentGameTime, switchCooldownSeconds);
            if (remainingCooldownTicks > 0L) {
                return TeamCreateResult.onCooldown(remainingCooldownTicks);
            } else {
                // Trimming happens before validation, so "  Red Fox  " is checked and stored as
                // "Red Fox" and indexed as "red fox".
                String name = rawName.trim();
                if (!isValidTeamName(name)) {
                    return TeamCreateResult.invalidName();
                } else {
                    String normalizedName = normalizeName(name);
                    if (this.teamIdsByNormalizedName.containsKey(normalizedName)) {
                        return TeamCreateResult.nameTaken();
                    } else if (maxTeamSize < 1) {
                        return TeamCreateResult.invalidConfig();
                    } else {
                        // Team ids are random UUID strings; all three index maps must be updated
                        // together below.
                        String teamId = UUID.randomUUID().toString();
                        RiftTeam team = new RiftTeam(teamId, name, normalizedName, this.nextColor(), playerIdText, List.of(playerIdText), List.of(), List.of(), currentGameTime);
                        this.teamsById.put(team.id(), team);
                        this.teamIdsByNormalizedName.put(team.normalizedName(), team.id());
                        this.teamIdsByPlayerId.put(playerIdText, team.id());
                        this.setDirty();
                        return TeamCreateResult.created(team);
                    }
                }
            }
        }
    }

    /**
     * Empty both when the player has no mapping and when the mapped team id is missing from
     * teamsById.
     */
    public Optional<RiftTeam> getTeamForPlayer(UUID playerId) {
        String teamId = this.teamIdsByPlayerId.get(playerId.toString());
        return teamId == null ? Optional.empty() : Optional.ofNullable(this.teamsById.get(teamId));
    }

    /**
     * The player's mapping is removed first, so a mapping to a team that no longer exists is still
     * cleared and reported as left with a null team and no cooldown.
     */
    public TeamLeaveResult leaveTeam(UUID playerId, long currentGameTime, int switchCooldownSeconds) {
        String playerIdText = playerId.toString();
        String teamId = this.teamIdsByPlayerId.remove(playerIdText);
        if (teamId == null) {
            return TeamLeaveResult.notInTeam();
        } else {
            RiftTeam team = this.teamsById.get(teamId);
            if (team == null) {
                this.setDirty();
                return TeamLeaveResult.left(null, 0);
            } else {
                List<String> remainingMembers = new ArrayList<>(team.memberPlayerIds());
                remainingMembers.remove(playerIdText);
                // The last member leaving deletes the team and frees its name for reuse.
                if (remainingMembers.isEmpty()) {
                    this.teamsById.remove(team.id());
                    this.teamIdsByNormalizedName.remove(team.normalizedName());
                } else {
                    // Ownership passes to the first remaining member in list order only when the
                    // owner leaves; members [A, B, C] with owner A and A leaving gives owner B.
                    String newOwner = team.ownerPlayerId().equals(playerIdText) ? remainingMembers.getFirst() : team.ownerPlayerId();
                    RiftTeam updatedTeam = new RiftTeam(team.id(), team.name(), team.normalizedName(), team.color(), newOwner, remainingMembers, team.invitedPlayerIds(), team.territoryIds(), team.createdGameTime());
                    this.teamsById.put(updatedTeam.id(), updatedTeam);
                }

                // 20 game ticks per second
                long cooldownUntilTick = currentGameTime + Math.max(0, switchCooldownSeconds) * 20L;
                // Stored as an end tick: leaving at tick 1000 with 30 seconds stores 1000 + 600 =
                // 1600; a negative setting stores the current tick, meaning no wait.
                this.teamSwitchCooldownsByPlayerId.put(playerIdText, cooldownUntilTick);
                this.setDirty();
                return TeamLeaveResult.left(team, switchCooldownSeconds);
            }
        }
    }

    public Collection<RiftTeam> teams() {
        return List.copyOf(this.teamsById.values());
    }

    /**
     * Returns 0 whenever the configured cooldown is 0 or negative, even if an end tick is stored;
     * otherwise the ticks left, e.g. end 1600 at tick 1450 gives 150, never below 0.
     */
    private long getRemainingSwitchCooldownTicks(UUID playerId, long currentGameTime, int switchCooldownSeconds) {
        if (switchCooldownSeconds <= 0) {
            return 0L;
        } else {
            long cooldownUntilTick = this.teamSwitchCooldownsByPlayerId.getOrDefault(playerId.toString(), 0L);
            return Math.max(0L, cooldownUntilTick - currentGameTime);
        }
    }

    private String nextColor() {
        // Called only after every createTeam check has passed, so failed attempts consume no
        // color; index 9 gives 9 % 8 = 1, blue.
        String color = DEFAULT_COLORS.get(this.nextColorIndex % DEFAULT_COLORS.size());
        ++this.nextColorIndex;
        return color;
    }

    private static boolean isValidTeamName(String name) {
        // Accepts 3 to 24 characters of ASCII letters, digits, underscore, space and hyphen,
        // counted after the caller's trim.
        return name.length() >= 3 && name.length() <= 24 && name.matches("[A-Za-z0-9_ -]+");
    }

    private static String normalizeName(String name) {
        // The root locale keeps lowercasing independent of server locale, and runs of spaces
        // collapse to one, so "Red  Fox" and "red fox" collide.
        return name.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    /**
     * The save getters return copies, giving the encoder a snapshot of the maps.
     */
    private List<RiftTeam> teamsForSave() {
        return new ArrayList<>(this.teamsById.values());
    }

    private Map<String, String> playerTeamsForSave() {
        return Map.copyOf(this.teamIdsByPlayerId);
    }

    private Map<String, Long> cooldownsForSave() {
        return Map.copyOf(this.teamSwitchCooldownsByPlayerId);
    }

    private int nextColorIndex() {
        return this.nextColorIndex;
    }
}
