/*
 * Checks the tank's cannon shot from start to finish. The test waits for the first MechProjectile
 * and checks its owner, the tank's target, and how far the shell appeared from where the tank
 * stood that tick (xo, yo, zo), which must match the scaled muzzle offset turned toward the
 * player. The shell's velocity must point at the centre of the player's box at speed 2.3. After
 * clearing the log, the test waits for the shell to be used up and checks that the direct hit was
 * logged before the explosion and that a size 2.7 particle was spawned.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechanicalTankTest {
    @TempDir
    Path runDir;

    /**
     * Returns the first MechProjectile in the world, or null; the tank is the only shooter spawned
     * here.
     */
    private static MechProjectile shell(TestWorld world) {
        return world.all(MechProjectile.class).stream().findFirst().orElse(null);
    }

    @Test
    void theTankTurnsItsTurretAndFiresAShellFromTheMuzzleThatHitsAndExplodes() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalTank tank = world.spawn(ModEntities.MECHANICAL_TANK.get(), 15, 0, 0);
        CompoundTag noReinforcements = new CompoundTag();
        // A 1000-tick SpiderSummonCooldown is longer than the up to 220 ticks this test runs.
        noReinforcements.m_128405_("SpiderSummonCooldown", 1000);
        tank.m_7378_(noReinforcements);

        assertTrue(world.tickUntil(200, () -> shell(world) != null));
        MechProjectile shell = shell(world);
        assertEquals(tank, shell.m_19749_());
        assertEquals(world.player, tank.m_5448_());
        // The cannon muzzle (0, 11.4, -22.95) of the placeholder model at scale 1.4422497, turned toward the player.
        // Where the tank stood when it fired (it moves on after the shot in the same tick).
        Vec3 fromTank = shell.m_20182_().m_82546_(new Vec3(tank.xo, tank.yo, tank.zo));
        // Horizontal offset: 22.95 / 16 × 1.4422497 ≈ 2.069 blocks, within 0.05.
        assertEquals(22.95D / 16.0D * 1.4422497D, fromTank.m_165924_(), 0.05D);
        // Vertical offset: (11.4 + 0.16) / 16 × 1.4422497 ≈ 1.042 blocks.
        assertEquals((11.4D + 0.16D) / 16.0D * 1.4422497D, fromTank.f_82480_, 0.05D);
        Vec3 toPlayer = world.player.m_20182_().m_82546_(tank.m_20182_());
        // The offset is flattened with y set to 0, then compared with the direction to the player;
        // a dot product above 0.999 allows about 2.6 degrees of error.
        assertTrue(fromTank.m_82542_(1, 0, 1).m_82541_().m_82526_(toPlayer.m_82541_()) > 0.999D);
        Vec3 aim = world.player.m_20191_().m_82399_().m_82546_(shell.m_20182_()).m_82541_();
        assertTrue(shell.m_20184_().m_82541_().m_82526_(aim) > 0.999D, "toward the player");
        assertEquals(2.3D, shell.m_20184_().m_82553_(), 1.0E-6D);

        // Clearing the log means the indexes below only count events that come after the shot.
        world.log().clear();
        assertTrue(world.tickUntil(20, shell::m_213877_));
        List<String> log = world.log();
        int hit = log.indexOf("entity event 2 of " + world.player.m_19879_());
        // If no explode line exists, indexOf("") gives -1, and the check below fails.
        int explosion = log.indexOf(log.stream().filter(line -> line.startsWith("game event explode")).findFirst().orElse(""));
        assertTrue(hit >= 0 && explosion > hit, "the direct hit, then the explosion: " + log);
        assertNotNull(log.stream().filter(line -> line.startsWith("particle mechafauna:scaled_explosion 2.7 ")).findFirst().orElse(null));
        // 20 − 8 = 12, so m_21223_ must be at most 12 after the direct hit alone.
        assertTrue(world.player.m_21223_() <= 12.0F, "at least the direct 8");
    }
}
