// Stand-in for Minecraft's ItemCooldowns: remaining cooldown ticks per item, counted down each tick;
// an item's cooldown group is its registry id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    public boolean isOnCooldown(ItemStack stack) {
        return this.cooldowns.containsKey(stack.getItem());
    }

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) {
            this.cooldowns.put(stack.getItem(), ticks);
        }
    }

    public void removeCooldown(Identifier group) {
        this.cooldowns.remove(BuiltInRegistries.ITEM.get(group));
    }

    public void tick() {
        this.cooldowns.replaceAll((item, ticks) -> ticks - 1);
        this.cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}
