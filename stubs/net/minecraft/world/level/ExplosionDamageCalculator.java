// Stand-in for Minecraft 1.20.1's ExplosionDamageCalculator: only the members Mechafauna calls.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
