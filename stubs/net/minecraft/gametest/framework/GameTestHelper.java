// Stand-in for Minecraft 1.20.1's GameTestHelper (SRG names): a game test's level, its origin and assertions.
// The stand-in holds no test templates: positions are relative to the origin without rotation.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    /** getLevel */
    public ServerLevel m_177100_() {
        return level;
    }

    /** absolutePos */
    public BlockPos m_177449_(BlockPos relative) {
        return new BlockPos(origin.m_123341_() + relative.m_123341_(), origin.m_123342_() + relative.m_123342_(),
                origin.m_123343_() + relative.m_123343_());
    }

    /** absoluteVec */
    public Vec3 m_177227_(Vec3 relative) {
        return new Vec3(origin.m_123341_() + relative.f_82479_, origin.m_123342_() + relative.f_82480_,
                origin.m_123343_() + relative.f_82481_);
    }

    /** assertTrue */
    public void m_246336_(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    /** assertBlockPresent */
    public void m_177208_(Block block, BlockPos relative) {
        BlockPos pos = m_177449_(relative);
        if (!level.m_8055_(pos).m_60713_(block)) {
            throw new GameTestAssertException("Expected " + block + " at " + pos + " (relative " + relative + ")");
        }
    }

    /** succeed */
    public void m_177412_() {
        // Only logs here; Minecraft marks the test as passed.
        level.log("game test succeeded");
    }
}
