/*
 * Maps each rift kind to a lowercase save name, and CODEC converts between the two as a plain
 * string. Decoding lowercases the input first, so "VOID" and "void" both decode to VOID.
 */
package com.dallelor.smp.rift;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum RiftType {
    EMBER("ember"),
    VOID("void"),
    BLOOM("bloom"),
    FINAL_BREACH("final_breach");

    public static final Codec<RiftType> CODEC = Codec.STRING.xmap(RiftType::fromSerializedName, RiftType::serializedName);

    private final String serializedName;

    RiftType(String serializedName) {
        this.serializedName = serializedName;
    }

    public String serializedName() {
        return serializedName;
    }

    public static RiftType fromSerializedName(String value) {
        String normalizedValue = value.toLowerCase(Locale.ROOT);
        for (RiftType type : values()) {
            if (type.serializedName.equals(normalizedValue)) {
                return type;
            }
        }

        // Any unknown name, such as "storm", decodes to EMBER instead of failing.
        return EMBER;
    }
}
