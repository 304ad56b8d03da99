// Stand-in for Minecraft 1.20.1's FloatGoal: only the members Mechafauna calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // Vanilla also wants water above the jump threshold, and accepts lava.
        return mob.m_20069_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        mob.setJumping(mob.f_19796_.m_188501_() < 0.8F);
    }

    @Override
    public void m_8041_() {
        mob.setJumping(false);
    }
}
