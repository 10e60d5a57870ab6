/*
 * Lists the states a rift can be in and converts each to and from the lowercase name used in saved
 * data.
 */
package com.dallelor.smp.rift;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum RiftState {
    DORMANT("dormant"),
    ACTIVE("active"),
    OBJECTIVE_AVAILABLE("objective_available"),
    STABILIZED("stabilized"),
    CAPTURING("capturing"),
    CONTROLLED("controlled"),
    COLLAPSED("collapsed");

    /**
     * Decoding goes through fromSerializedName, so an unknown name loads as DORMANT rather than
     * failing.
     */
    public static final Codec<RiftState> CODEC = Codec.STRING.xmap(RiftState::fromSerializedName, RiftState::serializedName);

    private final String serializedName;

    RiftState(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return this.serializedName;
    }

    public static RiftState fromSerializedName(String value) {
        // Locale.ROOT keeps lowercasing independent of the server locale, so "ACTIVE" reads as
        // ACTIVE.
        String normalizedValue = value.toLowerCase(Locale.ROOT);
        for (RiftState state : values()) {
            if (state.serializedName.equals(normalizedValue)) {
                return state;
            }
        }

        return DORMANT;
    }
}
