// Stand-in for Minecraft 1.20.1's StructurePiecesBuilder (SRG names): the pieces a structure start places.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class StructurePiecesBuilder {
    private final List<StructureTemplate> pieces = new ArrayList<>();

    public void addPiece(StructureTemplate piece) {
        pieces.add(piece);
    }

    /** isEmpty */
    public boolean m_192797_() {
        return pieces.isEmpty();
    }
}
