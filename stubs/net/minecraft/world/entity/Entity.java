// Stand-in for Minecraft's Entity: position, look, movement, fire, custom name and removal; no
// physics or collisions.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private Component customName;
    private boolean customNameVisible;
    private boolean removed;
    public boolean hurtMarked;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Level level() {
        return this.level;
    }

    public DamageSources damageSources() {
        return this.level.damageSources();
    }

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.position);
    }

    public double distanceToSqr(Entity other) {
        return this.position.distanceToSqr(other.position);
    }

    public float getYRot() {
        return this.yRot;
    }

    /**
     * Non-finite angles are stored as given here, while Minecraft discards them.
     */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * The unit vector of the look: yaw 0 looks south (+Z), pitch 90 straight down.
     */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(this.xRot);
        double yaw = Math.toRadians(-this.yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction getDirection() {
        return Direction.fromYRot(this.yRot);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void igniteForTicks(int ticks) {
        this.remainingFireTicks = Math.max(this.remainingFireTicks, ticks);
    }

    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    public Component getCustomName() {
        return this.customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public boolean hasCustomName() {
        return this.customName != null;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /**
     * Without a custom name this stub gives the type's bare name as a literal, such as cat, where
     * Minecraft gives the type's translatable description.
     */
    public Component getName() {
        return this.customName != null ? this.customName : Component.literal(this.type.toString());
    }

    public boolean isAlive() {
        return !this.removed;
    }

    public void discard() {
        this.removed = true;
        this.level.removeEntity(this);
    }

    /**
     * Counts down the fire; subclasses add their own per-tick work.
     */
    public void tick() {
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
    }
}
