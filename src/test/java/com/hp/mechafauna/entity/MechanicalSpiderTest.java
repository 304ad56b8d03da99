/*
 * Checks the MechanicalSpider's self-destruct sequence, using f_20919_ as its clock once m_21224_
 * turns true. After two bites the spider starts the "overload" action; nothing explodes while
 * f_20919_ is 30, the explosion (particle size 3.0) comes on the next tick, and the spider is
 * removed nine ticks later with entity event 60 logged. Flint and steel primes it once and costs
 * one point of durability. Its explosion primes spiders and flame crawlers within 5 blocks, except
 * spiders with the same summoner UUID, and a spider primed this way sets off the next one in turn.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechanicalSpiderTest {
    @TempDir
    Path runDir;

    @Test
    void afterTwoBitesTheSpiderPrimesExplodesAtDeathTick31AndIsRemovedAt40() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalSpider spider = world.spawn(ModEntities.MECHANICAL_SPIDER.get(), 4, 0, 0);
        String id = String.valueOf(spider.m_19879_());

        // Up to 400 ticks for the spider to bite and then become primed.
        assertTrue(world.tickUntil(400, spider::m_21224_));
        // 20 − 2 × 2.5 = 15 on the player's m_21223_.
        assertEquals(15.0F, world.player.m_21223_(), "two bites of 2.5");
        // The log line "entity event 2 of <player id>" appears exactly twice, once for each bite.
        assertEquals(2, world.log().stream().filter(("entity event 2 of " + world.player.m_19879_())::equals).count());
        // The overload animation is logged one tick after priming.
        world.tick(1);
        assertTrue(world.log().contains("anim " + id + " action overload"));

        // The boolean result is not asserted; the wait only brings f_20919_ to 30.
        world.tickUntil(40, () -> spider.f_20919_ == 30);
        assertFalse(world.log().stream().anyMatch(line -> line.startsWith("game event explode")));
        assertEquals(15.0F, world.player.m_21223_());
        // The tick after 30 (tick 31) brings the explosion, logged as a scaled_explosion particle
        // of size 3.0.
        world.tick(1);
        assertTrue(world.log().stream().anyMatch(line -> line.startsWith("particle mechafauna:scaled_explosion 3.0 ")));
        assertTrue(world.player.m_21223_() < 15.0F, "the explosion hurts the player beside it");

        // 31 + 8 = 39: the spider is still present; the next tick (40) removes it.
        world.tick(8);
        assertFalse(spider.m_213877_());
        world.tick(1);
        assertTrue(spider.m_213877_());
        assertTrue(world.log().contains("entity event 60 of " + id));
    }

    @Test
    void flintAndSteelPrimesTheSpiderOnceAndWears() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalSpider spider = world.spawn(ModEntities.MECHANICAL_SPIDER.get(), 10, 0, 0);
        ItemStack flintAndSteel = world.hold(Items.f_42409_);

        // With flint and steel in the main hand, the interaction returns CONSUME and primes the
        // spider.
        assertEquals(InteractionResult.CONSUME, world.player.interactOn(spider, InteractionHand.MAIN_HAND));
        assertTrue(spider.m_21224_());
        assertEquals(1, flintAndSteel.getDamageValue());
        // The sound is logged at the spider's spawn position, 10.00 0.00 0.00.
        assertTrue(world.log().contains("sound minecraft:item.flintandsteel.use at 10.00 0.00 0.00"));
        world.player.interactOn(spider, InteractionHand.MAIN_HAND);
        // The second use leaves the damage value at 1, so no further wear.
        assertEquals(1, flintAndSteel.getDamageValue(), "a primed spider is not primed again");

        world.tick(1);
        assertTrue(world.log().contains("anim " + spider.m_19879_() + " action overload"));
    }

    @Test
    void theExplosionPrimesNearbySpidersAndFlameCrawlersButNotTheSameSummonersSpiders() {
        TestWorld world = TestWorld.start(runDir);
        // Layout: near, sameSummoner and the crawler are each 3.5 blocks from first; farther is 7
        // from first but 3.5 from near.
        MechanicalSpider first = spider(world, 10, 0);
        MechanicalSpider near = spider(world, 13.5, 0);
        MechanicalSpider farther = spider(world, 17, 0);
        MechanicalSpider sameSummoner = spider(world, 10, 3.5);
        FlameCrawler crawler = world.spawnStill(ModEntities.FLAME_CRAWLER.get(), 6.5, 0, 0);
        // Only first and sameSummoner get the player's UUID as summoner; near stays untagged.
        first.setSummonerUUID(world.player.m_20148_());
        sameSummoner.setSummonerUUID(world.player.m_20148_());

        // Priming with null starts the same countdown as the bites, so the explosion comes at the
        // tick after f_20919_ reaches 30.
        first.primeForDetonation(null);
        world.tickUntil(40, () -> first.f_20919_ == 30);
        // Before the explosion tick, nothing nearby is primed yet.
        assertFalse(near.m_21224_() || crawler.isDetonationPrimed());
        world.tick(1);
        assertTrue(near.m_21224_(), "primed within 5 blocks");
        assertTrue(crawler.isDetonationPrimed());
        assertFalse(farther.m_21224_(), "7 blocks away");
        assertEquals(20.0F, sameSummoner.m_21223_(), "a spider of the same summoner is neither primed nor hurt");

        // farther, 3.5 blocks from near, must be primed by near's explosion within 40 ticks.
        assertTrue(world.tickUntil(40, farther::m_21224_), "the primed spider's own explosion primes the next");
    }

    /**
     * Spawns each spider with spawnStill at y 0, so the distances set up by the test stay fixed.
     */
    private static MechanicalSpider spider(TestWorld world, double x, double z) {
        return world.spawnStill(ModEntities.MECHANICAL_SPIDER.get(), x, 0, z);
    }
}
