/*
 * A timed beam strike placed at a player's position. Its beam starts BEAM_HEIGHT above that spot
 * and is cast straight down up to FlyingSaucerBoss.LASER_RANGE to find the impact point, which is
 * recomputed every tick. After LASER_CHARGE_TICKS it fires for LASER_FIRE_TICKS, hurting living
 * targets in a column around the beam, and it sends out WAVE_COUNT expanding rings from the
 * impact, each of which hits a given target at most once. Impact, tick count and owner live in
 * synched data, and damage, sounds and particles are produced only when f_46443_ is false. The
 * owner's UUID decides which mobs are spared and who is credited with the damage.
 */
package com.hp.mechafauna.entity;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SaucerLaserStrike extends Entity {
    public static final double BEAM_HEIGHT = 16.0D;
    private static final int DURATION = 120;
    private static final EntityDataAccessor<Vector3f> DATA_IMPACT =
            SynchedEntityData.m_135353_(SaucerLaserStrike.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Integer> DATA_TICK =
            SynchedEntityData.m_135353_(SaucerLaserStrike.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(SaucerLaserStrike.class, EntityDataSerializers.f_135041_);

    /**
     * Holds the (target, wave) pairs already struck. It is kept only in memory and never saved.
     */
    private final Set<Long> waveHits = new HashSet<>();

    public SaucerLaserStrike(EntityType<? extends SaucerLaserStrike> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public void placeAt(Player player) {
        setOwner(player);
        m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
        // Runs after the move, so the impact is found below the new position.
        refreshImpact();
    }

    public void setOwner(Player player) {
        this.f_19804_.m_135381_(DATA_OWNER, Optional.of(player.m_20148_()));
    }

    public Vec3 getBeamOrigin() {
        return m_20182_().m_82520_(0.0D, BEAM_HEIGHT, 0.0D);
    }

    private void refreshImpact() {
        Vec3 origin = getBeamOrigin();
        // ClipContext.Fluid.ANY lets any fluid stop the beam, so the impact can sit on a water
        // surface.
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(origin, origin.m_82492_(0.0D, FlyingSaucerBoss.LASER_RANGE, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
        Vec3 impact = hit.m_82450_();
        // The impact is stored as floats, so it loses some precision compared with the double hit
        // location.
        this.f_19804_.m_135381_(DATA_IMPACT,
                new Vector3f((float) impact.f_82479_, (float) impact.f_82480_, (float) impact.f_82481_));
    }

    public Vec3 getImpact() {
        Vector3f impact = this.f_19804_.m_135370_(DATA_IMPACT);
        return new Vec3(impact.x, impact.y, impact.z);
    }

    public int getLaserTick() {
        return this.f_19804_.m_135370_(DATA_TICK);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_IMPACT, new Vector3f());
        this.f_19804_.m_135372_(DATA_TICK, 0);
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Plays once, when f_19797_ is 1, at the top of the beam rather than at the impact.
        if (f_19797_ == 1 && !m_9236_().f_46443_) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_() + BEAM_HEIGHT, m_20189_(), SoundEvents.f_11736_,
                    SoundSource.HOSTILE, 4.0F, 0.6F);
        }
        // This check comes before the side test, so the entity removes itself on both sides once
        // f_19797_ passes DURATION (from 121 on).
        if (f_19797_ > DURATION) {
            m_146870_();
            return;
        }
        if (m_9236_().f_46443_) {
            return;
        }
        // The impact is re-cast every tick, so blocks placed or broken under the beam move the
        // impact point.
        refreshImpact();
        Vec3 origin = getBeamOrigin();
        Vec3 impact = getImpact();
        // local is negative during the charge, 0 on the first firing tick, and counts up from
        // there.
        int local = f_19797_ - FlyingSaucerBoss.LASER_CHARGE_TICKS;
        if (local == 0) {
            m_9236_().m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_215771_,
                    SoundSource.HOSTILE, 5.0F, 0.55F);
        }
        // Beam damage lands on local 0, 5, 10 and so on within the fire window. The box reaches
        // LASER_BEAM_RADIUS around the beam in x and z, and runs from 0.5 below the impact up to
        // the beam origin.
        if (local >= 0 && local < FlyingSaucerBoss.LASER_FIRE_TICKS && local % 5 == 0) {
            AABB beamBox = new AABB(origin.f_82479_ - FlyingSaucerBoss.LASER_BEAM_RADIUS, impact.f_82480_ - 0.5D,
                    origin.f_82481_ - FlyingSaucerBoss.LASER_BEAM_RADIUS, origin.f_82479_ + FlyingSaucerBoss.LASER_BEAM_RADIUS,
                    origin.f_82480_, origin.f_82481_ + FlyingSaucerBoss.LASER_BEAM_RADIUS);
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, beamBox, this::canDamage)) {
                // Fire through m_20254_(3) is applied only when the hurt call reports that damage
                // landed.
                if (target.m_6469_(damageSource(), FlyingSaucerBoss.LASER_BEAM_DAMAGE)) {
                    target.m_20254_(3);
                }
            }
        }
        if (local >= 0 && local < FlyingSaucerBoss.LASER_FIRE_TICKS && local % 12 == 0) {
            m_9236_().m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 2.2F, 0.5F + (float) local / FlyingSaucerBoss.LASER_FIRE_TICKS * 0.3F);
            if (m_9236_() instanceof ServerLevel server) {
                BlockState below = m_9236_()
                        .m_8055_(BlockPos.m_274561_(impact.f_82479_, impact.f_82480_ - 0.1D, impact.f_82481_));
                // Uses the block 0.1 below the impact and emits 24 particles spread 1.2 in x and
                // z, only when m_60795_ is false for that block.
                if (!below.m_60795_()) {
                    server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, below), impact.f_82479_,
                            impact.f_82480_ + 0.1D, impact.f_82481_, 24, 1.2D, 0.1D, 1.2D, 0.25D);
                }
            }
        }
        for (int wave = 0; wave < FlyingSaucerBoss.WAVE_COUNT; ++wave) {
            // Wave n starts WAVE_INTERVAL × n ticks after firing and is live for ages 1 through
            // WAVE_LIFETIME − 1. Its ring on each tick runs from waveRadius(age − 1) to
            // waveRadius(age), so consecutive ticks cover adjacent bands.
            int age = local - wave * FlyingSaucerBoss.WAVE_INTERVAL;
            if (age < 1 || age >= FlyingSaucerBoss.WAVE_LIFETIME) {
                continue;
            }
            float inner = FlyingSaucerBoss.waveRadius(age - 1);
            float outer = FlyingSaucerBoss.waveRadius(age);
            // A coarse box query; the exact ring and height checks follow.
            AABB band = new AABB(impact, impact).m_82377_(outer + 0.5D, 2.5D, outer + 0.5D);
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, band, this::canDamage)) {
                double dx = target.m_20185_() - impact.f_82479_;
                double dz = target.m_20189_() - impact.f_82481_;
                double distance = Math.sqrt(dx * dx + dz * dz);
                // The entity id is shifted 8 bits and the wave index goes in the low bits, so id
                // 300 with wave 2 gives 76802. Each pair stays unique while the wave index is
                // below 256.
                long key = ((long) target.m_19879_() << 8) | wave;
                if (distance < inner - 0.6D || distance > outer + 0.6D
                        || Math.abs(target.m_20186_() - impact.f_82480_) > 2.5D || !waveHits.add(key)) {
                    continue;
                }
                if (target.m_6469_(damageSource(), FlyingSaucerBoss.WAVE_DAMAGE)) {
                    // Knockback of 1.1 uses the negated offset from the impact to the target, and
                    // f_19864_ is set only after a successful hit.
                    target.m_147240_(1.1D, -dx, -dz);
                    target.f_19864_ = true;
                }
            }
        }
        // Written every server tick, so getLaserTick on the other side follows the server's count.
        this.f_19804_.m_135381_(DATA_TICK, f_19797_);
    }

    private boolean canDamage(LivingEntity entity) {
        // Players are never damaged by the strike, and entities for which m_6084_() is false are
        // skipped.
        if (!entity.m_6084_() || entity instanceof Player) {
            return false;
        }
        UUID owner = this.f_19804_.m_135370_(DATA_OWNER).orElse(null);
        if (owner == null) {
            // With no owner, every other living entity is a target.
            return true;
        }
        if (entity instanceof MilitaryDrone drone && owner.equals(drone.m_21805_())) {
            return false;
        }
        if (entity instanceof MechanicalSpider spider && spider.isSummonedBy(owner)) {
            return false;
        }
        // With an owner, that owner's MilitaryDrone, spiders it summoned and sentinels it supports
        // are spared.
        return !(entity instanceof PrismSentinel sentinel && owner.equals(sentinel.getSupportOwner()));
    }

    private DamageSource damageSource() {
        UUID owner = this.f_19804_.m_135370_(DATA_OWNER).orElse(null);
        // Damage is credited to the owner only when the UUID resolves to a Player in this
        // ServerLevel; otherwise m_269425_() is used.
        if (owner != null && m_9236_() instanceof ServerLevel server
                && server.m_8791_(owner) instanceof Player playerOwner) {
            return m_269291_().m_269075_(playerOwner);
        }
        return m_269291_().m_269425_();
    }

    @Override
    public boolean m_6000_(double x, double y, double z) {
        // Squared comparison, true within 96 blocks (96² = 9216).
        return m_20275_(x, y, z) < 96.0D * 96.0D;
    }

    @Override
    public AABB m_6921_() {
        // Grown by WAVE_MAX_RADIUS sideways and by BEAM_HEIGHT vertically, so the box spans the
        // beam column and the widest ring.
        return m_20191_().m_82377_(FlyingSaucerBoss.WAVE_MAX_RADIUS, BEAM_HEIGHT, FlyingSaucerBoss.WAVE_MAX_RADIUS);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }
}
