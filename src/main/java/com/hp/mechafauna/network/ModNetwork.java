/*
 * Creates the mod's single network channel and registers its two client-to-server messages on it.
 * register must run before either message is sent. The discriminators 0 and 1 must stay unique and
 * be the same on both sides.
 */
package com.hp.mechafauna.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both version predicates accept the other side only when its version string equals "1".
     * Changing the constant therefore makes peers that still use the old value incompatible.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("mechafauna", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ModNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(
                0,
                DroneControlPayload.class,
                DroneControlPayload::encode,
                DroneControlPayload::decode,
                DroneControlPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        CHANNEL.registerMessage(
                1,
                FireSupportPayload.class,
                FireSupportPayload::encode,
                FireSupportPayload::decode,
                FireSupportPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }
}
