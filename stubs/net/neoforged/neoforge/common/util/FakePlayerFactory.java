// Stand-in for NeoForge's FakePlayerFactory: one fake player per level and profile, kept out of
// the player list.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<List<Object>, FakePlayer> FAKE_PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKE_PLAYERS.computeIfAbsent(List.of(level, profile), key -> new FakePlayer(level, profile));
    }
}
