/*
 * Checks the flame crawler's two behaviours. Its flame ray burns both a zombie and the player
 * standing in its cone, and flint and steel used on it primes it to blow up in one explosion of
 * radius 3 within 25 ticks. Explosions are caught by a listener for Forge's ExplosionEvent.Start
 * on the global event bus, and the animation is checked in TestWorld's log.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlameCrawlerTest {
    @TempDir
    Path runDir;

    /**
     * Burnt means both below m_21233_ health and on fire, so fire with no damage, or damage with
     * no fire, does not count.
     */
    private static boolean burnt(LivingEntity entity) {
        return entity.m_21223_() < entity.m_21233_() && entity.isOnFire();
    }

    @Test
    void flameRayBurnsWhatItCovers() {
        TestWorld world = TestWorld.start(runDir);
        FlameCrawler crawler = world.spawn(ModEntities.FLAME_CRAWLER.get(), 0, 0, -6);
        // Whichever of the two it targets, the other stands in the ray's cone in front of it.
        LivingEntity zombie = world.spawn(EntityType.ZOMBIE, 0, 0, -3);
        assertTrue(world.tickUntil(120, () -> burnt(zombie) && burnt(world.player)));
        // The log line names this crawler's id and the flamethrower action, tying the burns to
        // that action.
        assertTrue(world.log().contains("anim " + crawler.m_19879_() + " action flamethrower"));
    }

    @Test
    void detonatesWhenPrimedByFlintAndSteel() {
        TestWorld world = TestWorld.start(runDir);
        List<Vec3> explosions = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(ExplosionEvent.Start.class, start -> {
            // Only explosions of radius 3 are recorded, so other explosions do not count toward
            // the single one expected.
            if (start.getExplosion().getRadius() == 3.0F) {
                explosions.add(start.getExplosion().getPosition());
            }
        });
        FlameCrawler lit = world.spawn(ModEntities.FLAME_CRAWLER.get(), 40, 0, 0);
        ItemStack flint = world.hold(Items.f_42409_);
        world.player.interactOn(lit, InteractionHand.MAIN_HAND);
        assertTrue(lit.isDetonationPrimed());
        // Priming costs the flint and steel one point of durability.
        assertEquals(1, flint.getDamageValue());
        assertTrue(world.tickUntil(25, lit::m_213877_));
        assertEquals(1, explosions.size());
    }
}
