// Stand-in for Minecraft 1.20.1's ChunkPos: only the members Mechafauna calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(BlockPos pos) {
        this.x = pos.m_123341_() >> 4;
        this.z = pos.m_123343_() >> 4;
    }
}
