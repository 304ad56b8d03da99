// Stand-in for Minecraft 1.20.1's DamageTypeTags (SRG names): only the members Mechafauna calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = tag("is_explosion");
    public static final TagKey<DamageType> BYPASSES_COOLDOWN = tag("bypasses_cooldown");
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> tag(String name) {
        return TagKey.create(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}
