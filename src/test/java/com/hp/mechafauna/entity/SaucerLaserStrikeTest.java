/*
 * Checks the strike that the chestplate's fire support places at the player. The beam starts 16
 * blocks above the player's feet and hits straight below. It charges for 29 ticks with a sound at
 * the beam origin. On tick 30 it strikes and ignites what stands under the beam but leaves the
 * player alone. It is removed one tick after 120 ticks have run.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.item.FireSupport;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaucerLaserStrikeTest {
    @TempDir
    Path runDir;

    @Test
    void placedAtThePlayerItChargesStrikesDownOnWhatIsUnderTheBeamAndIsGoneAfterItsLifetime() {
        TestWorld world = TestWorld.start(runDir);
        // A whole-block position makes the expected beam origin (3, 16, 4) and impact (3, 0, 4)
        // exact.
        world.player.m_6034_(3.0D, 0.0D, 4.0D);
        // Half a block off the beam's centre, yet still counted as under the beam below;
        // spawnStill keeps it from walking out.
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, 3.5D, 0.0D, 4.5D);
        world.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.MECH_CHESTPLATE.get()));
        FireSupport.activate(world.player); // the chestplate's support: a strike placed at the player

        // The chestplate's support is the only thing placed, so the first strike in the world is
        // this one.
        SaucerLaserStrike strike = world.all(SaucerLaserStrike.class).get(0);
        assertEquals(new Vec3(3.0D, 16.0D, 4.0D), strike.getBeamOrigin());
        assertEquals(new Vec3(3.0D, 0.0D, 4.0D), strike.getImpact());
        // Ticks 1 to 29 are the charge: the sound is logged at the beam origin and the zombie is
        // still at 20.
        world.tick(29);
        assertTrue(world.log().contains("sound minecraft:block.beacon.activate at 3.00 16.00 4.00"), "charging");
        assertEquals(20.0F, zombie.m_21223_());

        // The 30th tick is the first one in which the zombie takes damage.
        world.tick(1);
        assertTrue(zombie.m_21223_() < 20.0F, "struck under the beam");
        assertTrue(zombie.isOnFire());
        assertEquals(20.0F, world.player.m_21223_(), "the player is spared");

        // 29 + 1 + 90 = 120 ticks have run and the strike still exists; it is gone only after tick
        // 121.
        world.tick(90);
        assertFalse(strike.m_213877_());
        world.tick(1);
        assertTrue(strike.m_213877_(), "gone after 120 ticks");
    }
}
