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
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeaponizedDroneItemTest {
    @TempDir
    Path runDir;

    /** A zombie standing still 12 blocks ahead, the player looking at its middle. */
    private static Zombie aimAtZombie(TestWorld world, Player pilot) {
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, pilot.m_20185_(), 0, 12);
        double eyeY = pilot.m_20188_();
        pilot.m_146926_((float) Math.toDegrees(Math.atan2(eyeY - 1.0, 12 - pilot.m_20189_())));
        return zombie;
    }

    /** Ticks, collecting the ids of every cyan bolt alive meanwhile. */
    private static Set<Integer> boltsDuring(TestWorld world, int ticks) {
        Set<Integer> bolts = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            world.all(MechProjectile.class).stream().filter(MechProjectile::isCyanLaserTracer)
                    .forEach(bolt -> bolts.add(bolt.m_19879_()));
        }
        return bolts;
    }

    @Test
    void pilotedDroneAscendsAndFiresAtTheAimedHostile() {
        TestWorld world = TestWorld.start(runDir);
        world.hold(ModItems.WEAPONIZED_DRONE.get());
        assertEquals(InteractionResult.CONSUME, world.use());
        MechanicalDrone drone = world.all(MechanicalDrone.class).get(0);
        assertTrue(drone.isOwnedBy(world.player) && drone.isNoAi());
        assertEquals(2.5, drone.m_20189_(), 1.0E-6);

        world.player.interactOn(drone, InteractionHand.MAIN_HAND);
        assertSame(drone, world.player.m_20202_());
        world.press(world.client.f_91066_.f_92089_, 10);
        assertTrue(drone.m_20186_() > 2.0, "ascended to " + drone.m_20186_());
        world.tick(30);

        Zombie zombie = aimAtZombie(world, world.player);
        world.client.pressKey(world.client.f_91066_.f_92096_);
        Set<Integer> bolts = boltsDuring(world, 20);
        world.client.releaseKey(world.client.f_91066_.f_92096_);
        assertEquals(5, bolts.size(), "one bolt every 4 ticks");
        assertTrue(zombie.m_21223_() < 20.0F, "the aimed zombie is hit");
        assertTrue(world.log().contains("anim " + drone.m_19879_() + " action gun"));

        world.tick(10);
        world.client.mouseButton(0, true);
        int clicked = boltsDuring(world, 8).size();
        world.client.mouseButton(0, false);
        assertTrue(clicked >= 2, "the left button fires too: " + clicked);

        world.client.pressKey(world.client.f_91066_.f_92096_);
        world.tick(2);
        world.player.stopRiding();
        world.tick(8);
        assertTrue(boltsDuring(world, 12).isEmpty(), "dismounting releases the trigger");
        world.client.releaseKey(world.client.f_91066_.f_92096_);
    }

    @Test
    void payloadsForDronesTheSenderDoesNotPilotChangeNothing() {
        TestWorld world = TestWorld.start(runDir);
        Player other = FakePlayerFactory.get(world.level, new GameProfile(UUID.randomUUID(), "other"));
        other.m_7678_(5, 0, 0, 0, 0);
        MechanicalDrone theirs = world.spawn(ModEntities.MECHANICAL_DRONE.get(), 5, 0.7, 2.5);
        theirs.setOwner(other);
        other.m_20329_(theirs);
        MechanicalDrone mine = world.spawn(ModEntities.MECHANICAL_DRONE.get(), -5, 0.7, 2.5);
        mine.setOwner(world.player);
        world.tick(2);
        aimAtZombie(world, other);
        double height = theirs.m_20186_();

        ModNetwork.CHANNEL.sendToServer(new DroneControlPayload(theirs.m_19879_(), true, false, true));
        ModNetwork.CHANNEL.sendToServer(new DroneControlPayload(mine.m_19879_(), true, false, true));
        assertTrue(boltsDuring(world, 12).isEmpty());
        assertEquals(height, theirs.m_20186_(), 1.0E-6);
        assertTrue(world.log().stream().noneMatch(line -> line.endsWith("action gun")));
    }
}
