/*
 * Builds the /rift command tree on NeoForge's RegisterCommandsEvent and sends each path to a
 * private handler, which calls the team, rift, scheduler, instability or scenario services and
 * reports the outcome as translatable chat messages. Every handler that sends a failure message
 * returns 0; otherwise it returns 1 or a count, such as rifts listed or cleared, which /execute
 * store can read. Handlers that change rifts, instability or scenario state broadcast their
 * feedback to operators, while read-only and team handlers do not. The admin branch is gated by
 * canUseAdminCommands. Two smoke handlers chain several service calls in order and stop at the
 * first step that fails.
 */
package com.dallelor.smp.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.dallelor.smp.artifact.RiftArtifactCombatHandler;
import com.dallelor.smp.artifact.RiftArtifactUseHandler;
import com.dallelor.smp.artifact.DalleLorArtifacts;
import com.dallelor.smp.config.DalleLorServerConfig;
import com.dallelor.smp.core.DalleLorSmp;
import com.dallelor.smp.event.FinalBreachStatus;
import com.dallelor.smp.event.InstabilityService;
import com.dallelor.smp.rift.RiftInstance;
import com.dallelor.smp.rift.RiftLifecycleResult;
import com.dallelor.smp.rift.RiftScheduler;
import com.dallelor.smp.rift.RiftSchedulerResult;
import com.dallelor.smp.rift.RiftSchedulerStatus;
import com.dallelor.smp.rift.RiftService;
import com.dallelor.smp.rift.RiftType;
import com.dallelor.smp.scenario.ScenarioSavedData;
import com.dallelor.smp.scenario.SurvivalScenarioService;
import com.dallelor.smp.team.RiftTeam;
import com.dallelor.smp.team.TeamCreateResult;
import com.dallelor.smp.team.TeamLeaveResult;
import com.dallelor.smp.team.TeamService;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class DalleLorCommands {
    /**
     * Fixed identity for the fake player that runPolishSmoke uses when no real player runs the
     * command. Because the id never changes, every console run acts as the same player. Its
     * profile id is also the creator id passed to createTeam in getOrCreatePolishTeam, so a later
     * console run can find a team made by an earlier run.
     */
    private static final GameProfile POLISH_SMOKE_PROFILE = new GameProfile(
        UUID.fromString("d4431f3c-6f40-469a-a50c-3803aa4dc5dc"),
        "RiftQaFake"
    );

    /**
     * Static-only holder; nothing creates an instance.
     */
    private DalleLorCommands() {
    }

    /**
     * Brigadier matches each literal by name, so the order of the .then calls does not matter. The
     * requires on "admin" covers the whole admin subtree, so a source that fails
     * canUseAdminCommands can neither run nor be suggested any admin subcommand. The trailing
     * executes on the root runs only when /rift is typed with no subcommand.
     */
    public static void register(RegisterCommandsEvent event) {
        // greedyString takes the rest of the input, so team names may contain spaces, and "name"
        // must stay the last argument on its path. riftId uses word(), so it is a single token.
        // The setinstability range 0 to 100 is checked by Brigadier, which rejects a value such as
        // 150 before setInstability is called.
        event.getDispatcher().register(Commands.literal("rift")
            .then(Commands.literal("status")
                .executes(DalleLorCommands::sendStatus))
            .then(Commands.literal("team")
                .then(Commands.literal("create")
                    .then(Commands.argument("name", StringArgumentType.greedyString())
                        .executes(context -> createTeam(context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.literal("leave")
                    .executes(context -> leaveTeam(context.getSource())))
                .then(Commands.literal("info")
                    .executes(context -> teamInfo(context.getSource()))))
            .then(Commands.literal("admin")
                .requires(DalleLorCommands::canUseAdminCommands)
                .then(Commands.literal("spawn")
                    .then(Commands.literal("ember")
                        .executes(context -> spawnRift(context.getSource(), RiftType.EMBER)))
                    .then(Commands.literal("void")
                        .executes(context -> spawnRift(context.getSource(), RiftType.VOID)))
                    .then(Commands.literal("bloom")
                        .executes(context -> spawnRift(context.getSource(), RiftType.BLOOM))))
                .then(Commands.literal("stabilize")
                    .then(Commands.argument("riftId", StringArgumentType.word())
                        .executes(context -> stabilizeRift(context.getSource(), StringArgumentType.getString(context, "riftId")))))
                .then(Commands.literal("clear")
                    .then(Commands.argument("riftId", StringArgumentType.word())
                        .executes(context -> clearRift(context.getSource(), StringArgumentType.getString(context, "riftId")))))
                .then(Commands.literal("clearall")
                    .executes(context -> clearAllRifts(context.getSource())))
                .then(Commands.literal("setinstability")
                    .then(Commands.argument("value", IntegerArgumentType.integer(0, 100))
                        .executes(context -> setInstability(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                .then(Commands.literal("breach")
                    .then(Commands.literal("status")
                        .executes(context -> breachStatus(context.getSource())))
                    .then(Commands.literal("reset")
                        .executes(context -> resetBreach(context.getSource()))))
                .then(Commands.literal("scheduler")
                    .then(Commands.literal("status")
                        .executes(context -> schedulerStatus(context.getSource())))
                    .then(Commands.literal("force")
                        .executes(context -> forceScheduler(context.getSource()))))
                .then(Commands.literal("scenario")
                    .then(Commands.literal("status")
                        .executes(context -> scenarioStatus(context.getSource())))
                    .then(Commands.literal("reset")
                        .executes(context -> resetScenario(context.getSource())))
                    .then(Commands.literal("start")
                        .executes(context -> startScenario(context.getSource())))
                    .then(Commands.literal("night")
                        .executes(context -> forceScenarioNight(context.getSource()))))
                .then(Commands.literal("polish")
                    .then(Commands.literal("smoke")
                        .executes(context -> runPolishSmoke(context.getSource()))))
                .then(Commands.literal("smoke")
                    .executes(context -> runAdminSmoke(context.getSource()))))
            .then(Commands.literal("capture")
                .then(Commands.argument("riftId", StringArgumentType.word())
                    .executes(context -> captureRift(context.getSource(), StringArgumentType.getString(context, "riftId")))))
            .then(Commands.literal("list")
                .executes(context -> listRifts(context.getSource())))
            .executes(context -> {
                // The second argument false sends this message only to the source and not to other
                // operators.
                context.getSource().sendSuccess(() -> Component.translatable("command.riftwarssmp.root"), false);
                return 1;
            }));

        // Logged at debug level after the dispatcher holds the full tree.
        DalleLorSmp.LOGGER.debug("Registered Rift Wars SMP commands.");
    }

    /**
     * Reads the team count, rift count and breach state up front. It makes no changes and always
     * returns 1.
     */
    private static int sendStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        int teams = TeamService.get(source.getServer()).teams().size();
        int rifts = RiftService.count(source.getServer());
        FinalBreachStatus breach = InstabilityService.breachStatus(source.getServer());
        // sendSuccess takes a supplier that Minecraft calls only when the source accepts feedback
        // or the message is broadcast. The values are therefore computed outside the lambda, and
        // the lambda only assembles the component.
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.status",
            teams,
            rifts,
            breach.instability(),
            breach.active()
        ), false);
        return 1;
    }

    /**
     * Only a player can create a team, because TeamService takes the player itself. The size limit
     * and the switch cooldown come from server config on each call, so config changes apply
     * without re-registering.
     */
    private static int createTeam(CommandSourceStack source, String name) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("command.riftwarssmp.player_only"));
            return 0;
        }

        TeamCreateResult result = TeamService.createTeam(
            player,
            name,
            DalleLorServerConfig.MAX_TEAM_SIZE.get(),
            DalleLorServerConfig.TEAM_SWITCH_COOLDOWN_SECONDS.get()
        );
        // The switch covers every status with no default, so adding a new TeamCreateResult status
        // will not compile until a branch is added here. Only CREATED returns 1.
        return switch (result.status()) {
            case CREATED -> {
                RiftTeam team = result.team();
                source.sendSuccess(() -> Component.translatable("command.riftwarssmp.team.create.success", team.name(), team.color()), false);
                yield 1;
            }
            case ALREADY_IN_TEAM -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.team.create.already_in_team", result.team().name()));
                yield 0;
            }
            case ON_COOLDOWN -> {
                // The service reports the remaining cooldown in ticks, and secondsFromTicks turns
                // it into whole seconds for the message. For example, 21 remaining ticks show as 2
                // seconds.
                source.sendFailure(Component.translatable("command.riftwarssmp.team.create.cooldown", secondsFromTicks(result.remainingCooldownTicks())));
                yield 0;
            }
            case INVALID_NAME -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.team.create.invalid_name"));
                yield 0;
            }
            case NAME_TAKEN -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.team.create.name_taken"));
                yield 0;
            }
            case INVALID_CONFIG -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.team.create.invalid_config"));
                yield 0;
            }
        };
    }

    private static int leaveTeam(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("command.riftwarssmp.player_only"));
            return 0;
        }

        // Any status other than NOT_IN_TEAM is treated as a successful leave. The cooldown in the
        // message is the value the service returns, not the config value.
        TeamLeaveResult result = TeamService.leaveTeam(player, DalleLorServerConfig.TEAM_SWITCH_COOLDOWN_SECONDS.get());
        if (result.status() == TeamLeaveResult.Status.NOT_IN_TEAM) {
            source.sendFailure(Component.translatable("command.riftwarssmp.team.leave.not_in_team"));
            return 0;
        }

        // A successful result may still carry no team object, so the message falls back to the
        // literal text unknown instead of failing on null.
        String teamName = result.team() == null ? "unknown" : result.team().name();
        source.sendSuccess(() -> Component.translatable("command.riftwarssmp.team.leave.success", teamName, result.cooldownSeconds()), false);
        return 1;
    }

    /**
     * Only the team's own data is shown, plus the configured size limit for comparison and whether
     * this player is the owner. A player in no team gets a failure and a result of 0.
     */
    private static int teamInfo(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("command.riftwarssmp.player_only"));
            return 0;
        }

        Optional<RiftTeam> optionalTeam = TeamService.getPlayerTeam(player);
        if (optionalTeam.isEmpty()) {
            source.sendFailure(Component.translatable("command.riftwarssmp.team.info.not_in_team"));
            return 0;
        }

        RiftTeam team = optionalTeam.get();
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.team.info",
            team.name(),
            team.color(),
            team.memberCount(),
            DalleLorServerConfig.MAX_TEAM_SIZE.get(),
            team.territoryIds().size(),
            TeamService.isOwner(player, team)
        ), false);
        return 1;
    }

    /**
     * The rift is created from the command source and the result is used without a check. The
     * broadcast message reports the type, short id, block coordinates and dimension so that other
     * operators can locate it.
     */
    private static int spawnRift(CommandSourceStack source, RiftType type) {
        RiftInstance rift = RiftService.createTestRift(source, type);
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.spawn.success",
            rift.type().serializedName(),
            rift.shortId(),
            rift.position().getX(),
            rift.position().getY(),
            rift.position().getZ(),
            rift.dimensionId()
        ), true);
        return 1;
    }

    /**
     * An empty collection is still a success. It sends one message and returns 1, not 0, so an
     * empty list is not read as a failed command.
     */
    private static int listRifts(CommandSourceStack source) {
        Collection<RiftInstance> rifts = RiftService.list(source.getServer());
        if (rifts.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.riftwarssmp.list.empty"), false);
            return 1;
        }

        // A header with the count is sent first, then one message per rift. Three rifts give four
        // messages and a result of 3.
        source.sendSuccess(() -> Component.translatable("command.riftwarssmp.list.header", rifts.size()), false);
        for (RiftInstance rift : rifts) {
            source.sendSuccess(() -> Component.translatable(
                "command.riftwarssmp.list.entry",
                rift.shortId(),
                rift.type().serializedName(),
                rift.state().serializedName(),
                rift.position().getX(),
                rift.position().getY(),
                rift.position().getZ(),
                rift.dimensionId(),
                rift.ownerTeamId().orElse("none"),
                rift.contestingTeamId().orElse("none"),
                rift.objectiveProgress(),
                rift.captureProgress(),
                DalleLorServerConfig.CAPTURE_TIMER_SECONDS.get()
            ), false);
        }
        // Owner and contesting team ids are optional and show as none. Capture progress is shown
        // next to the configured capture timer so the two can be compared.
        return rifts.size();
    }

    /**
     * RiftService resolves the typed id itself. NOT_FOUND and AMBIGUOUS echo the typed text, and
     * AMBIGUOUS also gives how many rifts matched. WRONG_STATE names the matched rift's short id
     * and its current state.
     */
    private static int stabilizeRift(CommandSourceStack source, String riftId) {
        RiftLifecycleResult result = RiftService.stabilize(source.getServer(), riftId);
        return switch (result.status()) {
            case UPDATED -> {
                RiftInstance rift = result.rift();
                source.sendSuccess(() -> Component.translatable(
                    "command.riftwarssmp.admin.stabilize.success",
                    rift.shortId(),
                    rift.state().serializedName()
                ), true);
                yield 1;
            }
            case NOT_FOUND -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.rift.not_found", riftId));
                yield 0;
            }
            case AMBIGUOUS -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.rift.ambiguous", riftId, result.matchCount()));
                yield 0;
            }
            case WRONG_STATE -> {
                source.sendFailure(Component.translatable(
                    "command.riftwarssmp.admin.stabilize.wrong_state",
                    result.rift().shortId(),
                    result.rift().state().serializedName()
                ));
                yield 0;
            }
        };
    }

    private static int clearRift(CommandSourceStack source, String riftId) {
        RiftLifecycleResult result = RiftService.clear(source.getServer(), riftId);
        return switch (result.status()) {
            case UPDATED -> {
                RiftInstance rift = result.rift();
                source.sendSuccess(() -> Component.translatable("command.riftwarssmp.admin.clear.success", rift.shortId()), true);
                yield 1;
            }
            case NOT_FOUND -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.rift.not_found", riftId));
                yield 0;
            }
            case AMBIGUOUS -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.rift.ambiguous", riftId, result.matchCount()));
                yield 0;
            }
            case WRONG_STATE -> {
                // Unlike stabilize and capture, this branch echoes only the typed id and does not
                // read result.rift().
                source.sendFailure(Component.translatable("command.riftwarssmp.admin.clear.failed", riftId));
                yield 0;
            }
        };
    }

    /**
     * The result is the number of rifts removed, so it is 0 when none existed, even though a
     * success message is still sent.
     */
    private static int clearAllRifts(CommandSourceStack source) {
        int cleared = RiftService.clearAll(source.getServer());
        source.sendSuccess(() -> Component.translatable("command.riftwarssmp.admin.clearall.success", cleared), true);
        return cleared;
    }

    /**
     * The value shown and returned is the one the service gives back, not the typed one. Setting 0
     * makes the command return 0 even though it succeeded.
     */
    private static int setInstability(CommandSourceStack source, int value) {
        int setValue = InstabilityService.set(source.getServer(), value);
        source.sendSuccess(() -> Component.translatable("command.riftwarssmp.admin.setinstability.success", setValue), true);
        return setValue;
    }

    /**
     * The instability state is always reported. One of two message templates is picked depending
     * on whether a final breach rift exists, and only the second adds that rift's id, state and
     * position.
     */
    private static int breachStatus(CommandSourceStack source) {
        FinalBreachStatus status = InstabilityService.breachStatus(source.getServer());
        Optional<RiftInstance> breachRift = RiftService.finalBreachRift(source.getServer());
        if (breachRift.isEmpty()) {
            source.sendSuccess(() -> Component.translatable(
                "command.riftwarssmp.admin.breach.status.none",
                status.active(),
                status.instability(),
                status.startedGameTime()
            ), false);
            return 1;
        }

        RiftInstance rift = breachRift.get();
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.breach.status",
            status.active(),
            status.instability(),
            status.startedGameTime(),
            rift.shortId(),
            rift.state().serializedName(),
            rift.position().getX(),
            rift.position().getY(),
            rift.position().getZ()
        ), false);
        return 1;
    }

    /**
     * Breach rifts are removed before the breach state is reset. The message shows the state after
     * the reset together with the number of rifts removed.
     */
    private static int resetBreach(CommandSourceStack source) {
        int clearedRifts = RiftService.clearFinalBreachRifts(source.getServer());
        FinalBreachStatus status = InstabilityService.resetFinalBreach(source.getServer());
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.breach.reset",
            status.active(),
            status.instability(),
            clearedRifts
        ), true);
        return 1;
    }

    private static int schedulerStatus(CommandSourceStack source) {
        RiftSchedulerStatus status = RiftScheduler.status(source.getServer());
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.scheduler.status",
            status.activeRiftCount(),
            status.maxActiveRifts(),
            status.lastSpawnGameTime(),
            status.nextSpawnDueGameTime(),
            secondsFromTicks(status.ticksUntilNextSpawn()),
            status.schedulerSpawnCount()
        ), false);
        return 1;
    }

    /**
     * Even a forced spawn can be refused, either because the active rift limit is reached or with
     * WAITING and the time left. Both refusals read their numbers from the scheduler status
     * attached to the result.
     */
    private static int forceScheduler(CommandSourceStack source) {
        RiftSchedulerResult result = RiftScheduler.forceSpawn(source.getServer());
        return switch (result.status()) {
            case SPAWNED -> {
                RiftInstance rift = result.rift();
                source.sendSuccess(() -> Component.translatable(
                    "command.riftwarssmp.admin.scheduler.force.success",
                    rift.type().serializedName(),
                    rift.shortId(),
                    rift.position().getX(),
                    rift.position().getY(),
                    rift.position().getZ()
                ), true);
                yield 1;
            }
            case MAX_ACTIVE_RIFTS_REACHED -> {
                source.sendFailure(Component.translatable(
                    "command.riftwarssmp.admin.scheduler.max_active",
                    result.schedulerStatus().activeRiftCount(),
                    result.schedulerStatus().maxActiveRifts()
                ));
                yield 0;
            }
            case WAITING -> {
                source.sendFailure(Component.translatable(
                    "command.riftwarssmp.admin.scheduler.waiting",
                    secondsFromTicks(result.schedulerStatus().ticksUntilNextSpawn())
                ));
                yield 0;
            }
        };
    }

    /**
     * Only reads the saved scenario flags and the optional first rift id, shown as none when
     * absent. Nothing is changed.
     */
    private static int scenarioStatus(CommandSourceStack source) {
        ScenarioSavedData data = SurvivalScenarioService.get(source.getServer());
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.scenario.status",
            data.firstRiftCreated(),
            data.firstRiftId().orElse("none"),
            data.firstRiftAnnounced(),
            data.firstNightWarningSent(),
            data.knifeCatSpawned(),
            data.knifeCatRewardDropped()
        ), false);
        return 1;
    }

    private static int resetScenario(CommandSourceStack source) {
        SurvivalScenarioService.reset(source.getServer());
        source.sendSuccess(() -> Component.translatable("command.riftwarssmp.admin.scenario.reset"), true);
        return 1;
    }

    /**
     * The service returns the rift it signalled, and this handler uses it without a null check to
     * report its id and position.
     */
    private static int startScenario(CommandSourceStack source) {
        RiftInstance rift = SurvivalScenarioService.forceFirstRiftSignal(source.getServer());
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.scenario.start",
            rift.shortId(),
            rift.position().getX(),
            rift.position().getY(),
            rift.position().getZ()
        ), true);
        return 1;
    }

    /**
     * An empty position from the service means the night event did not place its entity. In that
     * case the handler sends a failure and returns 0.
     */
    private static int forceScenarioNight(CommandSourceStack source) {
        Optional<BlockPos> knifeCatPos = SurvivalScenarioService.forceFirstNightEvent(source.getServer());
        if (knifeCatPos.isEmpty()) {
            source.sendFailure(Component.translatable("command.riftwarssmp.admin.scenario.night.failed"));
            return 0;
        }

        BlockPos pos = knifeCatPos.get();
        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.scenario.night.success",
            pos.getX(),
            pos.getY(),
            pos.getZ()
        ), true);
        return 1;
    }

    /**
     * Capturing needs a real player in a team. The team id, not the player, is what RiftService
     * records as the capturer.
     */
    private static int captureRift(CommandSourceStack source, String riftId) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("command.riftwarssmp.player_only"));
            return 0;
        }

        Optional<RiftTeam> optionalTeam = TeamService.getPlayerTeam(player);
        if (optionalTeam.isEmpty()) {
            source.sendFailure(Component.translatable("command.riftwarssmp.capture.not_in_team"));
            return 0;
        }

        // optionalTeam is known to be present from here on, so the success branch calls get() on
        // it again for the team name.
        RiftLifecycleResult result = RiftService.capture(source.getServer(), riftId, optionalTeam.get().id());
        return switch (result.status()) {
            case UPDATED -> {
                RiftInstance rift = result.rift();
                source.sendSuccess(() -> Component.translatable(
                    "command.riftwarssmp.capture.success",
                    optionalTeam.get().name(),
                    rift.shortId()
                ), true);
                yield 1;
            }
            case NOT_FOUND -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.rift.not_found", riftId));
                yield 0;
            }
            case AMBIGUOUS -> {
                source.sendFailure(Component.translatable("command.riftwarssmp.rift.ambiguous", riftId, result.matchCount()));
                yield 0;
            }
            case WRONG_STATE -> {
                source.sendFailure(Component.translatable(
                    "command.riftwarssmp.capture.wrong_state",
                    result.rift().shortId(),
                    result.rift().state().serializedName()
                ));
                yield 0;
            }
        };
    }

    /**
     * Runs a full flow through the services: create a team, spawn an Ember rift, stabilize it,
     * then capture it for that team. Each step must return CREATED or UPDATED, and the first step
     * that does not is reported by its status name with a result of 0. Nothing here removes the
     * team or rift it made.
     */
    private static int runAdminSmoke(CommandSourceStack source) {
        // The game time is used as a name suffix, so at time 48000 the team is QaSmoke48000. A
        // second run in the same tick reuses the name, and the failure message then shows the
        // status the service returned.
        String suffix = Long.toString(source.getLevel().getGameTime());
        String teamName = "QaSmoke" + suffix;
        // The creator is a fresh random UUID rather than the caller, and the cooldown is 0, so the
        // run does not put the admin into a team or start a switch cooldown.
        TeamCreateResult teamResult = TeamService.createTeam(
            source.getServer(),
            UUID.randomUUID(),
            teamName,
            source.getLevel().getGameTime(),
            DalleLorServerConfig.MAX_TEAM_SIZE.get(),
            0
        );
        if (teamResult.status() != TeamCreateResult.Status.CREATED) {
            source.sendFailure(Component.translatable("command.riftwarssmp.admin.smoke.team_failed", teamResult.status().name()));
            return 0;
        }

        RiftInstance rift = RiftService.createTestRift(source, RiftType.EMBER);
        // The full id from the rift just created is passed, not the short id, so the lookup cannot
        // be ambiguous.
        RiftLifecycleResult stabilizeResult = RiftService.stabilize(source.getServer(), rift.id());
        if (stabilizeResult.status() != RiftLifecycleResult.Status.UPDATED) {
            source.sendFailure(Component.translatable("command.riftwarssmp.admin.smoke.stabilize_failed", stabilizeResult.status().name()));
            return 0;
        }

        RiftLifecycleResult captureResult = RiftService.capture(source.getServer(), rift.id(), teamResult.team().id());
        if (captureResult.status() != RiftLifecycleResult.Status.UPDATED) {
            source.sendFailure(Component.translatable("command.riftwarssmp.admin.smoke.capture_failed", captureResult.status().name()));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.smoke.success",
            teamResult.team().name(),
            captureResult.rift().shortId(),
            captureResult.rift().state().serializedName()
        ), true);
        return 1;
    }

    /**
     * Checks four artifact and rift behaviours in one run: the anchor ward effects, the near-rift
     * check, the echo strike, and stabilizing the new Void rift. The steps run in order even when
     * an earlier one fails, and all four results go into the failure message so each one can be
     * read separately.
     */
    private static int runPolishSmoke(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            // Console runs use a fake player placed at the command source
            player = FakePlayerFactory.get(source.getLevel(), POLISH_SMOKE_PROFILE);
            player.setPos(source.getPosition());
        }

        // A caller already in a team uses that team. Otherwise a new one is made with this player
        // as creator.
        RiftTeam team = getOrCreatePolishTeam(player);
        if (team == null) {
            source.sendFailure(Component.translatable("command.riftwarssmp.admin.polish_smoke.team_failed"));
            return 0;
        }
        RiftInstance rift = RiftService.createTestRift(source, RiftType.VOID);
        RiftArtifactUseHandler.applyAnchorWard(player, team, rift);
        // The ward counts as applied only when both Resistance and Regeneration are present on the
        // player afterwards.
        boolean anchorEffects = player.hasEffect(MobEffects.RESISTANCE) && player.hasEffect(MobEffects.REGENERATION);
        boolean nearRift = RiftArtifactCombatHandler.isNearActiveRift(player);
        // The player is passed as both attacker and target, with a new Echo Blade stack, so no
        // other entity is needed in the world.
        boolean echoStrike = RiftArtifactCombatHandler.tryApplyEchoStrike(
            player,
            player,
            new ItemStack(DalleLorArtifacts.ECHO_BLADE.get())
        );
        // A fake player never ticks, so the cooldown the strike set would never run out.
        if (player instanceof FakePlayer) {
            player.getCooldowns().removeCooldown(DalleLorArtifacts.ECHO_BLADE.getId());
        }
        // Stabilize runs after the near-rift and strike checks, and its status is reduced to a
        // single true or false.
        boolean stabilizeFeedback = RiftService.stabilize(source.getServer(), rift.id()).status() == RiftLifecycleResult.Status.UPDATED;

        // Any single false result fails the whole run and returns 0. The message includes the
        // rift's short id so the rift can be found and removed by hand.
        if (!anchorEffects || !nearRift || !echoStrike || !stabilizeFeedback) {
            source.sendFailure(Component.translatable(
                "command.riftwarssmp.admin.polish_smoke.failed",
                rift.shortId(),
                anchorEffects,
                nearRift,
                echoStrike,
                stabilizeFeedback
            ));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable(
            "command.riftwarssmp.admin.polish_smoke.success",
            rift.shortId(),
            team.name()
        ), true);
        return 1;
    }

    /**
     * Returns the player's current team unchanged when there is one. Otherwise it tries to create
     * a team named from the game time, using the player's profile id as creator and a cooldown of
     * 0.
     */
    private static RiftTeam getOrCreatePolishTeam(ServerPlayer player) {
        Optional<RiftTeam> existingTeam = TeamService.getPlayerTeam(player);
        if (existingTeam.isPresent()) {
            return existingTeam.get();
        }

        // At game time 1200 the name is QaPolish1200.
        String teamName = "QaPolish" + player.level().getGameTime();
        TeamCreateResult result = TeamService.createTeam(
            player.level().getServer(),
            player.getGameProfile().id(),
            teamName,
            player.level().getGameTime(),
            DalleLorServerConfig.MAX_TEAM_SIZE.get(),
            0
        );
        // A failed creation, such as a name already taken by a run in the same tick, gives a null
        // team, which the caller reports as a failure.
        return result.team();
    }

    /**
     * Used both by Brigadier's requires, which decides whether the admin subtree is visible and
     * usable, and therefore on every admin command attempt.
     */
    private static boolean canUseAdminCommands(CommandSourceStack source) {
        // Non-player sources (console, command blocks) are always allowed
        if (source.getPlayer() == null) {
            return true;
        }

        // The pattern match means a player whose permission set is not level-based is refused. A
        // level-based player passes only at GAMEMASTERS or above.
        return source.permissions() instanceof LevelBasedPermissionSet levelBasedPermissionSet
            && levelBasedPermissionSet.level().isEqualOrHigherThan(PermissionLevel.GAMEMASTERS);
    }

    // Rounds up to whole seconds, never less than one
    private static long secondsFromTicks(long ticks) {
        // Adding 19 before the integer division rounds up: 20 ticks give 1, 21 give 2 and 100 give
        // 5. Zero or negative input, for example minus 100, gives a quotient of 0 or less, which
        // the max lifts to 1.
        return Math.max(1L, (ticks + 19L) / 20L);
    }
}
