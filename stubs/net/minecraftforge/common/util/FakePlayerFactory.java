// Stand-in for Forge 47's FakePlayerFactory: one FakePlayer per level and profile.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {
    }

    /**
     * Entries are never removed; Forge drops a level's fake players when that level unloads.
     */
    private static final Map<Key, FakePlayer> FAKE_PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    public static synchronized FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKE_PLAYERS.computeIfAbsent(new Key(level, profile), key -> new FakePlayer(level, profile));
    }
}
