// Stand-in for Minecraft 1.20.1's ServerPlayer (SRG names): only the members Mechafauna calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
