// Stand-in for Minecraft's EntityType: the entity kinds the mod names, with their maximum health.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 20.0F, null);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", 0.0F, null);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", 0.0F, LightningBolt::new);
    public static final EntityType<Mob> CAT = new EntityType<>("cat", 10.0F, Mob::new);
    public static final EntityType<Mob> CAVE_SPIDER = new EntityType<>("cave_spider", 12.0F, Mob::new);
    public static final EntityType<Mob> PIGLIN = new EntityType<>("piglin", 16.0F, Mob::new);
    public static final EntityType<Mob> PIGLIN_BRUTE = new EntityType<>("piglin_brute", 50.0F, Mob::new);
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = new EntityType<>("zombified_piglin", 20.0F, Mob::new);

    private final String name;
    private final float maxHealth;
    private final BiFunction<EntityType<T>, Level, T> factory;

    /**
     * Maximum health lives on the type here; in Minecraft it comes from each entity's attributes.
     */
    private EntityType(String name, float maxHealth, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.maxHealth = maxHealth;
        this.factory = factory;
    }

    /**
     * A new entity of this type in the level, not yet added to it; null for types made otherwise.
     */
    public T create(Level level, EntitySpawnReason reason) {
        // With a null factory, ITEM gives null here too, whereas Minecraft's item type creates an
        // item entity.
        return this.factory == null ? null : this.factory.apply(this, level);
    }

    public float getMaxHealth() {
        return this.maxHealth;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
