/*
 * Tests the combat and mobility items by posting use events and dealing one-point melee hits
 * through the server's damage path. Each test derives the item's added effect from the change in
 * health, velocity or status effects against vanilla defaults, such as a piglin's 16 health or a
 * piglin brute's 50. Targets are placed on the z axis in front of a player who stands at
 * 0.5,64,0.5. The piglin-kill test also follows a per-player counter across several hits.
 */
package com.dallelor.smp.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RiftPowerItemHandlerTest extends ServerTestBase {
    @Test
    void echoBladeAddsDamageNearAnActiveRiftThenCoolsDown() {
        ServerPlayer alex = this.join("Alex");
        // A piglin starts at 16 health, 2 blocks in front of Alex.
        Mob target = this.mob(EntityType.PIGLIN, this.server.overworld(), 2);

        this.hit(alex, DalleLorArtifacts.ECHO_BLADE.get(), target);
        // 16 - 15 = 1: with no active rift nearby, only the base point of damage applies.
        assertEquals(15.0F, target.getHealth());
        this.spawn("void");
        this.hit(alex, DalleLorArtifacts.ECHO_BLADE.get(), target);
        // 15 - 12 = 3: next to the active void rift, the blade adds 2 to the one-point hit.
        assertEquals(12.0F, target.getHealth());
        this.hit(alex, DalleLorArtifacts.ECHO_BLADE.get(), target);
        // 12 - 11 = 1: right after the bonus hit, the blade is cooling down and adds nothing.
        assertEquals(11.0F, target.getHealth());
    }

    @Test
    void pizzaBoomerangHitsTheNearestTarget() {
        ServerPlayer alex = this.join("Alex");

        this.use(alex, DalleLorArtifacts.PIZZA_BOOMERANG.get());
        assertEquals("item.riftwarssmp.pizza_boomerang.no_target", lastKey(alex.getMessages()));
        Mob near = this.mob(EntityType.PIGLIN, this.server.overworld(), 10);
        Mob far = this.mob(EntityType.PIGLIN, this.server.overworld(), 40);
        this.use(alex, DalleLorArtifacts.PIZZA_BOOMERANG.get());
        // The near piglin drops from 16 to 6, taking 10. The far one, 40 blocks away, is not
        // chosen and keeps full health.
        assertEquals(6.0F, near.getHealth());
        assertEquals(16.0F, far.getHealth());
        assertTrue(near.hasEffect(MobEffects.SLOWNESS));
        this.use(alex, DalleLorArtifacts.PIZZA_BOOMERANG.get());
        // This item uses the shared cooldown key, not a per-item one.
        assertEquals("item.riftwarssmp.cooldown", lastKey(alex.getMessages()));
    }

    @Test
    void godSpearDashesOrLaunchesAndStrikesWithLightning() {
        ServerPlayer alex = this.join("Alex");
        ServerPlayer sneaker = this.join("Sneaker");
        // Sneaking chooses the launch instead of the dash.
        sneaker.setShiftKeyDown(true);
        Mob brute = this.mob(EntityType.PIGLIN_BRUTE, this.server.overworld(), 2);

        this.use(alex, DalleLorArtifacts.GOD_SPEAR.get());
        // A freshly joined player faces +z, so the forward dash shows up as z velocity 4.0 with a
        // small upward 0.25.
        assertEquals(4.0D, alex.getDeltaMovement().z, 1.0E-6D);
        assertEquals(0.25D, alex.getDeltaMovement().y, 1.0E-6D);
        this.use(sneaker, DalleLorArtifacts.GOD_SPEAR.get());
        assertEquals(2.7D, sneaker.getDeltaMovement().y, 1.0E-6D);
        assertTrue(sneaker.hasEffect(MobEffects.SLOW_FALLING));
        this.hit(alex, DalleLorArtifacts.GOD_SPEAR.get(), brute);
        // The brute goes from 50 to 32, so the one-point hit lands as 18 damage.
        assertEquals(32.0F, brute.getHealth());
        assertTrue(brute.hasEffect(MobEffects.GLOWING));
        assertTrue(this.server.overworld().getAllEntities().stream().anyMatch(entity -> entity instanceof LightningBolt));
    }

    @Test
    void godChargeLaunchesWithResistanceThenCoolsDown() {
        ServerPlayer alex = this.join("Alex");

        this.use(alex, DalleLorArtifacts.GOD_CHARGE.get());
        assertEquals(4.2D, alex.getDeltaMovement().y, 1.0E-6D);
        assertTrue(alex.hasEffect(MobEffects.SLOW_FALLING) && alex.hasEffect(MobEffects.RESISTANCE));
        this.use(alex, DalleLorArtifacts.GOD_CHARGE.get());
        assertEquals("item.riftwarssmp.cooldown", lastKey(alex.getMessages()));
    }

    @Test
    void godMaceLaunchesAndCrushes() {
        ServerPlayer alex = this.join("Alex");
        Mob brute = this.mob(EntityType.PIGLIN_BRUTE, this.server.overworld(), 2);

        this.use(alex, DalleLorArtifacts.GOD_MACE.get());
        assertEquals(2.8D, alex.getDeltaMovement().y, 1.0E-6D);
        this.hit(alex, DalleLorArtifacts.GOD_MACE.get(), brute);
        // The brute dies from the hit, yet the slowness and weakness amplifiers are still readable
        // on the entity.
        assertFalse(brute.isAlive());
        assertEquals(10, brute.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(3, brute.getEffect(MobEffects.WEAKNESS).getAmplifier());
    }

    @Test
    void trashArmorDeletesItemsAtTheFeet() {
        ServerPlayer alex = this.join("Alex");
        ServerLevel level = this.server.overworld();
        // This stack lies 10 blocks along x, far enough to be kept. The other two, at x 1.5 and at
        // z 2.5 half a block lower, are near the feet.
        ItemEntity far = new ItemEntity(level, 10.5D, 64.0D, 0.5D, new ItemStack(DalleLorArtifacts.GOD_MACE.get()));
        level.addFreshEntity(new ItemEntity(level, 1.5D, 64.0D, 0.5D, new ItemStack(DalleLorArtifacts.GOD_MACE.get())));
        level.addFreshEntity(new ItemEntity(level, 0.5D, 63.5D, 2.5D, new ItemStack(DalleLorArtifacts.GOD_MACE.get())));
        level.addFreshEntity(far);

        this.use(alex, DalleLorArtifacts.TRASH_ARMOR.get());
        // The message reports the 2 deleted stacks.
        assertEquals(List.of(2), alex.getMessages().getLast().args());
        assertEquals(List.of(far), level.getAllEntities().stream().filter(entity -> entity instanceof ItemEntity).toList());
    }

    @Test
    void instaHeartBoostsAndHealsAndIsUsedUpOutsideCreative() {
        ServerPlayer alex = this.join("Alex");
        ServerPlayer builder = this.join("Builder");
        builder.getAbilities().instabuild = true;

        assertEquals(0, this.use(alex, DalleLorArtifacts.INSTA_HEART.get()).getItemStack().getCount());
        // A health boost amplifier of 24 gives (24 + 1) × 4 = 100 extra health, and the heal fills
        // it: 20 + 100 = 120.
        assertEquals(120.0F, alex.getHealth());
        assertEquals(24, alex.getEffect(MobEffects.HEALTH_BOOST).getAmplifier());
        assertTrue(alex.hasEffect(MobEffects.REGENERATION));
        // In creative mode the heart is not used up and the stack keeps its single item.
        assertEquals(1, this.use(builder, DalleLorArtifacts.INSTA_HEART.get()).getItemStack().getCount());
    }

    @Test
    void killerCatAppearsAheadAndDropsAKnife() {
        ServerPlayer alex = this.join("Alex");

        this.use(alex, DalleLorArtifacts.KILLER_CAT_SPAWN_EGG.get());
        LivingEntity cat = (LivingEntity) this.server.overworld().getAllEntities().stream().filter(entity -> entity.getType() == EntityType.CAT).findFirst().orElseThrow();
        assertEquals("Killer Cat", cat.getCustomName().getString());
        // The cat appears at 0.5,64,2.5, two blocks ahead in +z of Alex at 0.5,64,0.5.
        assertEquals(new Vec3(0.5D, 64.0D, 2.5D).toString(), cat.position().toString());
        // 50 damage kills the cat, and its only drop must be the knife.
        cat.hurt(alex.damageSources().playerAttack(alex), 50.0F);
        assertEquals(List.of(DalleLorArtifacts.KILLER_KNIFE.get()), this.droppedItems(this.server.overworld()));
    }

    @Test
    void killerKnifeHauntsAndStabs() {
        ServerPlayer alex = this.join("Alex");
        Mob brute = this.mob(EntityType.PIGLIN_BRUTE, this.server.overworld(), 2);

        this.use(alex, DalleLorArtifacts.KILLER_KNIFE.get());
        assertTrue(alex.hasEffect(MobEffects.INVISIBILITY) && alex.hasEffect(MobEffects.SPEED) && alex.hasEffect(MobEffects.NIGHT_VISION));
        this.use(alex, DalleLorArtifacts.KILLER_KNIFE.get());
        assertEquals("item.riftwarssmp.cooldown", lastKey(alex.getMessages()));
        this.hit(alex, DalleLorArtifacts.KILLER_KNIFE.get(), brute);
        // 50 - 41 = 9 damage from the one-point stab.
        assertEquals(41.0F, brute.getHealth());
        assertTrue(brute.hasEffect(MobEffects.INSTANT_DAMAGE));
    }

    @Test
    void everyTenthNetherPiglinKillDropsAnInstaHeart() {
        ServerPlayer alex = this.join("Alex");
        // This overworld kill must not count toward the nether tally checked below.
        this.hit(alex, DalleLorArtifacts.GOD_MACE.get(), this.mob(EntityType.PIGLIN, this.server.overworld(), 2));
        ServerLevel nether = this.server.getLevel(Level.NETHER);
        alex.teleportTo(nether, 0.5D, 64.0D, 0.5D);

        for (int kill = 1; kill <= 9; kill++) {
            // Plain and zombified piglins are mixed, so both must count.
            this.hit(alex, DalleLorArtifacts.GOD_MACE.get(), this.mob(kill % 2 == 0 ? EntityType.ZOMBIFIED_PIGLIN : EntityType.PIGLIN, nether, 2));
        }
        // After nine nether kills the counter message reports 9 and nothing has dropped yet.
        assertEquals(List.of(9), alex.getMessages().getLast().args());
        assertTrue(this.droppedItems(nether).isEmpty());
        // The tenth nether kill, here a brute, drops the heart.
        this.hit(alex, DalleLorArtifacts.GOD_MACE.get(), this.mob(EntityType.PIGLIN_BRUTE, nether, 2));
        assertEquals(List.of(DalleLorArtifacts.INSTA_HEART.get()), this.droppedItems(nether));
        assertEquals("item.riftwarssmp.insta_heart.dropped", lastKey(alex.getMessages()));
    }

    /**
     * The result is typed as Mob so that callers can read health and effects; entities are centred
     * at x 0.5, z + 0.5.
     */
    private Mob mob(EntityType<Mob> type, ServerLevel level, int z) {
        Mob mob = type.create(level, EntitySpawnReason.EVENT);
        mob.setPos(0.5D, 64.0D, z + 0.5D);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * One point of melee damage from the player holding that item, through the host's damage path.
     */
    private void hit(ServerPlayer player, Item weapon, LivingEntity target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon));
        target.hurtServer((ServerLevel) target.level(), player.damageSources().playerAttack(player), 1.0F);
    }
}
