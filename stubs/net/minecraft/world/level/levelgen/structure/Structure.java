// Stand-in for Minecraft 1.20.1's Structure (SRG names): a worldgen structure, its biomes and where it would start.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final HolderSet<Biome> biomes;

    /**
     * Takes only biomes; vanilla takes StructureSettings, also holding step, spawn overrides and
     * terrain adaptation.
     */
    protected Structure(HolderSet<Biome> biomes) {
        this.biomes = biomes;
    }

    /** biomes */
    public HolderSet<Biome> m_226559_() {
        return biomes;
    }

    /** findGenerationPoint */
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /**
     * Unlike vanilla's context, holds no WorldgenRandom and takes a Level rather than any
     * LevelHeightAccessor.
     */
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
            Level heightAccessor, Predicate<Holder<Biome>> validBiome) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        /** getPiecesBuilder */
        public StructurePiecesBuilder m_226677_() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
