// Stand-in for Minecraft 1.20.1's WalkAnimationState: only the members the stand-in calls.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }

    public void copyFrom(WalkAnimationState other) {
        speedOld = other.speedOld;
        speed = other.speed;
        position = other.position;
    }

    public float speed(float partialTick) {
        return Mth.m_14179_(partialTick, speedOld, speed);
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
