// Stand-in for Minecraft's Direction: the four horizontal facings.
package net.minecraft.core;

/**
 * Lacks the game's UP and DOWN.
 */
public enum Direction {
    SOUTH(0, 1),
    WEST(-1, 0),
    NORTH(0, -1),
    EAST(1, 0);

    private final int stepX;
    private final int stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    /**
     * Yaw 0 faces south, 90 west, 180 north and 270 east.
     */
    public static Direction fromYRot(double yRot) {
        return values()[(int) Math.floor(yRot / 90.0D + 0.5D) & 3];
    }

    public int getStepX() {
        return this.stepX;
    }

    public int getStepZ() {
        return this.stepZ;
    }
}
