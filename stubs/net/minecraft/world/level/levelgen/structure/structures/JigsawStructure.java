// Stand-in for Minecraft 1.20.1's JigsawStructure (SRG names): a structure assembled from templates, starting
// with its start template.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class JigsawStructure extends Structure {
    private final ResourceLocation startTemplate;

    public JigsawStructure(HolderSet<Biome> biomes, ResourceLocation startTemplate) {
        super(biomes);
        this.startTemplate = startTemplate;
    }

    /** findGenerationPoint: the start piece at the chunk's corner, when the start template can be found. */
    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        // This places one template at y 0, while vanilla joins pool pieces at a sampled start
        // height.
        BlockPos corner = new BlockPos(context.chunkPos().x << 4, 0, context.chunkPos().z << 4);
        return context.structureTemplateManager().m_230407_(startTemplate)
                .map(template -> new GenerationStub(corner, builder -> builder.addPiece(template)));
    }
}
