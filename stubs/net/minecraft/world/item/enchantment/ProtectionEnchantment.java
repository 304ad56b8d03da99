// Stand-in for Minecraft 1.20.1's ProtectionEnchantment (SRG names): only the members Mechafauna calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.LivingEntity;

public final class ProtectionEnchantment {
    private ProtectionEnchantment() {
    }

    /** Blast protection would dampen the knockback; there are no enchantments here, so it passes unchanged. */
    public static double m_45135_(LivingEntity entity, double knockback) {
        return knockback;
    }
}
