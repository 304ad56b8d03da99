// Stand-in for Minecraft 1.20.1's TooltipFlag: only the members Mechafauna calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
