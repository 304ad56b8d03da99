// Stand-in for Minecraft 1.20.1's FlyingMoveControl: only the members Mechafauna calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    /** Flies straight toward the wanted point, climbing or sinking at the flying speed. */
    @Override
    public void m_8126_() {
        if (!moving) {
            if (!hoversInPlace) {
                mob.m_20242_(false);
            }
            mob.yya = 0.0F;
            mob.f_20902_ = 0.0F;
            return;
        }
        moving = false;
        mob.m_20242_(true);
        double dx = wantedX - mob.m_20185_();
        double dy = f_24976_ - mob.m_20186_();
        double dz = wantedZ - mob.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7D) {
            mob.yya = 0.0F;
            mob.f_20902_ = 0.0F;
            return;
        }
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
        mob.m_146922_(Mth.m_14148_(mob.m_146908_(), yaw, 90.0F));
        float speed = (float) (speedModifier * mob.m_21133_(mob.m_20096_() ? Attributes.f_22279_ : Attributes.f_22280_));
        mob.setSpeed(speed);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dy) > 1.0E-5D || Math.abs(horizontal) > 1.0E-5D) {
            float pitch = (float) -(Mth.m_14136_(dy, horizontal) * (180F / Math.PI));
            mob.m_146926_(Mth.m_14148_(mob.m_146909_(), pitch, maxTurn));
            mob.yya = dy > 0.0D ? speed : -speed;
        }
    }
}
