// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, some held as holders as in the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Each sound is a bare named record entered in no registry, unlike Minecraft, where every one is
 * registered under its minecraft id.
 */
public final class SoundEvents {
    public static final SoundEvent WARDEN_SONIC_BOOM = new SoundEvent("entity.warden.sonic_boom");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = new SoundEvent("block.respawn_anchor.set_spawn");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = new SoundEvent("block.respawn_anchor.charge");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("block.beacon.activate");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = new SoundEvent("block.sculk_shrieker.shriek");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = new SoundEvent("entity.firework_rocket.launch");
    public static final SoundEvent MACE_SMASH_AIR = new SoundEvent("item.mace.smash_air");
    public static final SoundEvent BUNDLE_DROP_CONTENTS = new SoundEvent("item.bundle.drop_contents");
    public static final SoundEvent TOTEM_USE = new SoundEvent("item.totem.use");
    public static final SoundEvent ANVIL_LAND = new SoundEvent("block.anvil.land");
    /**
     * Built with Holder.direct here, whereas Minecraft registers these sounds and keeps registry
     * references.
     */
    public static final Holder<SoundEvent> TRIDENT_THROW = Holder.direct(new SoundEvent("item.trident.throw"));
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_3 = Holder.direct(new SoundEvent("item.trident.riptide_3"));

    private SoundEvents() {
    }
}
