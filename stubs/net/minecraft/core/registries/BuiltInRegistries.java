// Stand-in for Minecraft's BuiltInRegistries: the blocks and items registered by id.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * Plain maps, not frozen registries.
     */
    public static final Map<Identifier, Block> BLOCK = new LinkedHashMap<>();
    public static final Map<Identifier, Item> ITEM = new LinkedHashMap<>();

    private BuiltInRegistries() {
    }
}
