// Stand-in for Minecraft's BlockItem: the item form of a block, named as the block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    @Override
    public String getDescriptionId() {
        return this.block.getDescriptionId();
    }
}
