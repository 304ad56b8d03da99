// Stand-in for Minecraft 1.20.1's ClientPacketListener: the client's connection; it exists while in the world.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
