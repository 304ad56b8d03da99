// Stand-in for Minecraft 1.20.1's EquipmentSlot: only the members Mechafauna calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD;

    public boolean isArmor() {
        return ordinal() >= FEET.ordinal();
    }
}
