// Stand-in for Minecraft 1.20.1's Blocks (SRG names): only the members Mechafauna calls.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block("air", false, false);
    public static final Block STONE = new Block("stone", true, false);
    public static final Block WATER = new Block("water", false, true);
    public static final Block f_50085_ = new Block("spawner", true, false);
    public static final Block f_50087_ = new Block("chest", true, false);
    public static final Block f_50194_ = new Block("stone_brick_stairs", true, false);

    private Blocks() {
    }
}
