// Stand-in for Minecraft 1.20.1's Attributes (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0D);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0D);
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0D);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7D);
    public static final Attribute f_22280_ = register("generic.flying_speed", 0.4D);
    public static final Attribute ATTACK_DAMAGE = register("generic.attack_damage", 2.0D);
    public static final Attribute f_22284_ = register("generic.armor", 0.0D);
    public static final Attribute ARMOR_TOUGHNESS = register("generic.armor_toughness", 0.0D);
    public static final Attribute f_22288_ = register("horse.jump_strength", 0.7D);

    private Attributes() {
    }

    private static Attribute register(String name, double defaultValue) {
        return BuiltInRegistries.ATTRIBUTE.register(new ResourceLocation("minecraft", name),
                new Attribute("attribute.name." + name, defaultValue));
    }
}
