// Stand-in for Minecraft's MapColor: the map colours the mod names.
package net.minecraft.world.level.material;

public record MapColor(int col) {
    public static final MapColor COLOR_PURPLE = new MapColor(0x7F3FB2);
}
