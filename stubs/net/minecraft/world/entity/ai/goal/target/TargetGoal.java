// Stand-in for Minecraft 1.20.1's TargetGoal (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return f_26135_.m_21133_(Attributes.f_22277_);
    }

    /** Whether the mob may pick this target: alive, attackable, not allied, and when asked in range and seen. */
    protected boolean canAttack(LivingEntity target, boolean inRangeAndSeen) {
        return target != null && target != f_26135_ && target.m_6084_() && f_26135_.m_6779_(target) && !f_26135_.m_7307_(target)
                && (!inRangeAndSeen || f_26135_.m_20280_(target) <= getFollowDistance() * getFollowDistance()
                && f_26135_.m_142582_(target));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_() != null ? f_26135_.m_5448_() : targetMob;
        // An invulnerable player is not let go here, unlike Minecraft, whose TargetGoal stops
        // following a player whose abilities are invulnerable.
        if (target == null || !target.m_6084_() || !f_26135_.m_6779_(target) || f_26135_.m_7307_(target)
                || f_26135_.m_20280_(target) > getFollowDistance() * getFollowDistance()) {
            return false;
        }
        if (mustSee) {
            unseenTicks = f_26135_.m_142582_(target) ? 0 : unseenTicks + 1;
            if (unseenTicks > reducedTickDelay(unseenMemoryTicks)) {
                return false;
            }
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        targetMob = null;
    }
}
