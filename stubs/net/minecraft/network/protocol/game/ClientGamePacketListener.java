// Stand-in for Minecraft 1.20.1's ClientGamePacketListener: only the members Mechafauna calls.
package net.minecraft.network.protocol.game;

/**
 * No handlers here.
 */
public interface ClientGamePacketListener {
}
