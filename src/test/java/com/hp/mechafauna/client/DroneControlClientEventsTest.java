/*
 * Drives a player piloting a MechanicalDrone through client input and checks the
 * DroneControlPayload lines the world logs. pilot launches a drone and boards it empty-handed.
 * packets reduces each logged payload for that drone to three booleans. The first test expects a
 * packet on boarding, on each change of jump or attack, and one more on leaving. It also expects
 * the drone to climb while jump is held. The second expects a left click while piloting to stay
 * off the attack mapping and show up as firing instead.
 */
package com.hp.mechafauna.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DroneControlClientEventsTest {
    @TempDir
    Path runDir;

    /** Launches an owned drone with the item and boards it with an empty hand, as a player does. */
    private static MechanicalDrone pilot(TestWorld world) {
        world.hold(ModItems.WEAPONIZED_DRONE.get());
        world.use();
        // The first MechanicalDrone listed is taken as the one the use just launched.
        MechanicalDrone drone = world.all(MechanicalDrone.class).get(0);
        // Holding ItemStack.EMPTY's item leaves the hand empty, which is how boarding is done
        // here.
        world.hold(ItemStack.EMPTY.m_41720_());
        world.player.interactOn(drone, InteractionHand.MAIN_HAND);
        assertTrue(world.player.m_20202_() == drone);
        return drone;
    }

    /** The DroneControlPayloads the server received for this drone so far, as "ascend descend firing". */
    private static List<String> packets(TestWorld world, MechanicalDrone drone) {
        // A line such as "packet DroneControlPayload[entityId=5, ascend=true, descend=false,
        // firing=false]" loses this prefix and the closing "]". Then every "name=" and comma goes,
        // leaving "true false false".
        String prefix = "packet DroneControlPayload[entityId=" + drone.m_19879_() + ", ";
        return world.log().stream().filter(line -> line.startsWith(prefix))
                .map(line -> line.substring(prefix.length(), line.length() - 1)
                        .replaceAll("[a-z]+=", "").replace(",", "")).toList();
    }

    @Test
    void pilotingSendsTheControlsOnlyWhenTheyChangeAndOneReleaseOnLeaving() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalDrone drone = pilot(world);
        KeyMapping jump = world.client.f_91066_.f_92089_;
        KeyMapping attack = world.client.f_91066_.f_92096_;
        world.tick(3);
        // Three ticks after boarding give one all-false packet, not one per tick.
        assertEquals(List.of("false false false"), packets(world, drone));

        world.client.pressKey(jump);
        double y = drone.m_20186_();
        world.tick(5);
        assertEquals(List.of("false false false", "true false false"), packets(world, drone));
        assertTrue(drone.m_20186_() > y + 0.5, "the server drone climbs");

        world.client.releaseKey(jump);
        world.press(attack, 5);
        world.tick(2);
        assertEquals(List.of("false false false", "true false false", "false false true", "false false false"),
                packets(world, drone));
        // Holding attack for five ticks starts the gun action exactly once.
        assertEquals(1, world.log().stream().filter(line -> line.equals("anim " + drone.m_19879_() + " action gun")).count());

        world.player.stopRiding();
        world.tick(5);
        // Leaving adds exactly one more packet, the fifth, and it is all false.
        assertEquals(5, packets(world, drone).size());
        assertEquals("false false false", packets(world, drone).get(4));
    }

    @Test
    void aLeftClickWhilePilotingFiresTheDroneInsteadOfAttacking() {
        TestWorld world = TestWorld.start(runDir);
        KeyMapping attack = world.client.f_91066_.f_92096_;
        // Before boarding, a left click does register on the attack mapping: m_90857_() and
        // m_90859_() are both true.
        world.client.mouseButton(0, true);
        assertTrue(attack.m_90857_());
        assertTrue(attack.m_90859_());
        world.client.mouseButton(0, false);

        MechanicalDrone drone = pilot(world);
        world.tick(1);
        world.client.mouseButton(0, true);
        // While piloting, the same click leaves both false, yet the packets that follow show
        // firing turning true and then false.
        assertFalse(attack.m_90857_());
        assertFalse(attack.m_90859_());
        world.tick(1);
        world.client.mouseButton(0, false);
        assertFalse(attack.m_90859_());
        world.tick(1);
        assertEquals(List.of("false false false", "false false true", "false false false"), packets(world, drone));
    }
}
