/*
 * Tests the thrown mechanical spider. A throw uses up the single held item and puts one
 * MechanicalSpider in the world. The spider flies until it is primed, which the tests detect as
 * its health reaching 0. Thrown toward a zombie, it primes within 10 ticks, targets the zombie and
 * explodes, hurting the zombie but sparing the player beside it. It also primes on landing, or
 * after exactly 40 ticks if it stays in the air.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechanicalSpiderThrowableItemTest {
    @TempDir
    Path runDir;

    /**
     * Returns the first spider in the world, so callers must make sure no earlier spider remains.
     */
    private static MechanicalSpider throwSpider(TestWorld world) {
        ItemStack stack = world.hold(ModItems.MECHANICAL_SPIDER_THROWABLE.get());
        assertEquals(InteractionResult.CONSUME, world.use());
        assertEquals(0, stack.getCount());
        return world.all(MechanicalSpider.class).get(0);
    }

    /** Ticks until the spider is primed (its health drops to 0); returns the ticks it flew. */
    private static int flightTicks(TestWorld world, MechanicalSpider spider) {
        int ticks = 0;
        // The 60-tick cap stops the loop if the spider never primes; a result of 60 means it did
        // not.
        while (ticks < 60 && spider.m_21223_() > 0) {
            world.tick(1);
            ticks++;
        }
        return ticks;
    }

    @Test
    void thrownSpiderDetonatesOnAHostileAndSparesThePlayer() {
        TestWorld world = TestWorld.start(runDir);
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, 0, 0, 5);
        MechanicalSpider spider = throwSpider(world);
        // With a zombie 5 blocks ahead, priming comes in under 10 ticks, and the zombie is its
        // m_5448_.
        assertTrue(flightTicks(world, spider) < 10);
        assertSame(zombie, spider.m_5448_());

        // The player moves to z 4, one block from the zombie at z 5, to show that the blast spares
        // the player even at close range.
        world.player.m_6034_(0, 0, 4);
        world.tickUntil(50, spider::m_213877_);
        assertTrue(zombie.m_21223_() < 20.0F, "the zombie is caught in the blast");
        assertEquals(20.0F, world.player.m_21223_(), "the player beside it is spared");
    }

    @Test
    void thrownSpiderDetonatesOnLandingOrAfterFortyTicksInTheAir() {
        TestWorld world = TestWorld.start(runDir);
        // This throw goes up: the spider must rise above 2.5, then land and prime back at y 0
        // within 40 ticks.
        world.player.m_146926_(-30.0F);
        MechanicalSpider spider = throwSpider(world);
        double top = spider.m_20186_();
        int ticks = 0;
        // Same loop as flightTicks, but it also keeps top, the highest m_20186_ value seen.
        while (ticks < 60 && spider.m_21223_() > 0) {
            world.tick(1);
            top = Math.max(top, spider.m_20186_());
            ticks++;
        }
        assertTrue(top > 2.5 && ticks < 40, "rose to " + top + ", then landed after " + ticks + " ticks");
        assertEquals(0.0, spider.m_20186_(), 1.0E-6);

        // Lets the first throw run its course before the second, since throwSpider returns the
        // first spider in the world.
        world.tick(45);
        world.player.m_6034_(0, 100, 0);
        world.player.m_20242_(true);
        world.player.m_146926_(0.0F);
        MechanicalSpider high = throwSpider(world);
        // Exactly 40, the limit in the air: from y 100 the spider is still above 50 when it
        // primes, so it did not land.
        assertEquals(40, flightTicks(world, high));
        assertTrue(high.m_20186_() > 50.0);
    }
}
