// Stand-in for Minecraft 1.20.1's Block: only the members Mechafauna calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name, boolean solid, boolean water) {
        this.name = name;
        this.defaultState = new BlockState(this, solid, water);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        // Gives minecraft:name, where vanilla gives Block{minecraft:name}.
        return "minecraft:" + name;
    }
}
