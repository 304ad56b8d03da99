// Stand-in for Minecraft 1.20.1's WalkAnimationState: only the members the stand-in calls.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld;
    private float speed;

    public void update(float target, float factor) {
        speedOld = speed;
        // Vanilla also adds speed to a walk position here.
        speed += (target - speed) * factor;
    }

    public void copyFrom(WalkAnimationState other) {
        speedOld = other.speedOld;
        speed = other.speed;
    }

    public float speed(float partialTick) {
        return Mth.m_14179_(partialTick, speedOld, speed);
    }
}
