// Stand-in for Minecraft 1.20.1's Abilities (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
    public boolean invulnerable;
}
