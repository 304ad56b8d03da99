/*
 * Tests the prism core. Held in use, it steers a single PrismBeam that hurts and ignites what it
 * crosses. This includes the saucer's fore and aft missile parts but not its port gatling. The
 * beam turns with the player. Release ends the beam within 5 ticks and blocks use until 100 ticks
 * have passed. A use held for 100 ticks stops by itself and starts the same kind of cooldown.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.FlyingSaucerWeapon;
import com.hp.mechafauna.entity.PrismBeam;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrismCoreItemTest {
    @TempDir
    Path runDir;

    @Test
    void heldCoreSteersOneBeamThatBurnsWhatItCrossesThenCoolsDown() {
        TestWorld world = TestWorld.start(runDir);
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, 0, 0, 3);
        // The beam crosses the saucer's fore and aft missile parts, below its body.
        FlyingSaucerBoss saucer = world.spawnStill(ModEntities.FLYING_SAUCER_BOSS.get(), 0, 0, 10);
        world.hold(ModItems.PRISM_CORE.get());
        assertEquals(InteractionResult.CONSUME, world.use());
        // After 11 ticks, each missile part is at 80 - 3 × 4 = 68, which is three hits of 4.
        world.tick(11);
        assertEquals(1, world.all(PrismBeam.class).size());
        assertEquals(80.0F - 3 * 4.0F, saucer.getWeaponHealth(FlyingSaucerWeapon.FORE_MISSILE.ordinal()), 1.0E-4);
        assertEquals(80.0F - 3 * 4.0F, saucer.getWeaponHealth(FlyingSaucerWeapon.AFT_MISSILE.ordinal()), 1.0E-4);
        // The port gatling keeps its full 80 because the beam does not cross it.
        assertEquals(80.0F, saucer.getWeaponHealth(FlyingSaucerWeapon.PORT_GATLING.ordinal()), 1.0E-4);
        assertTrue(zombie.m_21223_() < 20.0F && zombie.isOnFire() && saucer.isOnFire());

        world.player.m_146922_(-90.0F);
        // One tick after the player turns, there is still one beam, now at yaw -90, so the beam is
        // turned rather than replaced.
        world.tick(1);
        assertEquals(1, world.all(PrismBeam.class).size());
        assertEquals(-90.0F, world.all(PrismBeam.class).get(0).getBeamYaw(), 1.0E-3);

        world.player.releaseUsingItem();
        // The cooldown starts at release, so an immediate use fails.
        assertEquals(InteractionResult.FAIL, world.use());
        world.tick(5);
        assertTrue(world.all(PrismBeam.class).isEmpty());
        world.tick(95);
        // 5 + 95 = 100 ticks after release, use succeeds again.
        assertEquals(InteractionResult.CONSUME, world.use());
    }

    @Test
    void firingStopsAtOneHundredTicksAndCoolsDown() {
        TestWorld world = TestWorld.start(runDir);
        world.hold(ModItems.PRISM_CORE.get());
        world.use();
        // At 99 ticks the player is still using the core; the 100th tick ends the use.
        world.tick(99);
        assertTrue(world.player.m_6117_());
        world.tick(1);
        assertFalse(world.player.m_6117_());
        // Set during the player's tick, the cooldown has already counted that tick down.
        assertEquals(99, world.player.m_36335_().getRemaining(ModItems.PRISM_CORE.get()));
        assertEquals(InteractionResult.FAIL, world.use());
    }
}
