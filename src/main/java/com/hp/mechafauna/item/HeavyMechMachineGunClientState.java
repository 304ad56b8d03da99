/*
 * Client-side check of whether any living entity in the loaded client world is currently using
 * this exact stack; with no world loaded it returns false.
 */
package com.hp.mechafauna.item;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

final class HeavyMechMachineGunClientState {
    private HeavyMechMachineGunClientState() {}

    static boolean isFiring(final ItemStack stack) {
        final Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return false;
        for (final Entity entity : minecraft.f_91073_.m_104735_()) {
            // The == comparison is on object identity, so a different stack with equal contents
            // does not count as firing.
            if (entity instanceof final LivingEntity living
                    && living.m_6117_() && living.m_21211_() == stack) {
                return true;
            }
        }
        return false;
    }
}
