/*
 * Follows the opening scenario for a first player, from login to the first night: a join message,
 * a void rift at 160, 64, 96 with its signal and objective messages, a night warning, and a named
 * Knife Cat whose kill drops the shard compass. It then checks that a second login, the next night
 * and a second mob of the same name bring none of this back.
 */
package com.dallelor.smp.scenario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dallelor.smp.ServerTestBase;
import com.dallelor.smp.artifact.DalleLorArtifacts;
import com.dallelor.smp.rift.RiftType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class SurvivalScenarioServiceTest extends ServerTestBase {
    @Test
    void openingScenarioRunsOnce() {
        ServerPlayer alex = this.join("Alex");
        assertEquals("scenario.riftwarssmp.first_join.pulse", lastKey(alex.getMessages()));
        // Posting the login event again leaves Alex with one message, so the join step does not
        // run twice.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(alex));
        assertEquals(1, alex.getMessages().size());

        this.tick(20);
        assertEquals(RiftType.VOID, this.rifts().getFirst().type());
        assertEquals(new BlockPos(160, 64, 96), this.rifts().getFirst().position());
        assertEquals("scenario.riftwarssmp.first_rift.signal", lastKey(alex.getMessages()));
        this.tick(60);
        assertEquals("scenario.riftwarssmp.first_join.objective", lastKey(alex.getMessages()));

        // Day time 13000 falls in the night, which brings the warning within 20 ticks.
        this.server.overworld().setDayTime(13000L);
        this.tick(20);
        assertEquals("scenario.riftwarssmp.first_night.warning", lastKey(alex.getMessages()));
        LivingEntity knifeCat = this.knifeCat();
        knifeCat.hurt(alex.damageSources().playerAttack(alex), 100.0F);
        assertEquals(List.of(DalleLorArtifacts.SHARD_COMPASS.get()), droppedItems(this.server.overworld()));

        // 24000 ticks, one full day, lead into the next night without a second warning.
        this.tick(24000);
        assertEquals(1, alex.getMessages().stream().map(Component::key).filter("scenario.riftwarssmp.first_night.warning"::equals).count());
        // The test names this cave spider Knife Cat itself; after it is killed, the world still
        // holds a single dropped item.
        Mob second = EntityType.CAVE_SPIDER.create(this.server.overworld(), EntitySpawnReason.EVENT);
        second.setCustomName(Component.literal("Knife Cat"));
        this.server.overworld().addFreshEntity(second);
        second.hurt(alex.damageSources().playerAttack(alex), 100.0F);
        assertEquals(1, droppedItems(this.server.overworld()).size());
    }

    /**
     * The test never spawns a Knife Cat before this lookup, so finding one shows that the scenario
     * did; if none exists, orElseThrow fails the test.
     */
    private LivingEntity knifeCat() {
        return (LivingEntity) this.server.overworld().getAllEntities().stream()
                .filter(entity -> entity.hasCustomName() && entity.getCustomName().getString().equals("Knife Cat"))
                .findFirst().orElseThrow();
    }
}
