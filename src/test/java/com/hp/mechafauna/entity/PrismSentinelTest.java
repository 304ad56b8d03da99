package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrismSentinelTest {
    @TempDir
    Path runDir;

    /** A sentinel 10 blocks from the player, facing it, once it has started a laser or a sweep at it. */
    private static PrismSentinel charging(TestWorld world) {
        // 10 blocks along z and 2 up from the player.
        PrismSentinel sentinel = world.spawn(ModEntities.PRISM_SENTINEL.get(), 0, 2, -10);
        assertTrue(world.tickUntil(200, sentinel::isPerformingAction));
        assertTrue(world.log().contains("anim " + sentinel.m_19879_() + " action " + sentinel.getActiveAction()));
        // A charge power above zero at partial tick 0 shows the charge has started.
        assertTrue(sentinel.getLaserChargePower(0.0F) > 0.0F);
        return sentinel;
    }

    @Test
    void laserBurnsWhatItCrosses() {
        TestWorld world = TestWorld.start(runDir);
        PrismSentinel sentinel = charging(world);
        // 30% of the sentinel's x and z puts the zombie on the line to the player, about 3 blocks
        // from the player.
        LivingEntity zombie = world.spawn(EntityType.ZOMBIE, sentinel.m_20185_() * 0.3, 0, sentinel.m_20189_() * 0.3);
        assertTrue(world.tickUntil(200, () -> zombie.isOnFire() && world.player.isOnFire()));
        assertTrue(zombie.m_21223_() < 20.0F && world.player.m_21223_() < 20.0F);
    }

    @Test
    void laserStopsAtSolidBlocks() {
        TestWorld world = TestWorld.start(runDir);
        // Targeting the player from the start (as its target goal would), it does not turn or drift before it fires.
        PrismSentinel sentinel = world.spawn(ModEntities.PRISM_SENTINEL.get(), 0, 2, -10);
        sentinel.m_6710_(world.player);
        world.tick(1);
        assertTrue(sentinel.isPerformingAction());
        // Two blocks high halfway: below its line of sight (eye to eye), above the beam (lens to the player's middle).
        int wallZ = -5;
        for (int x = -3; x <= 3; x++) {
            for (int y = 0; y <= 1; y++) {
                world.level.setBlock(new BlockPos(x, y, wallZ), Blocks.STONE.defaultBlockState());
            }
        }
        boolean[] stopped = new boolean[1];
        // Runs until the action ends, for up to 160 ticks; a stop seen on any tick counts.
        assertTrue(world.tickUntil(160, () -> {
            PrismSentinel.LaserRay ray = sentinel.getLaserRay(0.0F);
            // While firing, the beam's end must lie within 0.01 of z = -5, with a block hit
            // reported.
            stopped[0] |= sentinel.isLaserFiring() && ray.blockHit() && Math.abs(ray.end().f_82481_ - wallZ) < 0.01;
            return !sentinel.isPerformingAction();
        }));
        assertTrue(stopped[0]);
        // No damage got past the wall.
        assertEquals(20.0F, world.player.m_21223_());
    }

    @Test
    void keepsFiveBlocksFromItsTarget() {
        TestWorld world = TestWorld.start(runDir);
        // Three blocks from the player, facing away, targeting it from the start (as its target goal
        // would): it backs off before it charges.
        PrismSentinel sentinel = world.spawn(ModEntities.PRISM_SENTINEL.get(), 0, 2, 3);
        sentinel.m_6710_(world.player);
        world.tick(1);
        // No action yet on the first tick: it backs off before charging.
        assertNull(sentinel.getActiveAction());
        // This is a squared distance: 25.0 means 5 blocks.
        assertTrue(world.tickUntil(100, () -> sentinel.m_20280_(world.player) >= 25.0));
        assertTrue(world.tickUntil(40, sentinel::isPerformingAction));
    }
}
