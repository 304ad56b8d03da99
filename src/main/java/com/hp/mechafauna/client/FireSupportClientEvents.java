/*
 * Runs on the client at the end of each client tick. For each queued press of
 * ModKeyMappings.FIRE_SUPPORT it sends one FireSupportPayload to the server. Nothing is sent while
 * f_91074_ or m_91403_ is null.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.Mechafauna;
import com.hp.mechafauna.network.FireSupportPayload;
import com.hp.mechafauna.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Mechafauna.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FireSupportClientEvents {
    private FireSupportClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91403_() == null) {
            return;
        }
        // A while loop drains every queued press, so two presses within one tick send two packets.
        while (ModKeyMappings.FIRE_SUPPORT.m_90859_()) {
            ModNetwork.CHANNEL.sendToServer(new FireSupportPayload());
        }
    }
}
