// Stand-in for Minecraft 1.20.1's Enemy: only the members Mechafauna calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
