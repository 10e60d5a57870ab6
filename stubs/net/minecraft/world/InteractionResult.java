// Stand-in for Minecraft's InteractionResult: the results the mod and the stand-in give.
package net.minecraft.world;

public enum InteractionResult {
    PASS,
    SUCCESS_SERVER
}
