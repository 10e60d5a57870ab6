/*
 * Registers the rift core block and a matching block item through deferred registers, so both are
 * created only when NeoForge fires its registry events on the mod bus.
 */
package com.dallelor.smp.core;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DalleLorBlocks {
    /**
     * Both registers use the mod ID as their namespace, so the block and its item are both
     * riftwarssmp:rift_core.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(DalleLorSmp.MOD_ID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(DalleLorSmp.MOD_ID);

    /**
     * Purple map colour, hardness 3, blast resistance 6, amethyst sounds, and a light level of 8
     * for every block state.
     */
    public static final DeferredBlock<Block> RIFT_CORE = BLOCKS.registerBlock(
            "rift_core",
            Block::new,
            () -> BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(3.0F, 6.0F)
                    .sound(SoundType.AMETHYST)
                    .lightLevel(state -> 8));

    public static final DeferredItem<BlockItem> RIFT_CORE_ITEM = ITEMS.registerSimpleBlockItem("rift_core", RIFT_CORE);

    private DalleLorBlocks() {
    }

    /**
     * Must run during mod construction, before registry events fire; DalleLorSmp calls it from its
     * constructor.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }
}
