/*
 * Holds one team as an immutable value and defines how it is written to and read from saved data
 * through a Mojang serialization codec. The compact constructor copies the member, invite and
 * territory lists into unmodifiable lists, so changes replace the whole record, as
 * RiftTeamSavedData does when a member leaves.
 */
package com.dallelor.smp.team;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record RiftTeam(String id, String name, String normalizedName, String color, String ownerPlayerId, List<String> memberPlayerIds, List<String> invitedPlayerIds, List<String> territoryIds, long createdGameTime) {
    /**
     * The first six fields must be present when decoding; invitedPlayerIds and territoryIds
     * default to empty lists and createdGameTime to 0 when absent.
     */
    public static final Codec<RiftTeam> CODEC = RecordCodecBuilder.create((instance) -> instance.group(Codec.STRING.fieldOf("id").forGetter(RiftTeam::id), Codec.STRING.fieldOf("name").forGetter(RiftTeam::name), Codec.STRING.fieldOf("normalizedName").forGetter(RiftTeam::normalizedName), Codec.STRING.fieldOf("color").forGetter(RiftTeam::color), Codec.STRING.fieldOf("ownerPlayerId").forGetter(RiftTeam::ownerPlayerId), Codec.STRING.listOf().fieldOf("memberPlayerIds").forGetter(RiftTeam::memberPlayerIds), Codec.STRING.listOf().optionalFieldOf("invitedPlayerIds", List.of()).forGetter(RiftTeam::invitedPlayerIds), Codec.STRING.listOf().optionalFieldOf("territoryIds", List.of()).forGetter(RiftTeam::territoryIds), Codec.LONG.optionalFieldOf("createdGameTime", 0L).forGetter(RiftTeam::createdGameTime)).apply(instance, RiftTeam::new));

    public RiftTeam {
        memberPlayerIds = List.copyOf(memberPlayerIds);
        invitedPlayerIds = List.copyOf(invitedPlayerIds);
        territoryIds = List.copyOf(territoryIds);
    }

    public int memberCount() {
        return this.memberPlayerIds.size();
    }
}
