// Stand-in for Minecraft 1.20.1's EntityDataAccessor: only the members Mechafauna calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
