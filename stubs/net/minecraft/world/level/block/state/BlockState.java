// Stand-in for Minecraft's BlockState: a block with no further properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public boolean canBeReplaced() {
        return this.block.isReplaceable();
    }
}
