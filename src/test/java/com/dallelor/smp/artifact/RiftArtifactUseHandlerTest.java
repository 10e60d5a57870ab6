/*
 * Tests the right-click behaviour of three rift artifacts by posting RightClickItem events through
 * the base helper. Each test walks through the refusal messages in order (no team, no rift), then
 * a success, then the cooldown reply on the next use. The tests also check the effects applied,
 * the reported coordinates, and whether the item is used up outside creative.
 */
package com.dallelor.smp.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.rift.RiftState;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

class RiftArtifactUseHandlerTest extends ServerTestBase {
    @Test
    void anchorSigilWardsTheTeamNearARift() {
        ServerPlayer alex = this.join("Alex");

        // With no team the event itself is cancelled, not just answered with a message.
        assertTrue(this.use(alex, DalleLorArtifacts.ANCHOR_SIGIL.get()).isCanceled());
        assertEquals("item.riftwarssmp.anchor_sigil.no_team", lastKey(alex.getMessages()));
        this.run(alex, "rift team create Red");
        this.use(alex, DalleLorArtifacts.ANCHOR_SIGIL.get());
        assertEquals("item.riftwarssmp.anchor_sigil.no_rift", lastKey(alex.getMessages()));
        // The console-spawned rift sits at 0,64,0, next to Alex at 0,0.
        this.spawn("ember");
        this.use(alex, DalleLorArtifacts.ANCHOR_SIGIL.get());
        assertEquals("item.riftwarssmp.anchor_sigil.success", lastKey(alex.getMessages()));
        assertTrue(alex.hasEffect(MobEffects.RESISTANCE) && alex.hasEffect(MobEffects.REGENERATION));
        // An immediate second use is answered with the cooldown message.
        this.use(alex, DalleLorArtifacts.ANCHOR_SIGIL.get());
        assertEquals("item.riftwarssmp.anchor_sigil.cooldown", lastKey(alex.getMessages()));
    }

    @Test
    void shardCompassFindsTheNearestRiftInTheDimension() {
        ServerPlayer alex = this.join("Alex", 30, 40);

        this.use(alex, DalleLorArtifacts.SHARD_COMPASS.get());
        assertEquals("item.riftwarssmp.shard_compass.no_rift", lastKey(alex.getMessages()));
        String id = this.spawn("bloom");
        this.use(alex, DalleLorArtifacts.SHARD_COMPASS.get());
        // Alex stands at 30.5,64,40.5 and the rift at 0,64,0. The distance 50 matches sqrt(30² +
        // 40²) = 50, and the id is shortened to its first eight characters.
        assertEquals(List.of(id.substring(0, 8), "bloom", 50, 0, 64, 0), alex.getMessages().getLast().args());
        this.use(alex, DalleLorArtifacts.SHARD_COMPASS.get());
        assertEquals("item.riftwarssmp.shard_compass.cooldown", lastKey(alex.getMessages()));
    }

    @Test
    void breachTotemStabilizesTheNearActiveRiftAndIsUsedUp() {
        ServerPlayer alex = this.join("Alex");
        // The builder is an operator, so it can spawn rifts, and stands 100 blocks away so that
        // its rift is the one near it. Creative mode keeps its totem from being used up.
        ServerPlayer builder = this.op(this.join("Builder", 100, 0));
        builder.getAbilities().instabuild = true;

        this.use(alex, DalleLorArtifacts.BREACH_TOTEM.get());
        assertEquals("item.riftwarssmp.breach_totem.no_rift", lastKey(alex.getMessages()));
        String first = this.spawn("void");
        // The single totem is consumed, leaving an empty stack.
        assertEquals(0, this.use(alex, DalleLorArtifacts.BREACH_TOTEM.get()).getItemStack().getCount());
        assertEquals(RiftState.STABILIZED, this.rift(first).state());
        this.run(builder, "rift admin spawn bloom");
        assertEquals(1, this.use(builder, DalleLorArtifacts.BREACH_TOTEM.get()).getItemStack().getCount());
        assertEquals(RiftState.STABILIZED, this.rifts().getLast().state());
        // After the first rift is cleared, a new ember rift is close to Alex, so the reply shows
        // the totem's cooldown and not a missing rift.
        this.run("rift admin clear " + first);
        this.spawn("ember");
        this.use(alex, DalleLorArtifacts.BREACH_TOTEM.get());
        assertEquals("item.riftwarssmp.breach_totem.cooldown", lastKey(alex.getMessages()));
    }
}
