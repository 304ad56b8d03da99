// Stand-in for Minecraft 1.20.1's UseAnim: only the members Mechafauna calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    BOW
}
