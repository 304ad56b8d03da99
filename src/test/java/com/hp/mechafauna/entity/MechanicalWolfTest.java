/*
 * Checks the MechanicalWolf's bite. In the first test the wolf closes in, starts "bite" while its
 * GeckoLib "action" controller plays attack_bite, deals 5 on the tenth tick of the action, and
 * only starts a new bite at least 25 ticks after the first began. The second test pens the wolf
 * inside a one-block stone ring. It then checks that a running bite stops at once when the player
 * moves out of reach or when a raised wall breaks the line of sight, and that no damage follows
 * either stop.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.bernie.geckolib.core.animation.AnimatableManager;

class MechanicalWolfTest {
    @TempDir
    Path runDir;

    @Test
    void theWolfRunsUpBitesForFiveAtTheHitTickAndWaitsOutItsCooldown() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalWolf wolf = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 6, 0, 0);

        // Up to 300 ticks to run up to the player and start a bite.
        assertTrue(world.tickUntil(300, () -> wolf.getActiveAction() != null));
        assertEquals(world.player, wolf.m_5448_());
        assertTrue(wolf.m_20280_(world.player) <= 4.0D, "it ran up to the player");
        assertTrue(world.log().contains("anim " + wolf.m_19879_() + " action bite"));
        // The manager is looked up by the wolf's entity id.
        AnimatableManager<?> manager = wolf.getAnimatableInstanceCache().getManagerForId(wolf.m_19879_());
        assertEquals("attack_bite", manager.getAnimationControllers().get("action").getCurrentAnimationName());

        // Nine ticks after the start, m_21223_ is still 20; the tenth tick brings it to 15.
        world.tick(9);
        assertEquals(20.0F, world.player.m_21223_(), "no damage before the hit tick");
        world.tick(1);
        assertEquals(15.0F, world.player.m_21223_());

        // Starts at 10 because ten ticks have already passed since the first bite began.
        int sinceFirstBite = 10;
        boolean ended = false;
        // The loop exits once the action has ended and then started again, or after 200 ticks.
        while (!(ended && wolf.getActiveAction() != null) && sinceFirstBite < 200) {
            world.tick(1);
            sinceFirstBite++;
            // The flag stays true once the action has been seen ending, so only a restart after
            // that ends the loop.
            ended |= wolf.getActiveAction() == null;
        }
        assertEquals("bite", wolf.getActiveAction(), "it bites again");
        // At least 25 ticks between the start of the first bite and the start of the second.
        assertTrue(sinceFirstBite >= 25, "not before the cooldown: " + sinceFirstBite);
    }

    @Test
    void aBiteIsInterruptedWhenThePlayerGetsOutOfReachOrSight() {
        TestWorld world = TestWorld.start(runDir);
        // A pen one block high around x, z in 0..1: the wolf sees over it but stays inside.
        for (int i = -1; i <= 2; i++) {
            // For i from -1 to 2 this places stone rows at z -1 and z 2 and columns at x -1 and x
            // 2, closing in the cells 0..1.
            for (BlockPos pos : new BlockPos[] {new BlockPos(i, 0, -1), new BlockPos(i, 0, 2), new BlockPos(-1, 0, i), new BlockPos(2, 0, i)}) {
                world.level.setBlock(pos, Blocks.STONE.defaultBlockState());
            }
        }
        // The player stands just outside the east wall, 2.3 blocks from the wolf at x 1.
        world.player.m_6021_(3.3D, 0.0D, 1.0D);
        MechanicalWolf wolf = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 1, 0, 1);
        assertTrue(world.tickUntil(300, () -> wolf.getActiveAction() != null));

        // At x 7.3 the player is 6.3 blocks away, and the running bite must stop within one tick.
        world.player.m_6021_(7.3D, 0.0D, 1.0D);
        world.tick(1);
        assertNull(wolf.getActiveAction(), "out of reach");

        world.player.m_6021_(3.3D, 0.0D, 1.0D);
        assertTrue(world.tickUntil(100, () -> wolf.getActiveAction() != null));
        // Raising the east wall to two blocks at z 0 and 1 breaks the line between the wolf and
        // the player.
        world.level.setBlock(new BlockPos(2, 1, 0), Blocks.STONE.defaultBlockState());
        world.level.setBlock(new BlockPos(2, 1, 1), Blocks.STONE.defaultBlockState());
        world.tick(1);
        assertNull(wolf.getActiveAction(), "out of sight");
        assertFalse(wolf.m_142582_(world.player));

        // Twenty more ticks pass with m_21223_ still at 20, so neither stopped bite lands a hit.
        world.tick(20);
        assertEquals(20.0F, world.player.m_21223_());
    }
}
