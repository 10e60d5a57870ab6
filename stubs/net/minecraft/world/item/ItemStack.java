// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /**
     * The empty stack holds a null item, so getItem on EMPTY gives null here, where Minecraft
     * gives air.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return this.item;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isEmpty() {
        return this.item == null || this.count <= 0;
    }

    public boolean is(Item item) {
        return !this.isEmpty() && this.item == item;
    }

    public void shrink(int amount) {
        this.count -= amount;
    }

    public Component getHoverName() {
        return this.isEmpty() ? Component.literal("Air") : Component.translatable(this.item.getDescriptionId());
    }

    @Override
    public String toString() {
        return this.count + " " + this.getHoverName().getString();
    }
}
