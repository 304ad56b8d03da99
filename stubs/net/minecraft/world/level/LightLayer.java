// Stand-in for Minecraft 1.20.1's LightLayer: only the members Mechafauna calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
