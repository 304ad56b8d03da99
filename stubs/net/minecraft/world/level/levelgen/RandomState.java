// Stand-in for Minecraft 1.20.1's RandomState: the world-generation noise state (none in the flat world).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
