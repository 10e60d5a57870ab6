// Stand-in for Minecraft's Player: profile, hands, abilities and item cooldowns.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /**
     * Hands are a bare map with no inventory behind them, so setItemInHand fills no inventory slot
     * as it does in Minecraft.
     */
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    @Override
    public UUID getUUID() {
        return this.gameProfile.id();
    }

    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.name());
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    public ItemCooldowns getCooldowns() {
        return this.cooldowns;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return this.getItemInHand(InteractionHand.MAIN_HAND);
    }

    @Override
    public void tick() {
        super.tick();
        this.cooldowns.tick();
    }
}
