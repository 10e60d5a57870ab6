/*
 * Registers the mod's artifact items as plain items in a deferred item register tied to the mod
 * ID, and exposes them as static handles. A handle resolves to a real item only after register has
 * attached the register to the mod event bus and registration has run, so get() on these handles
 * belongs in code that runs after that, as in the right-click and damage handlers.
 */
package com.dallelor.smp.artifact;

import com.dallelor.smp.core.DalleLorSmp;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DalleLorArtifacts {
    /**
     * Collects every entry declared below. Each one is created with registerSimpleItem, so each is
     * a bare Item with default properties and any special behaviour comes from event handlers.
     */
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(DalleLorSmp.MOD_ID);

    public static final DeferredItem<Item> ANCHOR_SIGIL =
            ITEMS.registerSimpleItem("anchor_sigil");

    public static final DeferredItem<Item> SHARD_COMPASS =
            ITEMS.registerSimpleItem("shard_compass");

    public static final DeferredItem<Item> BREACH_TOTEM =
            ITEMS.registerSimpleItem("breach_totem");

    public static final DeferredItem<Item> ECHO_BLADE =
            ITEMS.registerSimpleItem("echo_blade");

    public static final DeferredItem<Item> PIZZA_BOOMERANG =
            ITEMS.registerSimpleItem("pizza_boomerang");

    public static final DeferredItem<Item> GOD_SPEAR =
            ITEMS.registerSimpleItem("god_spear");

    public static final DeferredItem<Item> GOD_CHARGE =
            ITEMS.registerSimpleItem("god_charge");

    public static final DeferredItem<Item> TRASH_ARMOR =
            ITEMS.registerSimpleItem("trash_armor");

    public static final DeferredItem<Item> GOD_MACE =
            ITEMS.registerSimpleItem("god_mace");

    public static final DeferredItem<Item> INSTA_HEART =
            ITEMS.registerSimpleItem("insta_heart");

    public static final DeferredItem<Item> KILLER_CAT_SPAWN_EGG =
            ITEMS.registerSimpleItem("killer_cat_spawn_egg");

    public static final DeferredItem<Item> KILLER_KNIFE =
            ITEMS.registerSimpleItem("killer_knife");

    private DalleLorArtifacts() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
