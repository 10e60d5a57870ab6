// Stand-in for Minecraft's BlockPos: an immutable block position with the arithmetic the mod uses.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class BlockPos {
    /**
     * A list shorter than three throws and extra entries are ignored, while the game's codec
     * requires exactly three ints and reports an error otherwise.
     */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(
            list -> new BlockPos(list.get(0), list.get(1), list.get(2)),
            pos -> List.of(pos.x, pos.y, pos.z));

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(Vec3 position) {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(this.x + dx, this.y + dy, this.z + dz);
    }

    public BlockPos above(int distance) {
        return this.offset(0, distance, 0);
    }

    public BlockPos relative(Direction direction, int distance) {
        return this.offset(direction.getStepX() * distance, 0, direction.getStepZ() * distance);
    }

    public double distSqr(BlockPos other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    @Override
    public String toString() {
        return this.x + ", " + this.y + ", " + this.z;
    }
}
