// Stand-in for Minecraft's dedicated server Main: loads a @Mod class as the host does, starts a
// server on a world folder, and reads console lines from standard input.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
    /**
     * A mod is constructed once per process, as in the game; each server start reuses it.
     */
    private static final Map<Class<?>, ModContainer> LOADED_MODS = new HashMap<>();

    private Main() {
    }

    /**
     * Loads the mod if needed, reads its SERVER configs from the world's serverconfig folder,
     * creates the server and posts RegisterCommandsEvent for its dispatcher.
     */
    public static MinecraftServer boot(Class<?> modClass, Path worldPath) {
        ModContainer container = LOADED_MODS.computeIfAbsent(modClass, Main::constructMod);
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) {
                config.load(worldPath.resolve("serverconfig"));
            }
        }
        MinecraftServer server = new MinecraftServer(worldPath);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    private static ModContainer constructMod(Class<?> modClass) {
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        IEventBus modBus = new EventBus();
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
        // Only the block and item registries get a RegisterEvent, while NeoForge posts one for
        // each registry during loading.
        modBus.post(new RegisterEvent(Registries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM));
        return container;
    }

    /**
     * Arguments: the @Mod class, then the world folder (run/world unless given).
     */
    public static void main(String[] args) throws IOException, ClassNotFoundException {
        MinecraftServer server = boot(Class.forName(args[0]), Path.of(args.length > 1 ? args[1] : "run/world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Only a line that is exactly stop after trimming ends the loop, and the server then
        // saves, while in the game stop is a command.
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (!line.isBlank()) {
                try {
                    runLine(server, line.trim());
                } catch (RuntimeException e) {
                    System.out.println("[Server] " + e.getMessage());
                }
            }
        }
        server.saveEverything();
    }

    private static void runLine(MinecraftServer server, String line) {
        String[] words = line.split(" ", 3);
        // The game's console passes every line to the command dispatcher, but here tick, join, op,
        // as, use and hit come first, and "as Alex say hi" splits into as, Alex and "say hi".
        switch (words[0]) {
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tickServer();
                }
            }
            case "join" -> {
                UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
                ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(id, words[1]));
                // New players always join at 0.5, 64, 0.5, while the game places them at the
                // level's spawn.
                player.setPos(0.5D, 64.0D, 0.5D);
                server.getPlayerList().placeNewPlayer(player);
            }
            case "op" -> server.getPlayerList().op(player(server, words[1]).getGameProfile());
            case "as" -> {
                ServerPlayer player = player(server, words[1]);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), words[2]);
            }
            case "use" -> {
                ServerPlayer player = player(server, words[1]);
                Item item = BuiltInRegistries.ITEM.get(Identifier.parse(words[2]));
                if (item == null) {
                    throw new IllegalArgumentException("Unknown item: " + words[2]);
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                // Only the event is posted, while in the game a right click also calls the item's
                // use when the event is not cancelled.
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
            }
            case "hit" -> hit(server, player(server, words[1]), words[2]);
            default -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    /**
     * One damage from the attacker through the host's damage path; prints the target's health, or
     * its death and what the level gained in items.
     */
    private static void hit(MinecraftServer server, ServerPlayer attacker, String targetName) {
        ServerLevel level = attacker.level();
        LivingEntity target = level.getAllEntities().stream()
                .filter(entity -> entity instanceof LivingEntity && entity != attacker && entity.getName().getString().equals(targetName))
                .map(LivingEntity.class::cast)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entity named " + targetName));
        List<Entity> before = level.getAllEntities();
        target.hurtServer(level, attacker.damageSources().playerAttack(attacker), 1.0F);
        server.sendSystemMessage(Component.literal(targetName + " health: " + target.getHealth()));
        if (!target.isAlive()) {
            List<String> drops = level.getAllEntities().stream()
                    .filter(entity -> entity instanceof ItemEntity && !before.contains(entity))
                    .map(entity -> ((ItemEntity) entity).getItem().toString())
                    .toList();
            server.sendSystemMessage(Component.literal(targetName + " died, dropping " + drops));
        }
    }
}
