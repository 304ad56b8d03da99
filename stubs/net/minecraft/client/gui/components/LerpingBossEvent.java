// Stand-in for Minecraft 1.20.1's LerpingBossEvent: the client copy of a server boss event.
package net.minecraft.client.gui.components;

import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    /**
     * No easing here; Minecraft's eases toward each new progress.
     */
    public LerpingBossEvent(BossEvent source) {
        super(source.m_18860_(), source.getName(), source.getColor(), source.getOverlay());
        m_142711_(source.getProgress());
    }
}
