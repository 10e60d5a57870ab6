/*
 * Drives the server tick by tick to check rift behaviour over time. The cases cover capture
 * progress with a team member near or away, timed scheduler spawns and their deferral at the
 * active cap, instability gained from rift pressure and from elapsed time, and the hazards each
 * rift type and the breach put on nearby players. Each case shortens the interval under test
 * through configure and pushes the others out to 86400 seconds, one day.
 */
package com.dallelor.smp.rift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.team.TeamService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class RiftTickTest extends ServerTestBase {
    @Test
    void captureProgressGrowsWithAMemberNearUntilControlled() {
        // At 20 ticks a second a 30 second timer is 600 ticks; progress of 5 after 100 ticks means
        // one point a second, so the last 500 ticks fit inside the 520 tick limit below.
        this.configure("[territory]\ncaptureTimerSeconds = 30\n[instability]\nriftPressureIntervalSeconds = 86400\n");
        ServerPlayer alex = this.join("Alex");
        String id = this.captureWith(alex);
        this.run("rift admin setinstability 50");

        this.tick(100);
        assertEquals(5, this.rift(id).captureProgress());
        this.tickUntil(() -> this.rift(id).state() == RiftState.CONTROLLED, 520);
        assertEquals(TeamService.getPlayerTeam(alex).orElseThrow().id(), this.rift(id).ownerTeamId().orElseThrow());
        // Instability drops from the 50 set above to 49 with the capture, while rift pressure is
        // held off for a day.
        assertEquals(49, this.instability());
    }

    @Test
    void captureProgressDecaysAfterTheDelayWithoutMembersNear() {
        this.configure("[territory]\ncontestDecayDelaySeconds = 2\n");
        ServerPlayer alex = this.join("Alex");
        String id = this.captureWith(alex);
        this.tick(100);

        alex.setPos(100.5D, 64.0D, 100.5D);
        // The first 40 ticks (2 seconds) are the configured decay delay, so progress holds at 5;
        // the next 2 seconds take it down one a second to 3.
        this.tick(40);
        assertEquals(5, this.rift(id).captureProgress());
        this.tick(40);
        assertEquals(3, this.rift(id).captureProgress());
        // Back at 0.5, 64, 0.5, progress grows again from 3 to 4 in one second.
        alex.setPos(0.5D, 64.0D, 0.5D);
        this.tick(20);
        assertEquals(4, this.rift(id).captureProgress());
    }

    @Test
    void schedulerSpawnsWhenDueAndDefersAtTheCap() {
        // A 60 second interval is 1200 ticks, so the first rift appears within the 1240 tick
        // limit; the cap of 1 blocks a second one.
        this.configure("[rifts]\nspawnIntervalSeconds = 60\nmaxActiveRifts = 1\n");

        this.tickUntil(() -> !this.rifts().isEmpty(), 1240);
        assertEquals(RiftType.EMBER, this.rifts().getFirst().type());
        assertEquals(new BlockPos(96, 64, 96), this.rifts().getFirst().position());
        long due = RiftScheduler.status(this.server).nextSpawnDueGameTime();
        this.tickUntil(() -> this.server.overworld().getGameTime() > due + 20, 1260);
        assertEquals(1, this.rifts().size());
        // Passing the due time while at the cap moves the next due time on by more than 1000 ticks
        // instead of spawning.
        assertTrue(RiftScheduler.status(this.server).nextSpawnDueGameTime() > due + 1000);
    }

    @Test
    void riftPressureAndTimeGainRaiseInstability() {
        this.configure("[instability]\nriftPressureIntervalSeconds = 10\ntimeGainIntervalSeconds = 86400\n");
        this.spawn("ember");
        // The void rift is stabilized at once, so pressure runs with one rift left as spawned and
        // one stabilized.
        this.run("rift admin stabilize " + this.spawn("void"));
        this.tickUntil(() -> this.instability() > 0, 200);
        // Each 200 tick pressure interval adds 2 with these two rifts: 0, then 2, then 4.
        assertEquals(2, this.instability());
        this.tick(200);
        assertEquals(4, this.instability());

        this.configure("[instability]\nriftPressureIntervalSeconds = 86400\ntimeGainIntervalSeconds = 60\n");
        this.tickUntil(() -> this.instability() > 4, 1200);
        // After the first time gain lifts instability to 5, 1199 ticks add nothing and the 1200th
        // adds the next point, so the gain is exactly one per 60 seconds.
        this.tick(1199);
        assertEquals(5, this.instability());
        this.tick(1);
        assertEquals(6, this.instability());
    }

    @Test
    void hazardsHitPlayersNearActiveRifts() {
        this.configure("[instability]\nautoStartFinalBreach = true\n");
        // Ember, Void and Bloom are opped so they can run the admin spawn command, at x 300, 100
        // and 200; Cool and Weak stand one block from Ember and Bloom with 8 and 12 health, and
        // Breach and Outside stand at z 30 and 40.
        ServerPlayer ember = this.op(this.join("Ember", 300, 0));
        ServerPlayer cool = this.join("Cool", 301, 0);
        cool.setHealth(8.0F);
        ServerPlayer voidPlayer = this.op(this.join("Void", 100, 0));
        ServerPlayer bloom = this.op(this.join("Bloom", 200, 0));
        ServerPlayer weak = this.join("Weak", 201, 0);
        weak.setHealth(12.0F);
        ServerPlayer breach = this.join("Breach", 0, 30);
        ServerPlayer outside = this.join("Outside", 0, 40);
        this.run(ember, "rift admin spawn ember");
        this.run(voidPlayer, "rift admin spawn void");
        this.run(bloom, "rift admin spawn bloom");
        this.run("rift admin setinstability 100");

        this.tickUntil(() -> ember.getHealth() < 20.0F, 20);
        // Ember loses 0.5 from full health and is set burning, while Cool at 8 health is left
        // unhurt.
        assertEquals(19.5F, ember.getHealth());
        assertTrue(ember.getRemainingFireTicks() > 0);
        assertEquals(8.0F, cool.getHealth());
        assertTrue(voidPlayer.hasEffect(MobEffects.DARKNESS) && voidPlayer.hasEffect(MobEffects.SLOWNESS));
        assertTrue(bloom.hasEffect(MobEffects.POISON) && bloom.hasEffect(MobEffects.SLOWNESS));
        // Weak, at 12 health beside Bloom, gets no poison.
        assertFalse(weak.hasEffect(MobEffects.POISON));
        // Breach at z 30 gets slowness at amplifier 1, darkness and 0.5 damage; Outside at z 40
        // gets no darkness.
        assertEquals(1, breach.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertTrue(breach.hasEffect(MobEffects.DARKNESS));
        assertEquals(19.5F, breach.getHealth());
        assertFalse(outside.hasEffect(MobEffects.DARKNESS));
    }

    /**
     * Spawns and stabilizes an ember rift, has the player found team Red and start the capture,
     * and returns the rift id for the caller to poll.
     */
    private String captureWith(ServerPlayer player) {
        String id = this.spawn("ember");
        this.run("rift admin stabilize " + id);
        this.run(player, "rift team create Red");
        this.run(player, "rift capture " + id);
        return id;
    }
}
