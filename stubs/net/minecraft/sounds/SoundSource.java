// Stand-in for Minecraft 1.20.1's SoundSource: only the members Mechafauna calls.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
