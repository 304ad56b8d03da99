// Stand-in for Minecraft 1.20.1's BlockState (SRG names): only the members Mechafauna calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;
    private final boolean solid;
    private final boolean water;

    public BlockState(Block block, boolean solid, boolean water) {
        this.block = block;
        this.solid = solid;
        this.water = water;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        // Only plain air counts; vanilla isAir also holds for cave and void air.
        return block == Blocks.f_50016_;
    }

    /** A full-cube collision shape. */
    public boolean isSolid() {
        return solid;
    }

    public boolean isWater() {
        return water;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
