/*
 * Carries a player's drone input, which is a target entity id plus ascend, descend and fire flags,
 * from client to server, and applies it to a MechanicalDrone. encode and decode must write and
 * read the four fields in the same order. handle acts only for the drone's owner.
 */
package com.hp.mechafauna.network;

import com.hp.mechafauna.entity.MechanicalDrone;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public record DroneControlPayload(int entityId, boolean ascend, boolean descend, boolean firing) {

    public static void encode(DroneControlPayload payload, FriendlyByteBuf buffer) {
        // The id is written with m_130130_ and read back in decode with m_130242_. Changing one
        // without the other shifts every boolean read after it.
        buffer.m_130130_(payload.entityId());
        buffer.writeBoolean(payload.ascend());
        buffer.writeBoolean(payload.descend());
        buffer.writeBoolean(payload.firing());
    }

    public static DroneControlPayload decode(FriendlyByteBuf buffer) {
        return new DroneControlPayload(buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(DroneControlPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            Entity entity = player.m_284548_().m_6815_(payload.entityId());
            if (entity instanceof MechanicalDrone drone && drone.isOwnedBy(player)) {
                if (player.m_20202_() == drone && drone.m_6688_() == player) {
                    drone.setManualControls(payload.ascend(), payload.descend(), payload.firing());
                } else if (!payload.ascend() && !payload.descend() && !payload.firing()) {
                    drone.setManualControls(false, false, false);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
