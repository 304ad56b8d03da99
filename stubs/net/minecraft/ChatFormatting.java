// Stand-in for Minecraft 1.20.1's ChatFormatting: only the members Mechafauna calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    GOLD,
    RED
}
