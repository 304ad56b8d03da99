/*
 * Checks how hostile mechs pick targets. A mechanical wolf hit by a mechanical spider does not
 * turn on it, while a zombie spawned nearby becomes the target of both and gets hurt. Everything
 * is placed around x 100 so the player at the origin never competes as a target.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnimatedHostileMobTest {
    @TempDir
    Path runDir;

    @Test
    void hostileMechsLeaveEachOtherAloneAndAttackOtherMonsters() {
        TestWorld world = TestWorld.start(runDir);
        // Far from the player (beyond their follow ranges).
        MechanicalWolf wolf = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 100, 0, 0);
        MechanicalSpider spider = world.spawn(ModEntities.MECHANICAL_SPIDER.get(), 103, 0, 0);
        world.tick(1);
        wolf.m_6469_(world.level.damageSources().m_269333_(spider), 1.0F);
        // The spider is recorded against the wolf, so the null target 60 ticks later is not a hit
        // that went unnoticed.
        assertEquals(spider, wolf.m_21188_());
        world.tick(60);
        assertNull(wolf.m_5448_(), "no retaliation against a mech");

        LivingEntity zombie = (LivingEntity) world.spawn(
                BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation("minecraft:zombie")), 110, 0, 0);
        boolean wolfTargeted = false;
        boolean spiderTargeted = false;
        // Runs until both mechs have targeted the zombie and its health is under 20, or until 300
        // ticks have passed.
        for (int i = 0; i < 300 && !(wolfTargeted && spiderTargeted && zombie.m_21223_() < 20.0F); i++) {
            world.tick(1);
            for (Mob mech : new Mob[] {wolf, spider}) {
                // Checked every tick: a mech may have no target, but never one other than the
                // zombie.
                assertTrue(mech.m_5448_() == null || mech.m_5448_() == zombie, "only the zombie is a target");
            }
            // The flags use |=, so a target seen once still counts if it is lost later.
            wolfTargeted |= wolf.m_5448_() == zombie;
            spiderTargeted |= spider.m_5448_() == zombie;
        }
        assertTrue(wolfTargeted && spiderTargeted);
        assertTrue(zombie.m_21223_() < 20.0F, "attacked");
    }
}
