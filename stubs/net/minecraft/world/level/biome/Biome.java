// Stand-in for Minecraft 1.20.1's Biome: named by structures' biome sets; no biome data is held.
package net.minecraft.world.level.biome;

public class Biome {
}
