/*
 * Gives the artifact items their powers through server-side game events. Right-clicks go to one
 * use method per item, and incoming damage from a player holding certain items is raised or given
 * effects. Piglin kills in the Nether count toward an Insta Heart drop, and mobs named Killer Cat
 * drop a Killer Knife. Most abilities follow one order: check the cooldown for the stack, apply
 * motion or effects, then start the cooldown. The only mutable state is the per-player piglin kill
 * counter in a static map.
 */
package com.dallelor.smp.artifact;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class RiftPowerItemHandler {
    /**
     * Half-width, in blocks, of the cube searched for the Pizza Boomerang's target. The box grows
     * from the player's block on all three axes, so a target near a corner can be farther than 50
     * blocks away.
     */
    private static final int PIZZA_BOOMERANG_RANGE = 50;
    /**
     * Cooldowns and durations are in game ticks, 20 per second at normal speed: 40 is 2 s, 600 is
     * 30 s, 900 is 45 s, 400 is 20 s, 1200 is 60 s, and 20 * 1800 is 36000 ticks, or 30 minutes.
     */
    private static final int PIZZA_BOOMERANG_COOLDOWN_TICKS = 40;
    private static final int GOD_SPEAR_COOLDOWN_TICKS = 600;
    private static final int GOD_CHARGE_COOLDOWN_TICKS = 900;
    private static final int GOD_MACE_COOLDOWN_TICKS = 400;
    private static final int KILLER_KNIFE_COOLDOWN_TICKS = 1200;
    private static final int HAUNT_DURATION_TICKS = 20 * 1800;
    private static final int INSTA_HEART_DURATION_TICKS = 20 * 1800;
    /**
     * Exact custom name that marks a Killer Cat. isKillerCat compares against it, so any living
     * entity carrying this name drops a Killer Knife on death.
     */
    private static final String KILLER_CAT_NAME = "Killer Cat";
    /**
     * Nether piglin kills per player UUID since that player's last Insta Heart drop. Stored values
     * run from 1 to 9 and are reset to 0 on the tenth kill; entries are never removed here.
     */
    private static final Map<UUID, Integer> netherPiglinKills = new HashMap<>();

    private RiftPowerItemHandler() {
    }

    /**
     * Only server players using the main hand are handled, so an off-hand use falls through to
     * vanilla handling. Every use method returns true on every path, including cooldown and
     * no-target cases, so a matching item always cancels the vanilla use and reports
     * SUCCESS_SERVER.
     */
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        ItemStack stack = event.getItemStack();
        boolean handled = false;
        if (stack.is(DalleLorArtifacts.PIZZA_BOOMERANG.get())) {
            handled = usePizzaBoomerang(player, stack);
        } else if (stack.is(DalleLorArtifacts.GOD_SPEAR.get())) {
            handled = useGodSpear(player, stack);
        } else if (stack.is(DalleLorArtifacts.GOD_CHARGE.get())) {
            handled = useGodCharge(player, stack);
        } else if (stack.is(DalleLorArtifacts.TRASH_ARMOR.get())) {
            handled = useTrashArmor(player, stack);
        } else if (stack.is(DalleLorArtifacts.INSTA_HEART.get())) {
            handled = useInstaHeart(player, stack);
        } else if (stack.is(DalleLorArtifacts.KILLER_CAT_SPAWN_EGG.get())) {
            handled = useKillerCatSpawnEgg(player, stack);
        } else if (stack.is(DalleLorArtifacts.KILLER_KNIFE.get())) {
            handled = useKillerKnife(player, stack);
        } else if (stack.is(DalleLorArtifacts.GOD_MACE.get())) {
            handled = useGodMace(player, stack);
        }

        if (handled) {
            event.setCancellationResult(InteractionResult.SUCCESS_SERVER);
            event.setCanceled(true);
        }
    }

    /**
     * Runs for any damage whose causing entity is a player, so the bonus depends on the main-hand
     * item when damage lands, not on a melee swing. An arrow shot by a player holding the spear
     * also qualifies.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || !(event.getEntity() instanceof LivingEntity target)) {
            return;
        }

        ItemStack weapon = player.getMainHandItem();
        if (weapon.is(DalleLorArtifacts.GOD_SPEAR.get())) {
            // Raises the hit to at least 18: a 6-point hit becomes 18, while a 25-point hit stays
            // 25. The lightning bolt spawns at the target's feet block.
            event.setAmount(Math.max(event.getAmount(), 18.0F));
            strikeLightning((ServerLevel) target.level(), target.blockPosition());
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0, true, true, true));
            player.displayClientMessage(Component.translatable("item.riftwarssmp.god_spear.lightning"), true);
        } else if (weapon.is(DalleLorArtifacts.GOD_MACE.get())) {
            // Floors the hit at 1000, far above normal health, then applies Slowness XI and
            // Weakness IV for 100 ticks (5 s). Amplifiers count from 0.
            event.setAmount(Math.max(event.getAmount(), 1_000.0F));
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 10, true, true, true));
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 3, true, true, true));
            target.level().playSound(null, target.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.9F, 0.65F);
            player.displayClientMessage(Component.translatable("item.riftwarssmp.god_mace.stun"), true);
        } else if (weapon.is(DalleLorArtifacts.KILLER_KNIFE.get())) {
            // Adds a flat 8 instead of setting a floor like the spear and mace, so a 7-point hit
            // becomes 15.
            event.setAmount(event.getAmount() + 8.0F);
            target.addEffect(new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1, 0, true, true, true));
        }
    }

    /**
     * Counts only kills whose causing entity is a player standing in the Nether at that moment,
     * and only for the three piglin types.
     */
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || !player.level().dimension().equals(Level.NETHER)) {
            return;
        }

        EntityType<?> type = event.getEntity().getType();
        if (type != EntityType.PIGLIN && type != EntityType.PIGLIN_BRUTE && type != EntityType.ZOMBIFIED_PIGLIN) {
            return;
        }

        UUID playerId = player.getUUID();
        // The count is incremented before the comparison. With 9 stored, this kill gives 10, which
        // resets the count to 0 and drops one Insta Heart at the victim's position. Otherwise the
        // new count is stored and shown, for example 3 after the third kill.
        int kills = netherPiglinKills.getOrDefault(playerId, 0) + 1;
        if (kills >= 10) {
            netherPiglinKills.put(playerId, 0);
            player.level().addFreshEntity(new ItemEntity(player.level(), event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(), new ItemStack(DalleLorArtifacts.INSTA_HEART.get())));
            player.displayClientMessage(Component.translatable("item.riftwarssmp.insta_heart.dropped"), false);
        } else {
            netherPiglinKills.put(playerId, kills);
            player.displayClientMessage(Component.translatable("item.riftwarssmp.insta_heart.progress", kills), true);
        }
    }

    /**
     * Adds a Killer Knife to the normal drops of any entity that isKillerCat accepts, whatever
     * killed it.
     */
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().level().isClientSide() || !isKillerCat(event.getEntity())) {
            return;
        }

        ItemStack reward = new ItemStack(DalleLorArtifacts.KILLER_KNIFE.get());
        event.getDrops().add(new ItemEntity(event.getEntity().level(), event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(), reward));
    }

    /**
     * Hits the nearest living entity in range at once, with no projectile: 10 damage as a player
     * attack plus Slowness II for 80 ticks. When nothing is found, no cooldown starts, so the
     * player can retry immediately.
     */
    private static boolean usePizzaBoomerang(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.cooldown"), true);
            return true;
        }

        Optional<LivingEntity> target = nearestTarget(player, PIZZA_BOOMERANG_RANGE);
        if (target.isEmpty()) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.pizza_boomerang.no_target"), false);
            return true;
        }

        LivingEntity victim = target.get();
        victim.hurt(player.damageSources().playerAttack(player), 10.0F);
        victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1, true, true, true));
        player.getCooldowns().addCooldown(stack, PIZZA_BOOMERANG_COOLDOWN_TICKS);
        player.level().playSound(null, player.blockPosition(), SoundEvents.TRIDENT_THROW.value(), SoundSource.PLAYERS, 0.8F, 1.4F);
        player.displayClientMessage(Component.translatable("item.riftwarssmp.pizza_boomerang.hit", victim.getName()), true);
        return true;
    }

    /**
     * Shift-use adds 2.7 upward to the current velocity and gives 12 s of Slow Falling. A plain
     * use replaces the velocity with a dash along the look direction.
     */
    private static boolean useGodSpear(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.cooldown"), true);
            return true;
        }

        if (player.isShiftKeyDown()) {
            player.setDeltaMovement(player.getDeltaMovement().add(0.0D, 2.7D, 0.0D));
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 240, 0, true, true, true));
            player.displayClientMessage(Component.translatable("item.riftwarssmp.god_spear.launch"), true);
        } else {
            Vec3 look = player.getLookAngle().normalize();
            // Horizontal speed is four times the look vector. Vertical speed is 1.25 times its y
            // part but never below 0.25, so looking straight down (y = -1) gives a small lift of
            // 0.25 instead of -1.25.
            player.setDeltaMovement(look.x * 4.0D, Math.max(0.25D, look.y * 1.25D), look.z * 4.0D);
            player.displayClientMessage(Component.translatable("item.riftwarssmp.god_spear.dash"), true);
        }

        // Setting hurtMarked makes the server send the new velocity to the client. Without it, the
        // client keeps its own motion and the launch or dash would not show for the player.
        player.hurtMarked = true;
        player.getCooldowns().addCooldown(stack, GOD_SPEAR_COOLDOWN_TICKS);
        player.level().playSound(null, player.blockPosition(), SoundEvents.TRIDENT_RIPTIDE_3.value(), SoundSource.PLAYERS, 0.9F, 1.1F);
        return true;
    }

    private static boolean useGodCharge(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.cooldown"), true);
            return true;
        }

        // Replaces only the vertical speed with 4.2 and keeps the horizontal motion. It pairs this
        // with 18 s of Slow Falling, which cancels fall damage while active, and 8 s of Resistance
        // II.
        player.setDeltaMovement(player.getDeltaMovement().x, 4.2D, player.getDeltaMovement().z);
        player.hurtMarked = true;
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 360, 0, true, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 160, 1, true, true, true));
        player.getCooldowns().addCooldown(stack, GOD_CHARGE_COOLDOWN_TICKS);
        player.level().playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.PLAYERS, 1.0F, 0.8F);
        player.displayClientMessage(Component.translatable("item.riftwarssmp.god_charge.launch"), true);
        return true;
    }

    private static boolean useGodMace(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.cooldown"), true);
            return true;
        }

        // A smaller vertical launch of 2.8 with 10 s of Slow Falling. The mace's hit bonus is
        // applied separately in onIncomingDamage.
        player.setDeltaMovement(player.getDeltaMovement().x, 2.8D, player.getDeltaMovement().z);
        player.hurtMarked = true;
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 200, 0, true, true, true));
        player.getCooldowns().addCooldown(stack, GOD_MACE_COOLDOWN_TICKS);
        player.level().playSound(null, player.blockPosition(), SoundEvents.MACE_SMASH_AIR, SoundSource.PLAYERS, 0.9F, 0.85F);
        player.displayClientMessage(Component.translatable("item.riftwarssmp.god_mace.launch"), true);
        return true;
    }

    private static boolean useTrashArmor(ServerPlayer player, ItemStack stack) {
        // The box starts as the player's block cell, grows 2.5 blocks sideways and 1 vertically,
        // then shifts down 1. It therefore spans from two blocks below the feet block to the top
        // of that block, and 6 blocks across. Every dropped item inside is discarded, not
        // collected; there is no cooldown, and the count may be 0.
        AABB cleanupBox = new AABB(player.blockPosition()).inflate(2.5D, 1.0D, 2.5D).move(0.0D, -1.0D, 0.0D);
        int removed = 0;
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class, cleanupBox)) {
            item.discard();
            removed++;
        }

        player.displayClientMessage(Component.translatable("item.riftwarssmp.trash_armor.cleaned", removed), false);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BUNDLE_DROP_CONTENTS, SoundSource.PLAYERS, 0.7F, 0.8F);
        return true;
    }

    private static boolean useInstaHeart(ServerPlayer player, ItemStack stack) {
        // Amplifier 24 is Health Boost level 25, which adds 4 max health per level, 100 in total,
        // for 30 minutes. The boost comes before the heal because healing is capped at max health,
        // so the 100-point heal can fill the new hearts.
        player.addEffect(new MobEffectInstance(MobEffects.HEALTH_BOOST, INSTA_HEART_DURATION_TICKS, 24, true, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 240, 4, true, true, true));
        player.heal(100.0F);
        // One item is consumed unless the player has instabuild, as in creative mode. There is no
        // cooldown, so a stack can be used back to back.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        player.level().playSound(null, player.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.9F, 1.0F);
        player.displayClientMessage(Component.translatable("item.riftwarssmp.insta_heart.used"), false);
        return true;
    }

    private static boolean useKillerCatSpawnEgg(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.level();
        // Spawns two blocks ahead in the player's horizontal facing direction, centred on that
        // block's x and z.
        BlockPos pos = player.blockPosition().relative(player.getDirection(), 2);
        Mob killerCat = EntityType.CAT.create(level, EntitySpawnReason.TRIGGERED);
        // If the cat cannot be created, the use still counts as handled and the egg is not
        // consumed.
        if (killerCat == null) {
            return true;
        }

        killerCat.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        killerCat.setYRot(player.getYRot());
        // This name is what isKillerCat checks, so this cat drops a Killer Knife when it dies.
        killerCat.setCustomName(Component.literal(KILLER_CAT_NAME));
        killerCat.setCustomNameVisible(true);
        killerCat.addEffect(new MobEffectInstance(MobEffects.SPEED, HAUNT_DURATION_TICKS, 2, true, true, true));
        level.addFreshEntity(killerCat);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        player.displayClientMessage(Component.translatable("item.riftwarssmp.killer_cat_spawn_egg.spawned"), false);
        return true;
    }

    private static boolean useKillerKnife(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.displayClientMessage(Component.translatable("item.riftwarssmp.cooldown"), true);
            return true;
        }

        // Invisibility, Speed II and Night Vision last 30 minutes, while the cooldown is only 60
        // s, so the knife can be used again to refresh them before they run out.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, HAUNT_DURATION_TICKS, 0, true, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, HAUNT_DURATION_TICKS, 1, true, true, true));
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, HAUNT_DURATION_TICKS, 0, true, true, true));
        player.getCooldowns().addCooldown(stack, KILLER_KNIFE_COOLDOWN_TICKS);
        player.displayClientMessage(Component.translatable("item.riftwarssmp.killer_knife.haunt"), false);
        return true;
    }

    /**
     * Searches a cube reaching range blocks out from the player's block, skipping the player and
     * dead entities. It returns the entity with the smallest squared distance, which gives the
     * same order as true distance without a square root, and is empty when nothing qualifies.
     */
    private static Optional<LivingEntity> nearestTarget(ServerPlayer player, int range) {
        AABB area = new AABB(player.blockPosition()).inflate(range);
        return player.level().getEntitiesOfClass(LivingEntity.class, area, entity -> entity != player && entity.isAlive())
                .stream()
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)));
    }

    /**
     * Spawns a lightning bolt at the bottom centre of the given block. If the bolt cannot be
     * created, nothing happens.
     */
    private static void strikeLightning(ServerLevel level, BlockPos pos) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt == null) {
            return;
        }

        Vec3 strikePos = Vec3.atBottomCenterOf(pos);
        bolt.setPos(strikePos.x, strikePos.y, strikePos.z);
        level.addFreshEntity(bolt);
    }

    /**
     * hasCustomName is checked first so that getCustomName is only read when a name exists. The
     * match is exact and case-sensitive.
     */
    private static boolean isKillerCat(LivingEntity entity) {
        return entity.hasCustomName() && KILLER_CAT_NAME.equals(entity.getCustomName().getString());
    }
}
