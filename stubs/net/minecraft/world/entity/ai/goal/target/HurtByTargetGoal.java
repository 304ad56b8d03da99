// Stand-in for Minecraft 1.20.1's HurtByTargetGoal (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    public HurtByTargetGoal(Mob mob) {
        super(mob, true);
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // Vanilla refuses player attackers under the universalAnger game rule; not here.
        return f_26135_.getLastHurtByMobTimestamp() != timestamp && canAttack(f_26135_.m_21188_(), false);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        targetMob = f_26135_.m_5448_();
        timestamp = f_26135_.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        super.m_8056_();
    }
}
