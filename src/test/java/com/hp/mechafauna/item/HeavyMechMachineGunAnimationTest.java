/*
 * Checks the client-side state of the gun's "fire" animation controller. While the gun is only
 * held it plays the idle animation. After use starts it loops the fire animation. One tick after
 * the server player releases the gun it returns to idle. The fireController helper renders the
 * player, then reads the controller for the client player's main-hand stack.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.bernie.geckolib.animatable.GeoItem;

class HeavyMechMachineGunAnimationTest {
    @TempDir
    Path runDir;

    /** Renders the player (its held gun) and returns what the gun's fire controller plays on the client. */
    private static String fireController(TestWorld world) {
        world.client.render(world.player.m_19879_());
        // Reads the client player's copy of the stack, not the server's, because the controller
        // belongs to the client-side instance cache.
        ItemStack clientStack = world.client.f_91074_.m_21120_(InteractionHand.MAIN_HAND);
        HeavyMechMachineGunItem gun = (HeavyMechMachineGunItem) clientStack.m_41720_();
        // The manager is looked up by the stack's GeoItem id, so the stack needs an id before this
        // lookup works.
        return gun.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(clientStack))
                .getAnimationControllers().get("fire").getCurrentAnimationName();
    }

    @Test
    void theFireControllerLoopsTheFireAnimationWhileTheGunIsUsed() {
        TestWorld world = TestWorld.start(runDir);
        ItemStack gun = world.hold(ModItems.HEAVY_MECH_MACHINE_GUN.get());
        // One tick gives the held stack a GeoItem id other than Long.MAX_VALUE, which the lookup
        // in fireController depends on.
        world.tick(1);
        assertTrue(GeoItem.getId(gun) != Long.MAX_VALUE);
        assertEquals("animation.heavy_mech_machine_gun.idle", fireController(world));

        world.use();
        // Three ticks let the use reach the client, where m_6117_ then holds for the client
        // player.
        world.tick(3);
        assertTrue(world.client.f_91074_.m_6117_());
        assertEquals("animation.heavy_mech_machine_gun.fire", fireController(world));

        world.player.releaseUsingItem();
        // The release happens on the server player; one tick carries it to the client, where the
        // controller is back at idle.
        world.tick(1);
        assertEquals("animation.heavy_mech_machine_gun.idle", fireController(world));
    }
}
