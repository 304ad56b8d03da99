// Stand-in for Minecraft 1.20.1's BiomeSource: the biome source of the flat world's generator (no biomes held).
package net.minecraft.world.level.biome;

public class BiomeSource {
}
