// Stand-in for Minecraft 1.20.1's MobCategory: only the members Mechafauna calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
