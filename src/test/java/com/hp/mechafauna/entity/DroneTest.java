/*
 * Checks the two drones: the wild MechanicalDrone, and the MilitaryDrone that the player calls
 * with FireSupportPayload while wearing the mech helmet. The burst helper waits for a shooter's
 * next "gun" action and counts the distinct cyan bolts it fires during that action. Other tests
 * check the wild drone's height above the ground, an owned drone's escort and 400-tick life, and
 * the order in which a guarding drone picks targets.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.network.FireSupportPayload;
import com.hp.mechafauna.network.ModNetwork;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DroneTest {
    @TempDir
    Path runDir;

    /** Cyan bolts the shooter fires in its next gun action (one that starts from now on). */
    private static int burst(TestWorld world, AnimatedHostileMob shooter) {
        // Waits first for any action already under way to end, so a gun action is never counted
        // from partway through.
        assertTrue(world.tickUntil(40, () -> shooter.getActiveAction() == null));
        assertTrue(world.tickUntil(200, () -> "gun".equals(shooter.getActiveAction())));
        // The value is compared with 17 * 17 = 289, so the target must be within 17 blocks when
        // the action starts.
        assertTrue(shooter.m_20280_(shooter.m_5448_()) <= 17.0 * 17.0);
        // Bolt ids go into a set because the same bolt is seen on every tick it lives.
        Set<Integer> bolts = new HashSet<>();
        while ("gun".equals(shooter.getActiveAction())) {
            world.tick(1);
            for (MechProjectile bolt : world.all(MechProjectile.class)) {
                if (bolt.m_19749_() == shooter && bolt.isCyanLaserTracer()) {
                    bolts.add(bolt.m_19879_());
                }
            }
        }
        return bolts.size();
    }

    @Test
    void wildDroneComesDownAndFiresBursts() {
        TestWorld world = TestWorld.start(runDir);
        // A wall behind the player keeps the bolts' knockback from pushing it out of the drone's range.
        for (int x = -2; x <= 2; x++) {
            world.level.setBlock(new BlockPos(x, 0, 1), Blocks.STONE.defaultBlockState());
        }
        MechanicalDrone drone = world.spawn(ModEntities.MECHANICAL_DRONE.get(), 0, 8, -12);
        assertTrue(world.tickUntil(100, () -> drone.m_20186_() <= 3.0));
        // Shots at action ticks 5, 8, ..., 29 give (29 - 5) / 3 + 1 = 9 bolts.
        assertEquals(9, burst(world, drone), "a shot at action ticks 5, 8, ... 29");
        assertTrue(world.player.m_21223_() < 20.0F);
    }

    @Test
    void wildDroneKeepsUnderThreeBlocksAboveTheGroundBelowIt() {
        TestWorld world = TestWorld.start(runDir);
        // A wide floor with its top at y = 3 (the ceiling over it is 6), and the player on a slab at y = 10.
        BlockState stone = Blocks.STONE.defaultBlockState();
        for (int x = -25; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                world.level.setBlock(new BlockPos(x, 2, z), stone);
                // The layer at y 9 is stone only in the 3 by 3 square under the player and air
                // everywhere else.
                world.level.setBlock(new BlockPos(x, 9, z), Math.abs(x) <= 1 && Math.abs(z) <= 1 ? stone
                        : Blocks.f_50016_.defaultBlockState());
            }
        }
        world.player.m_6021_(0.5, 10, 0.5);
        MechanicalDrone drone = world.spawn(ModEntities.MECHANICAL_DRONE.get(), -17.5, 5.5, 0.5);
        // One-element arrays let the lambda keep the highest y seen and whether the drone fired.
        double[] highest = {0.0};
        boolean[] fired = {false};
        world.tickUntil(200, () -> {
            highest[0] = Math.max(highest[0], drone.m_20186_());
            fired[0] |= world.all(MechProjectile.class).stream().anyMatch(bolt -> bolt.m_19749_() == drone);
            // Returning false makes tickUntil run all 200 ticks.
            return false;
        });
        assertTrue(fired[0]);
        // It climbs after its target up to 3 above the floor (plus overshoot), not to the target's 10, nor is it
        // pulled down to 3 above y = 0.
        assertTrue(highest[0] > 5.8 && highest[0] < 7.0, "highest " + highest[0]);
    }

    @Test
    void unownedMilitaryDroneFightsWithItsGun() {
        TestWorld world = TestWorld.start(runDir);
        MilitaryDrone drone = world.spawn(ModEntities.MILITARY_DRONE.get(), 0, 2, 0);
        LivingEntity zombie = world.spawn(EntityType.ZOMBIE, 0, 0, 8);
        // It has no target goal of its own when unowned: the zombie is handed to it as a target goal would.
        drone.m_6710_(zombie);
        int bolts = burst(world, drone);
        // Six bolts per shot tick, so the total must be a positive multiple of six.
        assertTrue(bolts >= 6 && bolts % 6 == 0, "six barrels at each of action ticks 5, 8, ...: " + bolts);
        assertTrue(zombie.m_21223_() < 20.0F);
        // The player's health staying at 20 shows the unowned drone never fired on it.
        assertEquals(20.0F, world.player.m_21223_());
    }

    @Test
    void ownedMilitaryDroneEscortsAndExpires() {
        TestWorld world = TestWorld.start(runDir);
        world.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.MECH_HELMET.get()));
        // The drone exists right after this call with no tick in between, so the payload is
        // handled at once.
        ModNetwork.CHANNEL.sendToServer(new FireSupportPayload());
        MilitaryDrone drone = world.all(MilitaryDrone.class).get(0);
        assertTrue(drone.isOwnedBy(world.player));
        int age = 0;
        boolean escorted = false;
        // Moving the player 12 blocks away makes the drone close in to within 3 blocks (squared
        // distance 9) to count as escorting.
        world.player.m_6021_(12, 0, 0);
        while (!drone.m_213877_() && age < 500) {
            world.tick(1);
            age++;
            assertNotSame(world.player, drone.m_5448_());
            escorted |= drone.m_20280_(world.player) <= 9.0;
        }
        assertTrue(escorted);
        // The drone is removed on exactly its 400th tick; the 500 bound only stops a loop that
        // would otherwise run on.
        assertEquals(400, age);
    }

    @Test
    void guardPicksWhatAttacksTheOwnerThenWhatTheOwnerAttacksThenTheNearest() {
        TestWorld world = TestWorld.start(runDir);
        ServerPlayer owner = world.player;
        MilitaryDrone drone = world.spawn(ModEntities.MILITARY_DRONE.get(), 0, 2, 0);
        drone.setOwner(owner);
        drone.limitLife(400);
        // The zombies are 3, 10 and 12 blocks from the drone, so the first pick can only be
        // explained by distance.
        LivingEntity nearest = world.spawn(EntityType.ZOMBIE, 3, 0, 0);
        LivingEntity hit = world.spawn(EntityType.ZOMBIE, 0, 0, 10);
        LivingEntity attacker = world.spawn(EntityType.ZOMBIE, -12, 0, 0);
        // Another player hitting the owner is never a target.
        ServerPlayer other = new ServerPlayer(world.level, new GameProfile(UUID.randomUUID(), "Other"));
        owner.m_6469_(owner.m_269291_().m_269075_(other), 1.0F);
        // Two ticks after each hit give the drone time to pick again.
        world.tick(2);
        assertSame(nearest, drone.m_5448_());
        // A zombie the owner hits outranks the nearest one.
        hit.m_6469_(owner.m_269291_().m_269075_(owner), 1.0F);
        world.tick(2);
        assertSame(hit, drone.m_5448_());
        // A zombie that hits the owner outranks both others.
        owner.m_6469_(owner.m_269291_().m_269333_(attacker), 2.0F);
        world.tick(2);
        assertSame(attacker, drone.m_5448_());
    }
}
