/*
 * Turns local input into drone pilot controls on the client. At the end of each client tick it
 * reads ascend, descend and fire, applies them to the ridden drone at once, and sends a
 * DroneControlPayload to the server only when the drone id or any flag changes. The static last*
 * fields hold the state last sent. mouseFiring is shared with the mouse handler, which sets it on
 * left press and clears it on release while stopping vanilla from acting on that click.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.Mechafauna;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.network.DroneControlPayload;
import com.hp.mechafauna.network.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = Mechafauna.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DroneControlClientEvents {
    /**
     * -1 means no drone is being piloted. It is the flag that triggers the one-time release
     * packet.
     */
    private static int lastDroneId = -1;
    private static boolean lastAscend;
    private static boolean lastDescend;
    private static boolean lastFiring;
    /**
     * Written by onMouseButton and read in onClientTick. The tick reads it after the mouse event
     * has already updated it.
     */
    private static boolean mouseFiring;

    private DroneControlClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase stops controls from being sampled and sent twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Control ends when there is no player, when the m_20202_ result is not a MechanicalDrone,
        // or when the drone is not owned by this player.
        if (player == null || !(player.m_20202_() instanceof MechanicalDrone drone) || !drone.isOwnedBy(player)) {
            // No longer piloting: tell the server to release all controls once
            if (lastDroneId != -1) {
                // The packet is skipped when m_91403_ is null, but the state below is still reset,
                // so the release is tried only once.
                if (minecraft.m_91403_() != null) {
                    ModNetwork.CHANNEL.sendToServer(new DroneControlPayload(lastDroneId, false, false, false));
                }
                lastDroneId = -1;
                lastAscend = false;
                lastDescend = false;
                lastFiring = false;
                mouseFiring = false;
            }
            return;
        }

        // With a screen open, every control reads false, so typing in a menu never moves or fires
        // the drone.
        boolean noScreenOpen = minecraft.f_91080_ == null;
        boolean ascend = noScreenOpen && minecraft.f_91066_.f_92089_.m_90857_();
        // Descend is read straight from GLFW as the left Control key in the current window's
        // handle, not through a key mapping.
        boolean descend = noScreenOpen
                && GLFW.glfwGetKey(minecraft.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS;
        boolean firing = noScreenOpen && (mouseFiring || minecraft.f_91066_.f_92096_.m_90857_());
        // Applied locally every tick, whether or not a packet is sent below.
        drone.setManualControls(ascend, descend, firing);

        // Only send a packet when the control state changes
        if (lastDroneId != drone.m_19879_()
                || ascend != lastAscend
                || descend != lastDescend
                || firing != lastFiring) {
            if (minecraft.m_91403_() != null) {
                ModNetwork.CHANNEL.sendToServer(new DroneControlPayload(drone.m_19879_(), ascend, descend, firing));
            }
            lastDroneId = drone.m_19879_();
            lastAscend = ascend;
            lastDescend = descend;
            lastFiring = firing;
        }
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Only the left button is handled; every other button passes through untouched.
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }

        boolean controllingDrone = minecraft.f_91074_ != null
                && minecraft.f_91074_.m_20202_() instanceof MechanicalDrone drone
                && drone.isOwnedBy(minecraft.f_91074_);
        // A press starts firing only while piloting an owned drone with no screen open. Otherwise
        // the click keeps its normal meaning.
        if (event.getAction() == GLFW.GLFW_PRESS) {
            if (!controllingDrone || minecraft.f_91080_ != null) {
                return;
            }
            mouseFiring = true;
            // Keep vanilla from treating the click as an attack
            KeyMapping.m_90837_(InputConstants.Type.MOUSE.m_84895_(event.getButton()), false);
            // Calls m_90859_ on the f_92096_ mapping until it returns false, so no queued press
            // from this click is left for vanilla to act on. The empty body is intended.
            while (minecraft.f_91066_.f_92096_.m_90859_()) {
            }
            event.setCanceled(true);
        } else if (event.getAction() == GLFW.GLFW_RELEASE) {
            // Cleared on every release, even when no longer piloting, so firing cannot stay stuck
            // on after leaving the drone.
            mouseFiring = false;
            if (controllingDrone && minecraft.f_91080_ == null) {
                KeyMapping.m_90837_(InputConstants.Type.MOUSE.m_84895_(event.getButton()), false);
                while (minecraft.f_91066_.f_92096_.m_90859_()) {
                }
                event.setCanceled(true);
            }
        }
    }
}
