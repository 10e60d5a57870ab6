// Stand-in for Minecraft's Item: an item kind, equal only to itself, named by its registry id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String descriptionId;

    public Item(Item.Properties properties) {
        // Without an id this stub names the item item.unregistered, where Minecraft's constructor
        // throws.
        this.descriptionId = properties.id == null ? "item.unregistered"
                : "item." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return this.descriptionId;
    }

    public static class Properties {
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
