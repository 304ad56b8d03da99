/*
 * Checks two damage rules for mechanical mobs. laserAtPlayer builds a MechProjectile owned by a
 * wolf, places it 1.5 blocks east of the player moving west, adds it to the level and ticks once,
 * and then the laser must be gone. The first test fires four lasers one tick apart, so each laser
 * after the first reaches the player during the hurt cooldown left by the one before. The second
 * test shows that explosion damage is cut to the same result as a bite.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechDamageTest {
    @TempDir
    Path runDir;

    /** A cyan laser (3 damage) flying at the player (stopped from its knockback) from 1.5 blocks east. */
    private static void laserAtPlayer(TestWorld world, MechanicalWolf shooter, boolean bypass, boolean reinforced) {
        MechProjectile laser = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), world.level, shooter, false, true, 3.0F);
        // Both flags are set before the laser is added to the level, so they apply to its one hit.
        laser.setBypassHurtCooldown(bypass);
        laser.setReinforcedBulletDamage(reinforced);
        laser.m_6034_(world.player.m_20185_() + 1.5D, 1.0D, world.player.m_20189_());
        // A direction of -1 on x points the laser back west at the player.
        laser.m_6686_(-1.0D, 0.0D, 0.0D, 1.0F, 0.0F);
        world.level.m_7967_(laser);
        world.player.m_20256_(Vec3.f_82478_);
        world.tick(1);
        // A single tick must be enough for the laser to reach the player and be used up.
        assertTrue(laser.m_213877_(), "the laser hit");
    }

    @Test
    void damageTaggedBypassesCooldownPassesTheHurtCooldown() {
        TestWorld world = TestWorld.start(runDir);
        Player player = world.player;
        // The wolf only serves as the lasers' owner.
        MechanicalWolf wolf = world.spawnStill(ModEntities.MECHANICAL_WOLF.get(), 20, 0, 0);

        laserAtPlayer(world, wolf, false, false);
        // 20 − 3 = 17 after the first hit, with no cooldown running yet.
        assertEquals(17.0F, player.m_21223_());
        // This laser lands one tick after the last, inside the hurt cooldown, and still deals 3:
        // 17 − 3 = 14.
        laserAtPlayer(world, wolf, true, false);
        assertEquals(14.0F, player.m_21223_(), "mechafauna:military_drone bypasses the cooldown");
        laserAtPlayer(world, wolf, true, true);
        assertEquals(11.0F, player.m_21223_(), "mechafauna:reinforced_bullet bypasses the cooldown");
        // With no bypass flag, the cooldown started by the previous hit absorbs this laser, so
        // m_21223_ stays at 11.
        laserAtPlayer(world, wolf, false, false);
        assertEquals(11.0F, player.m_21223_(), "a plain laser does not");
    }

    @Test
    void mechanicalMobsTakeFortyPercentOfExplosionDamage() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalWolf explosion = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 10, 0, 0);
        MechanicalWolf bite = world.spawn(ModEntities.MECHANICAL_WOLF.get(), 10, 0, 10);
        MechanicalTank tank = world.spawn(ModEntities.MECHANICAL_TANK.get(), 30, 0, 0);
        DamageSources sources = world.level.damageSources();

        // 10 damage from the m_269036_ source, against 4 from the tank's m_269333_ source below;
        // since 10 × 0.4 = 4, the two totals only match if the first is cut to forty percent.
        explosion.m_6469_(sources.m_269036_(null, null), 10.0F);
        bite.m_6469_(sources.m_269333_(tank), 4.0F);
        // The bite must really hurt (below 26.0), so the equality cannot pass with both wolves
        // untouched.
        assertTrue(bite.m_21223_() < 26.0F);
        assertEquals(bite.m_21223_(), explosion.m_21223_());
    }
}
