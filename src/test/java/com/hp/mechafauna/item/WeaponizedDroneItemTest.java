/*
 * Tests the weaponized drone item. Use spawns a MechanicalDrone owned by the player, with isNoAi
 * set, at z 2.5. The player mounts it by interacting with it. While a client key is held for 20
 * ticks, it fires cyan tracer bolts, one every 4 ticks, hits the aimed zombie and logs a gun
 * action animation. A DroneControlPayload about a drone the sender owns but does not ride leaves
 * its height unchanged and logs no gun action.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.network.DroneControlPayload;
import com.hp.mechafauna.network.ModNetwork;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeaponizedDroneItemTest {
    @TempDir
    Path runDir;

    /** A zombie standing still 12 blocks ahead, the player looking at its middle. */
    private static Zombie aimAtZombie(TestWorld world, Player pilot) {
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, pilot.m_20185_(), 0, 12);
        double eyeY = pilot.m_20188_();
        // The angle is atan2 of the drop from eye height to y 1.0 over the horizontal distance to
        // z 12; for example, eyeY 2.5 at z 0 gives atan2(1.5, 12) ≈ 7.1 degrees.
        pilot.m_146926_((float) Math.toDegrees(Math.atan2(eyeY - 1.0, 12 - pilot.m_20189_())));
        return zombie;
    }

    /** Ticks, collecting the ids of every cyan bolt alive meanwhile. */
    private static Set<Integer> boltsDuring(TestWorld world, int ticks) {
        // A set of ids counts a bolt that stays alive over several ticks only once.
        Set<Integer> bolts = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            world.all(MechProjectile.class).stream().filter(MechProjectile::isCyanLaserTracer)
                    .forEach(bolt -> bolts.add(bolt.m_19879_()));
        }
        return bolts;
    }

    @Test
    void pilotedDroneFiresAtTheAimedHostile() {
        TestWorld world = TestWorld.start(runDir);
        world.hold(ModItems.WEAPONIZED_DRONE.get());
        assertEquals(InteractionResult.CONSUME, world.use());
        MechanicalDrone drone = world.all(MechanicalDrone.class).get(0);
        assertTrue(drone.isOwnedBy(world.player) && drone.isNoAi());
        assertEquals(2.5, drone.m_20189_(), 1.0E-6);

        world.player.interactOn(drone, InteractionHand.MAIN_HAND);
        assertSame(drone, world.player.m_20202_());
        // The player is already riding the drone here, so the key press below goes to the piloted
        // drone.
        world.tick(30);

        Zombie zombie = aimAtZombie(world, world.player);
        world.client.pressKey(world.client.f_91066_.f_92096_);
        // Holding the key for 20 ticks at one bolt per 4 ticks gives 20 / 4 = 5 distinct bolts.
        Set<Integer> bolts = boltsDuring(world, 20);
        world.client.releaseKey(world.client.f_91066_.f_92096_);
        assertEquals(5, bolts.size(), "one bolt every 4 ticks");
        assertTrue(zombie.m_21223_() < 20.0F, "the aimed zombie is hit");
        assertTrue(world.log().contains("anim " + drone.m_19879_() + " action gun"));
    }

    @Test
    void payloadsForADroneTheSenderDoesNotPilotChangeNothing() {
        TestWorld world = TestWorld.start(runDir);
        // The drone is spawned directly and given an owner, but nobody rides it.
        MechanicalDrone mine = world.spawn(ModEntities.MECHANICAL_DRONE.get(), -5, 0.7, 2.5);
        mine.setOwner(world.player);
        world.tick(2);
        // height is taken after two ticks, so the payload's effect, if any, is compared from this
        // point.
        double height = mine.m_20186_();

        // The payload names the drone the sender owns; since the sender does not pilot it, 12
        // ticks later its height must be the same and no line ending in "action gun" may be
        // logged.
        ModNetwork.CHANNEL.sendToServer(new DroneControlPayload(mine.m_19879_(), true, false, true));
        world.tick(12);
        assertEquals(height, mine.m_20186_(), 1.0E-6);
        assertTrue(world.log().stream().noneMatch(line -> line.endsWith("action gun")));
    }
}
