/*
 * Holds the scenario's saved progress for a world: which players have been welcomed, whether the
 * first rift exists and its id, and one-way flags for its announcement, the first-night warning,
 * and the Knife Cat spawn and reward. Each mark method sets its value and calls setDirty so the
 * change is written out. resetScenario returns every field to the defaults of a fresh world. Every
 * field in CODEC is optional, so partial saves load with defaults.
 */
package com.dallelor.smp.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ScenarioSavedData extends SavedData {
    private static final String DATA_NAME = "riftwarssmp_scenario";

    /**
     * Missing keys decode to an empty list, false or an empty Optional, matching the no-argument
     * constructor.
     */
    public static final Codec<ScenarioSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.listOf().optionalFieldOf("welcomedPlayers", List.of()).forGetter(ScenarioSavedData::welcomedPlayersForSave),
            Codec.BOOL.optionalFieldOf("firstRiftCreated", false).forGetter(ScenarioSavedData::firstRiftCreated),
            Codec.STRING.optionalFieldOf("firstRiftId").forGetter(ScenarioSavedData::firstRiftId),
            Codec.BOOL.optionalFieldOf("firstRiftAnnounced", false).forGetter(ScenarioSavedData::firstRiftAnnounced),
            Codec.BOOL.optionalFieldOf("firstNightWarningSent", false).forGetter(ScenarioSavedData::firstNightWarningSent),
            Codec.BOOL.optionalFieldOf("knifeCatSpawned", false).forGetter(ScenarioSavedData::knifeCatSpawned),
            Codec.BOOL.optionalFieldOf("knifeCatRewardDropped", false).forGetter(ScenarioSavedData::knifeCatRewardDropped)
    ).apply(instance, ScenarioSavedData::new));

    /**
     * computeIfAbsent uses the no-argument constructor when nothing is stored under DATA_NAME, and
     * CODEC otherwise.
     */
    public static final SavedDataType<ScenarioSavedData> TYPE =
            new SavedDataType<>(DATA_NAME, ScenarioSavedData::new, CODEC);

    /**
     * Player UUIDs as strings. A set, so repeat logins by the same player add nothing.
     */
    private final Set<String> welcomedPlayers;
    private boolean firstRiftCreated;
    private Optional<String> firstRiftId;
    private boolean firstRiftAnnounced;
    private boolean firstNightWarningSent;
    private boolean knifeCatSpawned;
    private boolean knifeCatRewardDropped;

    public ScenarioSavedData() {
        this(List.of(), false, Optional.empty(), false, false, false, false);
    }

    private ScenarioSavedData(
            List<String> welcomedPlayers,
            boolean firstRiftCreated,
            Optional<String> firstRiftId,
            boolean firstRiftAnnounced,
            boolean firstNightWarningSent,
            boolean knifeCatSpawned,
            boolean knifeCatRewardDropped
    ) {
        // Copies into a mutable HashSet because the incoming list may be immutable (List.of) and
        // markWelcomed adds to it. Duplicates in a save collapse here.
        this.welcomedPlayers = new HashSet<>(welcomedPlayers);
        this.firstRiftCreated = firstRiftCreated;
        this.firstRiftId = firstRiftId;
        this.firstRiftAnnounced = firstRiftAnnounced;
        this.firstNightWarningSent = firstNightWarningSent;
        this.knifeCatSpawned = knifeCatSpawned;
        this.knifeCatRewardDropped = knifeCatRewardDropped;
    }

    /**
     * Returns true and marks dirty only the first time a player id is seen. Later calls return
     * false and leave the save untouched.
     */
    public boolean markWelcomed(UUID playerId) {
        boolean added = welcomedPlayers.add(playerId.toString());
        if (added) {
            setDirty();
        }
        return added;
    }

    public boolean firstRiftCreated() {
        return firstRiftCreated;
    }

    public Optional<String> firstRiftId() {
        return firstRiftId;
    }

    /**
     * Sets the created flag and the id together, replacing any earlier id.
     */
    public void markFirstRiftCreated(String riftId) {
        firstRiftCreated = true;
        firstRiftId = Optional.of(riftId);
        setDirty();
    }

    public boolean firstRiftAnnounced() {
        return firstRiftAnnounced;
    }

    public void markFirstRiftAnnounced() {
        firstRiftAnnounced = true;
        setDirty();
    }

    public boolean firstNightWarningSent() {
        return firstNightWarningSent;
    }

    public void markFirstNightWarningSent() {
        firstNightWarningSent = true;
        setDirty();
    }

    public boolean knifeCatSpawned() {
        return knifeCatSpawned;
    }

    public void markKnifeCatSpawned() {
        knifeCatSpawned = true;
        setDirty();
    }

    public boolean knifeCatRewardDropped() {
        return knifeCatRewardDropped;
    }

    public void markKnifeCatRewardDropped() {
        knifeCatRewardDropped = true;
        setDirty();
    }

    /**
     * Marks dirty so the cleared state replaces the stored one.
     */
    public void resetScenario() {
        welcomedPlayers.clear();
        firstRiftCreated = false;
        firstRiftId = Optional.empty();
        firstRiftAnnounced = false;
        firstNightWarningSent = false;
        knifeCatSpawned = false;
        knifeCatRewardDropped = false;
        setDirty();
    }

    /**
     * The codec needs a list. Its order follows HashSet iteration, so it can differ between saves.
     */
    private List<String> welcomedPlayersForSave() {
        return new ArrayList<>(welcomedPlayers);
    }
}
