/*
 * Tests that values in the per-world server config file change behaviour once the server restarts
 * and reads them. It checks the team size limit, the starting instability, the active-rift cap,
 * the breach threshold and friendly fire, using command output arguments and player health after
 * attacks.
 */
package com.dallelor.smp.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dallelor.smp.ServerTestBase;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class DalleLorServerConfigTest extends ServerTestBase {
    @Test
    void configFileValuesReachTheCode() {
        this.configure("[teams]\nmaxTeamSize = 7\n[rifts]\nmaxActiveRifts = 500\n[instability]\nstartingInstability = 20\n");
        ServerPlayer alex = this.join("Alex");
        this.run(alex, "rift team create Red");

        this.run(alex, "rift team info");
        // The team info reply carries the limit of 7 as its fourth argument.
        assertEquals(7, alex.getMessages().getLast().args().get(3));
        this.run("rift status");
        assertEquals(20, this.server.getConsoleMessages().getLast().args().get(2));
        this.run("rift admin scheduler status");
        // The scheduler reports 3, not the configured 500.
        assertEquals(3, this.server.getConsoleMessages().getLast().args().get(1));
    }

    @Test
    void maxInstabilityAboveTheMeterKeepsTheDefaultSoTheBreachCanStart() {
        this.configure("[instability]\nmaxInstability = 150\nautoStartFinalBreach = true\n");
        // With 150 above the meter's maximum of 100, the default threshold applies, so 100 reaches
        // it and the breach starts.
        this.run("rift admin setinstability 100");

        this.run("rift status");
        assertEquals(true, this.server.getConsoleMessages().getLast().args().get(3));
    }

    @Test
    void friendlyFireOffCancelsDamageBetweenTeammates() {
        ServerPlayer ann = this.join("Ann");
        ServerPlayer ben = this.join("Ben");
        ServerPlayer cat = this.join("Cat");
        // The team save is written before any command reads team data, so Ann and Ben load as
        // teammates.
        this.writeTeam(ann, ben);

        ben.hurt(ann.damageSources().playerAttack(ann), 4.0F);
        cat.hurt(ann.damageSources().playerAttack(ann), 4.0F);
        // With friendly fire off, teammate Ben keeps 20 health while outsider Cat drops from 20 to
        // 16.
        assertEquals(List.of(20.0F, 16.0F), List.of(ben.getHealth(), cat.getHealth()));
        this.configure("[teams]\nfriendlyFire = true\n");
        // The restart replaces the server, so new player objects are made from the saved profiles
        // to keep the UUIDs recorded in the team.
        ServerPlayer annAgain = new ServerPlayer(this.server.overworld(), ann.getGameProfile());
        ServerPlayer benAgain = new ServerPlayer(this.server.overworld(), ben.getGameProfile());
        this.server.getPlayerList().placeNewPlayer(annAgain);
        this.server.getPlayerList().placeNewPlayer(benAgain);
        benAgain.hurt(annAgain.damageSources().playerAttack(annAgain), 4.0F);
        // With friendly fire on, the 4 damage lands on the teammate: 20 → 16.
        assertEquals(16.0F, benAgain.getHealth());
    }
}
