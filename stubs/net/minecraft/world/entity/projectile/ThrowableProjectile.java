// Stand-in for Minecraft 1.20.1's ThrowableProjectile (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        setOwner(shooter);
    }

    protected float m_7139_() {
        return 0.03F;
    }

    /** Flies along its motion: the first entity or block on the way is hit; then drag and gravity. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = findEntityHit(from, to);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.m_6662_() != HitResult.Type.MISS && !m_213877_()) {
            m_6532_(hit);
        }
        if (m_213877_()) {
            return;
        }
        float drag = m_20069_() ? 0.8F : 0.99F;
        // Rotation is never updated here, unlike Minecraft, which turns a thrown projectile toward
        // its motion on each tick.
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        Vec3 slowed = motion.m_82490_(drag);
        m_20334_(slowed.f_82479_, slowed.f_82480_ - (isNoGravity() ? 0.0F : m_7139_()), slowed.f_82481_);
    }

    private EntityHitResult findEntityHit(Vec3 from, Vec3 to) {
        EntityHitResult nearest = null;
        double best = Double.MAX_VALUE;
        AABB sweep = m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0D);
        for (Entity candidate : m_9236_().getEntities(this, sweep, this::m_5603_)) {
            Vec3 point = candidate.m_20191_().m_82400_(0.3D).m_82371_(from, to).orElse(null);
            if (point != null && from.m_82557_(point) < best) {
                best = from.m_82557_(point);
                nearest = new EntityHitResult(candidate, point);
            }
        }
        return nearest;
    }
}
