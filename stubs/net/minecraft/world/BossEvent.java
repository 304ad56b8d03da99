// Stand-in for Minecraft 1.20.1's BossEvent (SRG names): only the members Mechafauna calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    private final Component name;
    private final BossBarColor color;
    private final BossBarOverlay overlay;
    protected float progress = 1.0F;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID m_18860_() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public BossBarColor getColor() {
        return color;
    }

    public BossBarOverlay getOverlay() {
        return overlay;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    /**
     * Minecraft defines seven bar colours; this stub has only RED.
     */
    public enum BossBarColor {
        RED
    }

    /**
     * Minecraft also has the notched overlays; this stub has only PROGRESS.
     */
    public enum BossBarOverlay {
        PROGRESS
    }
}
