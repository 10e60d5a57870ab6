// Stand-in for Minecraft's SoundType: the block sound sets the mod names.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType AMETHYST = new SoundType("amethyst");
}
