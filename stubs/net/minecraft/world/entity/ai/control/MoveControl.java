// Stand-in for Minecraft 1.20.1's MoveControl (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    public double f_24976_;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean moving;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean m_24995_() {
        return moving;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.f_24976_ = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.moving = true;
    }

    /** Turns toward the wanted point and walks at the mob's speed; stops when there is nothing wanted. */
    public void m_8126_() {
        if (!moving) {
            mob.f_20902_ = 0.0F;
            return;
        }
        moving = false;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        if (dx * dx + (f_24976_ - mob.m_20186_()) * (f_24976_ - mob.m_20186_()) + dz * dz < 2.5E-7D) {
            mob.f_20902_ = 0.0F;
            return;
        }
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
        mob.m_146922_(Mth.m_14148_(mob.m_146908_(), yaw, 90.0F));
        // Unlike Minecraft, this never jumps toward a wanted point above step height.
        mob.setSpeed((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
    }
}
