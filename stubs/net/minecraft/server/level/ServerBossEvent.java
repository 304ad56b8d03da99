// Stand-in for Minecraft 1.20.1's ServerBossEvent (SRG names): only the members Mechafauna calls.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /**
     * Unlike Minecraft, adding a player sends no boss bar packet over the connection; it only
     * records the player in both sets.
     */
    public void m_6543_(ServerPlayer player) {
        players.add(player);
        player.bossEvents.add(this);
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
        player.bossEvents.remove(this);
    }

    public void m_7706_() {
        for (ServerPlayer player : Set.copyOf(players)) {
            m_6539_(player);
        }
    }

}
