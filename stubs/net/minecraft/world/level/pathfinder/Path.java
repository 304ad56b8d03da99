// Stand-in for Minecraft 1.20.1's Path: only the members Mechafauna calls (a straight line to one target).
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

public record Path(Vec3 target) {
}
