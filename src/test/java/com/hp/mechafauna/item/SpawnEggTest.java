/*
 * Checks each of the eight mod spawn eggs, looked up in the item registry by the name
 * mechafauna:<mob>_spawn_egg. Each egg is used on top of its own block, and the newest entity must
 * have the type mechafauna:<mob> and stand centred on the block above.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.mechafauna.TestWorld;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnEggTest {
    @TempDir
    Path runDir;

    @Test
    void eachSpawnEggSpawnsItsMobWhereItIsUsed() {
        TestWorld world = TestWorld.start(runDir);
        List<String> mobs = List.of("mechanical_wolf", "mechanical_tank", "mechanical_drone", "mechanical_spider",
                "heavy_mech", "flame_crawler", "prism_sentinel", "flying_saucer_boss");
        for (int i = 0; i < mobs.size(); i++) {
            world.hold(BuiltInRegistries.ITEM.m_7745_(new ResourceLocation("mechafauna", mobs.get(i) + "_spawn_egg")));
            // Each egg gets its own block 20 apart along x: for i = 2 the block is (40, -1, 20)
            // and the mob must stand at (40.5, 0, 20.5).
            world.useOnTop(new BlockPos(20 * i, -1, 20));
            // Treats the last entry of getEntitiesList as the newly spawned mob, so this relies on
            // that list keeping spawn order.
            Entity spawned = world.level.getEntitiesList().get(world.level.getEntitiesList().size() - 1);
            assertEquals("mechafauna:" + mobs.get(i), spawned.m_6095_().toString());
            assertEquals(new Vec3(20 * i + 0.5, 0, 20.5), spawned.m_20182_());
        }
    }
}
