// Stand-in for Minecraft 1.20.1's RandomStrollGoal: only the members Mechafauna calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomStrollGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedZ;

    public RandomStrollGoal(Mob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_20160_() || mob.f_19796_.m_188503_(reducedTickDelay(120)) != 0) {
            return false;
        }
        // Vanilla picks a reachable spot within 10 blocks and 7 vertically, failing if none; this
        // takes any offset.
        wantedX = mob.m_20185_() + mob.f_19796_.m_188503_(21) - 10;
        wantedZ = mob.m_20189_() + mob.f_19796_.m_188503_(21) - 10;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_() && !mob.m_20160_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26536_(mob.m_21573_().m_26524_(wantedX, mob.m_20186_(), wantedZ, 0), speedModifier);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
