/*
 * Declares the mod's server-side settings as one NeoForge config spec, built once in the static
 * initializer when the class is first loaded. Each public constant is a typed handle that other
 * code reads for its current value. The builder groups the handles into teams, rifts, territory,
 * instability and artifacts sections by pushing a section name, defining its entries and popping
 * back to the root. The finished SPEC is what the mod entry point registers as a SERVER config, so
 * the values come from the server's config file.
 */
package com.dallelor.smp.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DalleLorServerConfig {
    /**
     * Built last, so it contains every entry defined above it; the static block must assign each
     * handle exactly once before the build call.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Team settings. Times in this class are whole seconds, so the 600-second switch cooldown is
     * 10 minutes and the 86400 upper bound is one day.
     */
    public static final ModConfigSpec.IntValue MAX_TEAM_SIZE;
    public static final ModConfigSpec.BooleanValue FRIENDLY_FIRE;
    public static final ModConfigSpec.IntValue TEAM_SWITCH_COOLDOWN_SECONDS;

    /**
     * Rift settings. The default spawn interval of 2700 seconds is 45 minutes, with a floor of one
     * minute and a ceiling of 604800 seconds, which is seven days. The core radius (default 18,
     * range 4 to 128) and the danger radius (default 64, range 8 to 512) are bounded independently
     * of each other.
     */
    public static final ModConfigSpec.IntValue RIFT_SPAWN_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue MAX_ACTIVE_RIFTS;
    public static final ModConfigSpec.IntValue RIFT_DANGER_RADIUS;
    public static final ModConfigSpec.IntValue RIFT_CORE_RADIUS;

    /**
     * Territory settings. The default capture time is 300 seconds, five minutes, and it may range
     * from 30 seconds to 7200 seconds, two hours; a decay delay of 0 is allowed.
     */
    public static final ModConfigSpec.IntValue CAPTURE_TIMER_SECONDS;
    public static final ModConfigSpec.IntValue CONTEST_DECAY_DELAY_SECONDS;

    /**
     * Instability uses a 0 to 100 scale. The starting level and the maximum are each limited to
     * that range, and the maximum cannot be 0. Passive gain defaults to every 5400 seconds, which
     * is 90 minutes.
     */
    public static final ModConfigSpec.IntValue STARTING_INSTABILITY;
    public static final ModConfigSpec.IntValue MAX_INSTABILITY;
    public static final ModConfigSpec.IntValue TIME_INSTABILITY_GAIN_INTERVAL_SECONDS;
    public static final ModConfigSpec.BooleanValue AUTO_START_FINAL_BREACH;

    /**
     * The Java name of this handle differs from its config key, riftPressureIntervalSeconds. Code
     * refers to the constant, while the config file uses the key, so renaming the key would stop
     * existing files from supplying a value and the default would apply.
     */
    public static final ModConfigSpec.IntValue RIFT_INSTABILITY_TICK_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue ACTIVE_RIFT_INSTABILITY_PRESSURE;
    public static final ModConfigSpec.IntValue CONTROLLED_RIFT_INSTABILITY_PRESSURE;
    public static final ModConfigSpec.IntValue STABILIZED_RIFT_INSTABILITY_PRESSURE;
    public static final ModConfigSpec.IntValue RIFT_STABILIZED_INSTABILITY_REDUCTION;
    public static final ModConfigSpec.IntValue RIFT_CONTROLLED_INSTABILITY_REDUCTION;
    public static final ModConfigSpec.IntValue RIFT_CLEARED_INSTABILITY_REDUCTION;

    /**
     * Artifact cooldowns in seconds, where 0 is allowed for each. The Breach Totem default of 1200
     * seconds is 20 minutes and may go up to seven days, longer than the one-day cap on the other
     * three.
     */
    public static final ModConfigSpec.IntValue ANCHOR_SIGIL_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue SHARD_COMPASS_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue BREACH_TOTEM_TEAM_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue ECHO_BLADE_COOLDOWN_SECONDS;

    static {
        // One builder collects every section. Each push must be matched by a pop, or later entries
        // land under the wrong section path.
        var builder = new ModConfigSpec.Builder();

        builder.push("teams");
        MAX_TEAM_SIZE = builder
                .comment("Default maximum number of players in one team.")
                .defineInRange("maxTeamSize", 5, 1, 100);
        FRIENDLY_FIRE = builder
                .comment("Whether team members can damage each other.")
                .define("friendlyFire", false);
        TEAM_SWITCH_COOLDOWN_SECONDS = builder
                .comment("Cooldown after leaving a team before joining another team.")
                .defineInRange("teamSwitchCooldownSeconds", 600, 0, 86400);
        builder.pop();

        builder.push("rifts");
        RIFT_SPAWN_INTERVAL_SECONDS = builder
                .comment("Default interval between rift spawn attempts.")
                .defineInRange("spawnIntervalSeconds", 2700, 60, 604800);
        MAX_ACTIVE_RIFTS = builder
                .comment("Maximum active rifts at the same time.")
                .defineInRange("maxActiveRifts", 3, 1, 32);
        RIFT_DANGER_RADIUS = builder
                .comment("Full rift danger radius in blocks.")
                .defineInRange("dangerRadius", 64, 8, 512);
        RIFT_CORE_RADIUS = builder
                .comment("Capture/objective core radius in blocks.")
                .defineInRange("coreRadius", 18, 4, 128);
        builder.pop();

        builder.push("territory");
        CAPTURE_TIMER_SECONDS = builder
                .comment("Base time required to capture a stabilized rift.")
                .defineInRange("captureTimerSeconds", 300, 30, 7200);
        CONTEST_DECAY_DELAY_SECONDS = builder
                .comment("Delay before capture progress decays after attackers leave.")
                .defineInRange("contestDecayDelaySeconds", 30, 0, 600);
        builder.pop();

        builder.push("instability");
        STARTING_INSTABILITY = builder
                .comment("Initial global instability level.")
                .defineInRange("startingInstability", 0, 0, 100);
        MAX_INSTABILITY = builder
                .comment("Instability level that unlocks the final breach.")
                .defineInRange("maxInstability", 100, 1, 100);
        TIME_INSTABILITY_GAIN_INTERVAL_SECONDS = builder
                .comment("Default interval for passive instability gain.")
                .defineInRange("timeGainIntervalSeconds", 5400, 60, 604800);
        AUTO_START_FINAL_BREACH = builder
                .comment("Whether the final breach can auto-start at maximum instability.")
                .define("autoStartFinalBreach", false);
        RIFT_INSTABILITY_TICK_INTERVAL_SECONDS = builder
                .comment("How often rift pressure updates global instability.")
                .defineInRange("riftPressureIntervalSeconds", 60, 10, 86400);
        // Every pressure and reduction amount is limited to 0 to 25 points. A value of 0, the
        // default for stabilized pressure, adds nothing.
        ACTIVE_RIFT_INSTABILITY_PRESSURE = builder
                .comment("Instability added per active rift on each pressure update.")
                .defineInRange("activeRiftPressure", 2, 0, 25);
        CONTROLLED_RIFT_INSTABILITY_PRESSURE = builder
                .comment("Instability added per controlled rift on each pressure update.")
                .defineInRange("controlledRiftPressure", 1, 0, 25);
        STABILIZED_RIFT_INSTABILITY_PRESSURE = builder
                .comment("Instability added per stabilized rift on each pressure update.")
                .defineInRange("stabilizedRiftPressure", 0, 0, 25);
        RIFT_STABILIZED_INSTABILITY_REDUCTION = builder
                .comment("Instability reduced when an active rift is stabilized.")
                .defineInRange("riftStabilizedReduction", 1, 0, 25);
        RIFT_CONTROLLED_INSTABILITY_REDUCTION = builder
                .comment("Instability reduced when a rift becomes controlled.")
                .defineInRange("riftControlledReduction", 1, 0, 25);
        RIFT_CLEARED_INSTABILITY_REDUCTION = builder
                .comment("Instability reduced when a rift is cleared/collapsed.")
                .defineInRange("riftClearedReduction", 1, 0, 25);
        builder.pop();

        builder.push("artifacts");
        ANCHOR_SIGIL_COOLDOWN_SECONDS = builder
                .comment("Anchor Sigil use cooldown.")
                .defineInRange("anchorSigilCooldownSeconds", 90, 0, 86400);
        SHARD_COMPASS_COOLDOWN_SECONDS = builder
                .comment("Shard Compass use cooldown.")
                .defineInRange("shardCompassCooldownSeconds", 300, 0, 86400);
        BREACH_TOTEM_TEAM_COOLDOWN_SECONDS = builder
                .comment("Breach Totem cooldown per team.")
                .defineInRange("breachTotemTeamCooldownSeconds", 1200, 0, 604800);
        ECHO_BLADE_COOLDOWN_SECONDS = builder
                .comment("Echo Blade active ability cooldown.")
                .defineInRange("echoBladeCooldownSeconds", 45, 0, 86400);
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * The class only holds static handles, so the private constructor keeps it from being
     * instantiated.
     */
    private DalleLorServerConfig() {
    }
}
