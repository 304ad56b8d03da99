/*
 * Implements one throwable projectile entity used as missile, cyan laser, prism laser or default
 * shot, with the variant stored only as the carried item stack. After each base tick it cancels
 * drag, has no gravity, and removes itself after 100 ticks. Laser tracers damage only what they
 * touch and disappear, while other variants deal a fixed contact damage and then explode. Three
 * flags and the laser damage are persisted to NBT so they survive saving and loading.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MechProjectile extends ThrowableItemProjectile implements GeoEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceKey<DamageType> MILITARY_DRONE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("mechafauna", "military_drone")
    );
    private static final ResourceKey<DamageType> REINFORCED_BULLET = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("mechafauna", "reinforced_bullet")
    );

    /**
     * Instance cache for animation; no controllers are registered.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Applied only by laser tracers; missile and other shots use fixed damage values instead.
     */
    private float impactDamage;
    private boolean bypassHurtCooldown;
    private boolean reinforcedBulletDamage;
    private boolean igniteOnHit;

    public MechProjectile(EntityType<? extends MechProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Plain laser flag maps to the cyan variant, with prism off.
     */
    public MechProjectile(
            EntityType<? extends MechProjectile> type,
            Level level,
            LivingEntity shooter,
            boolean missile,
            boolean laser,
            float impactDamage
    ) {
        this(type, level, shooter, missile, laser, false, impactDamage);
    }

    public MechProjectile(
            EntityType<? extends MechProjectile> type,
            Level level,
            LivingEntity shooter,
            boolean missile,
            boolean cyanLaser,
            boolean prismLaser,
            float impactDamage
    ) {
        super(type, shooter, level);
        this.impactDamage = impactDamage;
        // The item stack encodes the variant with precedence prism, then cyan, then missile, then
        // the default item; the is* queries read it back.
        m_37446_(new ItemStack(prismLaser ? Items.f_151049_ : cyanLaser ? Items.f_42451_ : missile ? Items.f_42688_ : Items.f_42749_));
    }

    public boolean isMissile() {
        return m_7846_().m_150930_(Items.f_42688_);
    }

    public boolean isLaserTracer() {
        return isCyanLaserTracer() || isPrismLaserTracer();
    }

    public boolean isCyanLaserTracer() {
        return m_7846_().m_150930_(Items.f_42451_);
    }

    public boolean isPrismLaserTracer() {
        return m_7846_().m_150930_(Items.f_151049_);
    }

    public void setBypassHurtCooldown(boolean bypassHurtCooldown) {
        this.bypassHurtCooldown = bypassHurtCooldown;
    }

    public void setIgniteOnHit(boolean igniteOnHit) {
        this.igniteOnHit = igniteOnHit;
    }

    public void setReinforcedBulletDamage(boolean reinforcedBulletDamage) {
        this.reinforcedBulletDamage = reinforcedBulletDamage;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("BypassCooldown", bypassHurtCooldown);
        tag.m_128379_("ReinforcedBulletDamage", reinforcedBulletDamage);
        tag.m_128379_("IgniteOnHit", igniteOnHit);
        tag.m_128350_("ImpactDamage", impactDamage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        bypassHurtCooldown = tag.m_128471_("BypassCooldown");
        reinforcedBulletDamage = tag.m_128471_("ReinforcedBulletDamage");
        igniteOnHit = tag.m_128471_("IgniteOnHit");
        impactDamage = tag.m_128457_("ImpactDamage");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_213877_()) {
            // Undo the drag applied by the base projectile tick
            float drag = m_20069_() ? 0.80F : 0.99F;
            Vec3 velocity = m_20184_();
            m_20256_(velocity.m_82490_(1.0 / drag));
        }

        // Removes projectiles that are more than 100 ticks old.
        if (f_19797_ > 100) {
            m_146870_();
        }
    }

    @Override
    protected float m_7139_() {
        // Zero gravity keeps every variant on a straight line.
        return 0.0F;
    }

    @Override
    protected boolean m_5603_(Entity target) {
        if (m_19749_() instanceof FlyingSaucerBoss && target instanceof PartEntity<?> part && part.getParent() == m_19749_()) {
            return false;
        }
        if (m_19749_() instanceof MechanicalDrone mechanicalDrone && mechanicalDrone.m_7307_(target)) {
            return false;
        }
        if (m_19749_() instanceof MilitaryDrone militaryDrone
                && (militaryDrone.m_7307_(target) || target instanceof Player || target instanceof MilitaryDrone)) {
            return false;
        }
        return super.m_5603_(target);
    }

    @Override
    protected Item m_7881_() {
        // Same default item as the constructor's fallback branch.
        return Items.f_42749_;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (isLaserTracer()) {
            if (!m_9236_().f_46443_) {
                boolean damaged = false;
                Entity target = result.m_82443_();
                // Only living entities and saucer damage parts are damaged; damage to other
                // entities is skipped.
                if (target instanceof LivingEntity || target instanceof SaucerDamagePart) {
                    damaged = target.m_6469_(impactSource(), impactDamage);
                }
                if (damaged && igniteOnHit) {
                    // Damage applied to a part entity sets its parent on fire for 2 seconds, as
                    // long as the parent is living.
                    Entity fireTarget = target instanceof PartEntity<?> part ? part.getParent() : target;
                    if (fireTarget instanceof LivingEntity livingFireTarget) {
                        livingFireTarget.m_20254_(2);
                    }
                }
                LOGGER.debug("Mech laser collision projectile={} target={} damage={} applied={}", m_19879_(), result.m_82443_().m_19879_(), impactDamage, damaged);
                m_146870_();
            }
            return;
        }
        if (!m_9236_().f_46443_) {
            Entity damagedEntity = result.m_82443_();
            if (damagedEntity instanceof LivingEntity || damagedEntity instanceof SaucerDamagePart) {
                // Missiles deal 4 on contact and rely on their explosion; the default shot deals
                // 8.
                float damage = isMissile() ? 4.0F : 8.0F;
                damagedEntity.m_6469_(impactSource(), damage);
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The base hit handler dispatches entity hits to the method above first, so a non-laser
        // shot that strikes an entity deals contact damage and then explodes.
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            if (isLaserTracer()) {
                m_146870_();
                return;
            }
            float radius = isMissile() ? 2.4F : 2.7F;
            // With no owner, the projectile itself is credited as the explosion source.
            Entity source = m_19749_() == null ? this : m_19749_();
            // The policy accepts every candidate, with per-candidate values of 1.0 and 0.5, passed
            // on to ExplosionEffects.
            ExplosionEffects.Policy policy = new ExplosionEffects.Policy(candidate -> true, candidate -> 1.0, candidate -> 0.5);
            ExplosionEffects.explode(m_9236_(), source, m_269291_().m_269036_(this, m_19749_()), m_20185_(), m_20186_(), m_20189_(), radius, policy);
            m_146870_();
        }
    }

    private DamageSource impactSource() {
        // When the flag is set, damage uses one of the mod's registered damage types, chosen by
        // reinforcedBulletDamage. Otherwise it uses the standard thrown damage source.
        if (bypassHurtCooldown) {
            ResourceKey<DamageType> damageType = reinforcedBulletDamage ? REINFORCED_BULLET : MILITARY_DRONE;
            return new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(damageType), this, m_19749_());
        }
        return m_269291_().m_269390_(this, m_19749_());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
