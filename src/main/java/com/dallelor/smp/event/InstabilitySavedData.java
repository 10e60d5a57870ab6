/*
 * Persists the world's instability value, kept within 0 to 100, together with the final breach
 * flag and its start game time. The codec reads and writes the three values. TYPE ties them to a
 * saved-data name, so storage can load them or build a fresh instance from the no-argument
 * constructor. Every mutator marks the data dirty, so the change is written on the next save.
 */
package com.dallelor.smp.event;

import com.dallelor.smp.config.DalleLorServerConfig;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class InstabilitySavedData extends SavedData {
    private static final String DATA_NAME = "riftwarssmp_instability";
    /**
     * Missing fields load as 0, false and 0. Loaded values pass through the private constructor,
     * so a stored instability of 150 comes back as 100 and a negative start time comes back as 0.
     */
    public static final Codec<InstabilitySavedData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.INT.optionalFieldOf("instability", 0).forGetter(InstabilitySavedData::instability),
                    Codec.BOOL.optionalFieldOf("finalBreachActive", false).forGetter(InstabilitySavedData::finalBreachActive),
                    Codec.LONG.optionalFieldOf("finalBreachStartedGameTime", 0L).forGetter(InstabilitySavedData::finalBreachStartedGameTime)
            ).apply(instance, (instability, finalBreachActive, finalBreachStartedGameTime) ->
                    new InstabilitySavedData(instability, finalBreachActive, finalBreachStartedGameTime)
            )
    );

    public static final SavedDataType<InstabilitySavedData> TYPE = new SavedDataType<>(
            DATA_NAME,
            InstabilitySavedData::new,
            CODEC
    );

    private int instability;
    private boolean finalBreachActive;
    private long finalBreachStartedGameTime;

    /**
     * A new world starts at the configured starting instability, clamped like any other value.
     */
    public InstabilitySavedData() {
        this(DalleLorServerConfig.STARTING_INSTABILITY.get(), false, 0L);
    }

    private InstabilitySavedData(int instability, boolean finalBreachActive, long finalBreachStartedGameTime) {
        this.instability = clamp(instability);
        this.finalBreachActive = finalBreachActive;
        this.finalBreachStartedGameTime = Math.max(0L, finalBreachStartedGameTime);
    }

    public int instability() {
        return instability;
    }

    /**
     * Marks the data dirty even when the clamped value is unchanged.
     */
    public void setInstability(int instability) {
        this.instability = clamp(instability);
        setDirty();
    }

    public boolean finalBreachActive() {
        return finalBreachActive;
    }

    public long finalBreachStartedGameTime() {
        return finalBreachStartedGameTime;
    }

    /**
     * Only the first activation records a start time and marks the data dirty; later calls while
     * the breach is active keep the original time.
     */
    public void activateFinalBreach(long gameTime) {
        if (!finalBreachActive) {
            finalBreachActive = true;
            finalBreachStartedGameTime = Math.max(0L, gameTime);
            setDirty();
        }
    }

    public void resetFinalBreach() {
        this.finalBreachActive = false;
        this.finalBreachStartedGameTime = 0L;
        setDirty();
    }

    /**
     * Example: -5 becomes 0, 120 becomes 100, and 42 stays 42.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }
}
