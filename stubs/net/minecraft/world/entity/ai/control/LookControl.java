// Stand-in for Minecraft 1.20.1's LookControl (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private float yMaxRotSpeed = 10.0F;
    private float xMaxRotAngle = 40.0F;
    private int lookAtCooldown;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }

    /**
     * Vanilla's setLookAt(x, y, z) resets the turn limits to the mob's defaults; here earlier
     * limits stay.
     */
    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = 2;
    }

    /** Turns the head toward the wanted point while there is one, else back toward the body. */
    public void tick() {
        // Vanilla also zeroes pitch first and clamps the head to the body while navigating.
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_();
            double dy = wantedY - mob.m_20188_();
            double dz = wantedZ - mob.m_20189_();
            float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
            float pitch = (float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180F / Math.PI));
            mob.f_20885_ = Mth.m_14148_(mob.f_20885_, yaw, yMaxRotSpeed);
            mob.m_146926_(Mth.m_14148_(mob.m_146909_(), pitch, xMaxRotAngle));
        } else {
            mob.f_20885_ = Mth.m_14148_(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }
}
