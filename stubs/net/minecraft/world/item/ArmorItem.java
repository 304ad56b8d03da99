// Stand-in for Minecraft 1.20.1's ArmorItem (SRG names): only the members Mechafauna calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Gives no defense or toughness modifiers, unlike Minecraft's armor.
 */
public class ArmorItem extends Item {
    private final ArmorMaterial material;
    protected final Type f_265916_;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties.m_41503_(material.m_266425_(type)));
        this.material = material;
        this.f_265916_ = type;
    }

    public ArmorMaterial getMaterial() {
        return material;
    }

    public Type getType() {
        return f_265916_;
    }

    public EquipmentSlot getEquipmentSlot() {
        return f_265916_.slot;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }
    }
}
