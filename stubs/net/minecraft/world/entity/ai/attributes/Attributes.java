// Stand-in for Minecraft 1.20.1's Attributes (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health");
    public static final Attribute f_22277_ = register("generic.follow_range");
    public static final Attribute f_22278_ = register("generic.knockback_resistance");
    public static final Attribute f_22279_ = register("generic.movement_speed");
    public static final Attribute f_22280_ = register("generic.flying_speed");
    public static final Attribute ATTACK_DAMAGE = register("generic.attack_damage");
    public static final Attribute f_22284_ = register("generic.armor");
    public static final Attribute ARMOR_TOUGHNESS = register("generic.armor_toughness");
    public static final Attribute f_22288_ = register("horse.jump_strength");

    private Attributes() {
    }

    private static Attribute register(String name) {
        // Vanilla registers ranged attributes with defaults and bounds; these hold only a
        // description id, so nothing clamps.
        return BuiltInRegistries.ATTRIBUTE.register(new ResourceLocation("minecraft", name),
                new Attribute("attribute.name." + name));
    }
}
