// Stand-in for Minecraft 1.20.1's StructureTemplateManager (SRG names): finds structure templates by id.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    /**
     * get: vanilla reads data/<ns>/structures/<path>.nbt; the structures are engine scenes this project does
     * not hold (the mod ships no .nbt), so no template is ever found.
     */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return Optional.empty();
    }
}
