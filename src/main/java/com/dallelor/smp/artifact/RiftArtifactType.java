/*
 * Lists the four rift artifact kinds as plain constants that carry no data or behavior.
 */
package com.dallelor.smp.artifact;

public enum RiftArtifactType {
    ANCHOR_SIGIL,
    SHARD_COMPASS,
    BREACH_TOTEM,
    ECHO_BLADE
}
