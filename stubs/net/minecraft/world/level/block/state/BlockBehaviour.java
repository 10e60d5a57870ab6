// Stand-in for Minecraft's BlockBehaviour: block properties, kept as set; no rendering or light.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties properties;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        private ResourceKey<Block> id;
        private boolean replaceable;
        /**
         * Stored but unread here; Minecraft uses these for maps, mining, explosions, sounds and
         * lighting.
         */
        private MapColor mapColor;
        private float destroyTime;
        private float explosionResistance;
        private SoundType soundType;
        private ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public boolean isReplaceable() {
            return this.replaceable;
        }

        public String descriptionId() {
            // A missing id gives block.unregistered here, where Minecraft refuses a block without
            // an id.
            return this.id == null ? "block.unregistered" : "block." + this.id.identifier().getNamespace() + "." + this.id.identifier().getPath();
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }
}
