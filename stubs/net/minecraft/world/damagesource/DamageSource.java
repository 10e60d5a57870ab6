// Stand-in for Minecraft's DamageSource: the kind of damage and the entity that caused it, if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity entity) {
    public Entity getEntity() {
        return this.entity;
    }
}
