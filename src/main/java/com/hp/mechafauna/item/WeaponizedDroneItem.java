/*
 * Spawns a MechanicalDrone owned by the user, placed ahead of them using the x and z parts of
 * their look vector, and consumes one item unless the player's f_35937_ flag is set. On the client
 * it only returns a result, and a failed creation, a blocked spot or a refused spawn returns the
 * stack unchanged.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class WeaponizedDroneItem extends Item {

    public WeaponizedDroneItem() {
        super(new Properties()
            .m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        MechanicalDrone drone = ModEntities.MECHANICAL_DRONE.get().m_20615_(serverLevel);
        if (drone == null) {
            return InteractionResultHolder.m_19100_(stack);
        }

        drone.setOwner(player);
        // The look vector is not flattened. Looking straight down gives near-zero x and z, so the
        // drone appears almost directly above the player rather than 2.5 blocks ahead.
        drone.m_7678_(player.m_20185_() + player.m_20154_().f_82479_ * 2.5,
            player.m_20186_() + 0.7,
            player.m_20189_() + player.m_20154_().f_82481_ * 2.5,
            player.m_146908_(),
            0.0f);
        // The collision check comes first, so a drone with no room is never added.
        if (!serverLevel.m_45756_(drone, drone.m_20191_()) || !serverLevel.m_7967_(drone)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, false);
    }
}
