// Stand-in for Minecraft's EntitySpawnReason: the reasons the mod spawns entities for.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT,
    TRIGGERED
}
