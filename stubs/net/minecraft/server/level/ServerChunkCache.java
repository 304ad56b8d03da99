// Stand-in for Minecraft 1.20.1's ServerChunkCache (SRG names): the server level's chunk source, here only its
// generator and random state (the flat world keeps its blocks in the level).
package net.minecraft.server.level;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator(new BiomeSource());
    private final RandomState randomState = new RandomState();

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    /** randomState */
    public RandomState m_214994_() {
        return randomState;
    }
}
