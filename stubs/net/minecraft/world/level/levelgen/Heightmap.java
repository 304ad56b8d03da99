// Stand-in for Minecraft 1.20.1's Heightmap: only the members Mechafauna calls.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
