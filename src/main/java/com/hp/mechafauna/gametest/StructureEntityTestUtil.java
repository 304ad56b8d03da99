/*
 * Finds the live entities of one type inside a placed structure template during a game test, and
 * logs each match so a wrong count can be read from the server log. The template is looked up by
 * id only to learn its size. The two corners of that size are turned into world positions, joined
 * into a box and scanned for entities of the given type.
 */
package com.hp.mechafauna.gametest;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

final class StructureEntityTestUtil {
    private static final Logger LOGGER = LogUtils.getLogger();

    private StructureEntityTestUtil() {
    }

    static <T extends Entity> List<T> getEntities(
        final GameTestHelper helper,
        final EntityType<T> type,
        final ResourceLocation structureId
    ) {
        // orElseThrow ends the test with an exception when no template has this id, instead of
        // scanning an empty box.
        final StructureTemplate template = helper.m_177100_().m_215082_()
            .m_230407_(structureId)
            .orElseThrow();
        final Vec3i size = template.m_163801_();
        final BlockPos first = helper.m_177449_(BlockPos.f_121853_);
        // Subtracting one turns the size into the last block index, so a 3×2×3 template spans
        // relative corners (0,0,0) to (2,1,2).
        final BlockPos last = helper.m_177449_(new BlockPos(size.m_123341_() - 1,
            size.m_123342_() - 1,
            size.m_123343_() - 1));
        // Grown by one block on every side so that an entity standing at the edge, whose position
        // lies past the last block's corner, is still counted.
        final AABB bounds = new AABB(first, last).m_82400_(1.0D);
        final List<T> entities = helper.m_177100_().m_142425_(type, bounds, Entity::m_6084_);
        LOGGER.info(
            "Structure entity scan structure={} bounds={} type={} matches={}",
            structureId,
            bounds,
            type,
            entities.stream().map(entity -> entity.m_19879_() + "@" + entity.m_20182_()).toList()
        );
        return entities;
    }
}
