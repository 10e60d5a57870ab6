// Stand-in for Minecraft's DamageSources: the damage sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource hotFloor() {
        return new DamageSource("hotFloor", null);
    }
}
