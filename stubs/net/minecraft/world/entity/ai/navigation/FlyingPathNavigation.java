// Stand-in for Minecraft 1.20.1's FlyingPathNavigation: only the members Mechafauna calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** Flyers reach a point in all three axes. */
    @Override
    protected boolean reached(Vec3 target) {
        double reach = Math.max(0.5D, mob.m_20205_() / 2.0D);
        return target.m_82557_(mob.m_20182_()) < reach * reach;
    }
}
