// Stand-in for Minecraft 1.20.1's Projectile (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    public Entity m_19749_() {
        if (cachedOwner == null && ownerUUID != null) {
            cachedOwner = m_9236_().getEntitiesList().stream().filter(entity -> entity.m_20148_().equals(ownerUUID))
                    .findFirst().orElse(null);
        }
        return cachedOwner;
    }

    /** Not the owner (nor what it rides with) until the projectile has left the owner's box. */
    protected boolean m_5603_(Entity target) {
        if (!target.m_271807_()) {
            return false;
        }
        Entity owner = m_19749_();
        // Only direct riding links with the owner are excluded, unlike Minecraft, which also
        // spares any entity sharing the owner's root vehicle, such as a fellow passenger.
        return owner == null || leftOwner || owner != target && owner.m_20202_() != target && target.m_20202_() != owner;
    }

    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity owner = m_19749_();
            leftOwner = owner == null || !owner.m_20191_().intersects(m_20191_().m_82369_(m_20184_()).m_82400_(1.0D));
        }
        super.m_8119_();
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.nextGaussian() * 0.0075D * inaccuracy,
                f_19796_.nextGaussian() * 0.0075D * inaccuracy, f_19796_.nextGaussian() * 0.0075D * inaccuracy).m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180F / Math.PI)));
        m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180F / Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    protected void m_6532_(HitResult result) {
        // Only a block hit sends the landing game event and no block reaction runs, unlike
        // Minecraft, which sends it for entity hits too and lets the hit block react.
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            m_146850_(GameEvent.PROJECTILE_LAND);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128379_("LeftOwner", leftOwner);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        cachedOwner = null;
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
