// Stand-in for Minecraft 1.20.1's DamageType: only the members Mechafauna calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
