// Stand-in for Minecraft 1.20.1's integrated server: the host that loads the mod, makes the flat
// world with one player at 0 0 0 and ticks it, with the client when there is one.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel level;
    private final ServerPlayer player;
    private final boolean withClient;

    private MinecraftServer(boolean withClient) {
        this.withClient = withClient;
        this.level = new ServerLevel();
        this.player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        player.m_7678_(0.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        level.m_8834_(player);
    }

    public static MinecraftServer start(Path runDir, boolean withClient) {
        ModLoader.loadMods(withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        ModLoader.loadServerConfigs(runDir);
        MinecraftServer server = new MinecraftServer(withClient);
        ServerLifecycleHooks.setCurrentServer(server);
        if (withClient) {
            new Minecraft(server);
        }
        return server;
    }

    public ServerLevel overworld() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    public void tick() {
        level.tick();
        if (withClient) {
            // Here the client ticks after the level; in Minecraft it ticks on its own thread.
            Minecraft.m_91087_().tick();
        }
    }
}
