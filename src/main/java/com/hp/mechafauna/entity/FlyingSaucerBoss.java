/*
 * Runs a flying multipart boss that fights with turret weapons, a downward laser with expanding
 * shockwaves, and reinforcements it summons at two health thresholds. Each of its weapons has a
 * hit part and a synced health value, and the synced yaw, pitch, laser and summon values let both
 * sides read the same state. m_8119_ moves the parts, then on the server updates the boss bar,
 * picks a target per weapon every TARGET_UPDATE_INTERVAL ticks, and runs updateWeapons,
 * updateSummon, updateLaser and updateFlight in that order. Laser and summon block each other
 * through their synced tick counters, and health is held just under each summon threshold so a
 * summon starts before more health is lost.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.MechafaunaConfig;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

import org.joml.Matrix4d;
import org.joml.Vector3f;
import org.slf4j.Logger;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Inherits the AnimatedHostileMob hooks but returns empty animations and actions for them, so its
 * behaviour comes from its own per-tick updates and its only extra animation is the death
 * controller.
 */
public final class FlyingSaucerBoss extends AnimatedHostileMob {
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.flying_saucer_boss.death");
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Body damage is scaled by BODY_DAMAGE_MULTIPLIER plus DESTROYED_WEAPON_DAMAGE_INCREASE per
     * destroyed weapon, capped at MAX_BODY_DAMAGE_MULTIPLIER. With 0 weapons destroyed a hit keeps
     * 20%, with 2 it keeps 60%, and with 4 it keeps the full 100%.
     */
    private static final float BODY_DAMAGE_MULTIPLIER = 0.20F;
    private static final float DESTROYED_WEAPON_DAMAGE_INCREASE = 0.20F;
    private static final float MAX_BODY_DAMAGE_MULTIPLIER = 1.0F;
    /**
     * Share of max health taken from the body when a weapon reaches zero, e.g. 30 for a 300-health
     * boss.
     */
    private static final float PART_DESTROY_BODY_DAMAGE = 0.10F;
    private static final double BASE_HEALTH = 300.0;
    /**
     * Each weapon gets 2/7.5 ≈ 0.267 of the boss's max health, so BASE_HEALTH 300 gives 80 per
     * weapon.
     */
    private static final float WEAPON_HEALTH_RATIO = 2.0F / 7.5F;
    /**
     * parts[0] is the body; weapon ordinal n lives at parts[n + 1].
     */
    private static final int WEAPON_PART_OFFSET = 1;
    private static final float BODY_WIDTH = 6.6F;
    private static final float BODY_HEIGHT = 2.4F;
    private static final double BODY_CENTER_Y = 3.6D;
    private static final double TARGET_RANGE = 72.0D;
    private static final int TARGET_UPDATE_INTERVAL = 10;
    /**
     * Tick offsets from the start of a burst. Gatling fires 10 volleys two ticks apart, each
     * volley being six projectiles, which is why the start log reports 60 shots; missiles fire 6
     * single shots.
     */
    private static final int[] GATLING_SHOT_TICKS = {4, 6, 8, 10, 12, 14, 16, 18, 20, 22};
    private static final int[] MISSILE_SHOT_TICKS = {8, 12, 16, 21, 25, 30};
    /**
     * Both cooldowns count from the burst start tick, not the last shot. A gatling burst that
     * starts at T finishes at T+22 and may start again at T+46.
     */
    private static final int GATLING_COOLDOWN = 46;
    private static final int MISSILE_COOLDOWN = 100;
    /**
     * These three lists are indexed by weapon ordinal, so the number of FlyingSaucerWeapon
     * constants must not exceed their four entries.
     */
    private static final List<EntityDataAccessor<Float>> DATA_PART_HEALTH = List.of(
            createFloatAccessor(),
            createFloatAccessor(),
            createFloatAccessor(),
            createFloatAccessor());
    private static final List<EntityDataAccessor<Float>> DATA_WEAPON_YAW = List.of(
            createFloatAccessor(),
            createFloatAccessor(),
            createFloatAccessor(),
            createFloatAccessor());
    private static final List<EntityDataAccessor<Float>> DATA_WEAPON_PITCH = List.of(
            createFloatAccessor(),
            createFloatAccessor(),
            createFloatAccessor(),
            createFloatAccessor());

    /**
     * Laser timeline measured by the synced laser tick: ticks 1 to 30 charge, the beam deals
     * damage for the next 60 ticks, and the attack ends at LASER_TOTAL_TICKS.
     */
    public static final int LASER_CHARGE_TICKS = 30;
    public static final int LASER_FIRE_TICKS = 60;
    public static final int LASER_FADE_TICKS = 10;
    /**
     * Shockwave k starts 12*k fire ticks after the beam and grows for 30 ticks, so with 5 waves
     * the last one ends 77 ticks after the beam starts firing, which is still before the 120-tick
     * end.
     */
    public static final int WAVE_INTERVAL = 12;
    public static final int WAVE_LIFETIME = 30;
    public static final int WAVE_COUNT = 5;
    public static final float WAVE_MAX_RADIUS = 21.0F;
    private static final int LASER_TOTAL_TICKS = 120;
    private static final int LASER_COOLDOWN = 240;
    /**
     * Length of the downward ray used for both the laser impact and the summon point.
     */
    static final double LASER_RANGE = 64.0D;
    private static final double LASER_ALIGN_DISTANCE = 2.5D;
    private static final double LASER_ALIGN_HEIGHT = 3.0D;
    /**
     * Half-width of the square column that beam damage covers around the beam origin.
     */
    static final double LASER_BEAM_RADIUS = 1.3D;
    static final float LASER_BEAM_DAMAGE = 8.0F;
    static final float WAVE_DAMAGE = 6.0F;

    private static final EntityDataAccessor<Integer> DATA_LASER_TICK =
            SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Vector3f> DATA_LASER_IMPACT =
            SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_268676_);
    /**
     * Holds keys for entity and wave pairs that a shockwave has already hit. It is cleared when a
     * laser starts and when it ends, so each entity takes at most one hit from each wave.
     */
    private final Set<Long> waveHits = new HashSet<>();
    /**
     * Counted down only while no laser is active, so the first laser can start no sooner than 120
     * server ticks after the entity is created.
     */
    private int laserCooldown = LASER_COOLDOWN / 2;

    public static final int SUMMON_NONE = 0;
    public static final int SUMMON_TANK = 1;
    public static final int SUMMON_MECH = 2;
    /**
     * Summon timeline on the synced summon tick: the beam starts at 1, plays a charge sound at 20,
     * spawns the reinforcement at 50 and clears at 90.
     */
    public static final int SUMMON_CHARGE_TICKS = 20;
    public static final int SUMMON_SPAWN_TICK = SUMMON_CHARGE_TICKS + 30;
    public static final int SUMMON_FADE_TICKS = 14;
    public static final int SUMMON_TOTAL_TICKS = 90;
    /**
     * The floors sit just under their trigger ratios. Holding health at 74% leaves the ratio at or
     * below 75%, so pendingSummonKind then requests the tank.
     */
    private static final float TANK_SUMMON_HEALTH_RATIO = 0.75F;
    private static final float TANK_SUMMON_HEALTH_FLOOR = 0.74F;
    private static final float MECH_SUMMON_HEALTH_RATIO = 0.25F;
    private static final float MECH_SUMMON_HEALTH_FLOOR = 0.24F;
    private static final EntityDataAccessor<Integer> DATA_SUMMON_TICK =
            SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_SUMMON_KIND =
            SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Vector3f> DATA_SUMMON_POINT =
            SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_268676_);
    /**
     * Saved to NBT and set once the spawn tick of that kind is reached, so each kind is summoned
     * at most once per boss.
     */
    private boolean tankSummoned;
    private boolean mechSummoned;

    /**
     * Carries bossEvent's UUID, set on the server in the constructor, so the other side can read
     * it through getBossBarId.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_BOSS_BAR_ID =
            SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_135041_);

    /**
     * Per-weapon state, indexed by ordinal. weaponTargets is refreshed every
     * TARGET_UPDATE_INTERVAL ticks, while burstTargets fixes the target for the length of one
     * burst.
     */
    private final SaucerDamagePart[] parts = new SaucerDamagePart[WEAPON_PART_OFFSET + FlyingSaucerWeapon.values().length];
    private final LivingEntity[] weaponTargets = new LivingEntity[FlyingSaucerWeapon.values().length];
    private final LivingEntity[] burstTargets = new LivingEntity[FlyingSaucerWeapon.values().length];
    private final int[] nextBurstTick = new int[FlyingSaucerWeapon.values().length];
    private final int[] burstStartTick = new int[FlyingSaucerWeapon.values().length];
    private final int[] nextShotTick = new int[FlyingSaucerWeapon.values().length];
    private final int[] burstShotIndex = new int[FlyingSaucerWeapon.values().length];
    private final boolean[] burstActive = new boolean[FlyingSaucerWeapon.values().length];
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.mechafauna.flying_saucer_boss"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Builds the parts before reserving entity ids so that the m_20234_ override can number them.
     * Health attributes and weapon health are set up only on the branch where level.f_46443_ is
     * false.
     */
    public FlyingSaucerBoss(final EntityType<? extends FlyingSaucerBoss> entityType, final Level level) {
        super(entityType, level);
        m_20242_(true);
        m_21530_();
        f_19811_ = true;

        // The body part gets weapon index -1, which hurt(part, ...) sends to the scaled body
        // damage path.
        this.parts[0] = new SaucerDamagePart(this, -1, BODY_WIDTH, BODY_HEIGHT);
        for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            final int index = WEAPON_PART_OFFSET + weapon.ordinal();
            this.parts[index] = new SaucerDamagePart(this, weapon.ordinal(), 2.4F, 2.0F);
        }

        // Reserves parts.length + 1 ids in one step: if the counter was 100 and there are 5 parts,
        // the boss takes 101 and m_20234_ gives its parts 102 to 106.
        final int firstPartId = f_19843_.getAndAdd(this.parts.length + 1) + 1;
        m_20234_(firstPartId);
        updatePartPositions();

        if (!level.f_46443_) {
            this.f_19804_.m_135381_(DATA_BOSS_BAR_ID, Optional.of(bossEvent.m_18860_()));
            final AttributeInstance maxHealth = m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                // Replaces BASE_HEALTH with the configured value and fills health to that maximum;
                // fillWeaponHealth must come after this because the weapon maximum is derived from
                // it.
                maxHealth.m_22100_(MechafaunaConfig.flyingSaucerMaxHealth());
                m_21153_(m_21233_());
            }
            fillWeaponHealth();
        }
    }

    /**
     * Each call defines one more float-serialized accessor on this class, so the three lists above
     * each hold their own separate slots.
     */
    private static EntityDataAccessor<Float> createFloatAccessor() {
        return SynchedEntityData.m_135353_(FlyingSaucerBoss.class, EntityDataSerializers.f_135029_);
    }

    /**
     * BASE_HEALTH here is only the attribute default; the constructor overwrites max health from
     * MechafaunaConfig.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(BASE_HEALTH, 0.20D, 8.0D, TARGET_RANGE, 0.75D);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 48.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        // Revenge targeting is skipped when the attacker is one that other mechs ignore, so the
        // saucer does not turn on those attackers.
        this.f_21346_.m_25352_(0, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return !AnimatedHostileMob.isIgnoredByOtherMechs(this.f_26135_.m_21188_()) && super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Also targets hostile Enemy mobs that are not part of the AnimatedHostileMob family,
        // which matches the mob rule in canTarget.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this,
                Mob.class,
                10,
                true,
                false,
                target -> target instanceof Enemy && !(target instanceof AnimatedHostileMob)));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
            // Defaults assume BASE_HEALTH; on the server the constructor or m_7378_ later
            // overwrites them with values that match the real max health.
            this.f_19804_.m_135372_(DATA_PART_HEALTH.get(i), weaponHealthFor(BASE_HEALTH));
            this.f_19804_.m_135372_(DATA_WEAPON_YAW.get(i), 0.0F);
            this.f_19804_.m_135372_(DATA_WEAPON_PITCH.get(i), 0.0F);
        }
        this.f_19804_.m_135372_(DATA_LASER_TICK, 0);
        this.f_19804_.m_135372_(DATA_LASER_IMPACT, new Vector3f());
        this.f_19804_.m_135372_(DATA_BOSS_BAR_ID, Optional.empty());
        this.f_19804_.m_135372_(DATA_SUMMON_TICK, 0);
        this.f_19804_.m_135372_(DATA_SUMMON_KIND, SUMMON_NONE);
        this.f_19804_.m_135372_(DATA_SUMMON_POINT, new Vector3f());
    }

    @Override
    public void m_20234_(final int id) {
        super.m_20234_(id);
        if (this.parts == null) {
            return;
        }
        for (int i = 0; i < this.parts.length; i++) {
            if (this.parts[i] != null) {
                this.parts[i].m_20234_(id + i + 1);
            }
        }
    }

    @Override
    public void m_6034_(final double x, final double y, final double z) {
        super.m_6034_(x, y, z);
        if (this.parts != null) {
            updatePartPositions();
        }
    }

    @Override
    protected AABB m_142242_() {
        final double size = BODY_WIDTH / 2.0D;
        final double minY = m_20186_() + BODY_CENTER_Y - BODY_HEIGHT / 2.0D;
        return new AABB(
                m_20185_() - size,
                minY,
                m_20189_() - size,
                m_20185_() + size,
                minY + BODY_HEIGHT,
                m_20189_() + size);
    }

    @Override
    public boolean m_6783_(final double distance) {
        // (10.4 + 5.6 + 10.4) / 3 * 64 = 563.2. The argument is compared with this value squared,
        // so it is a squared distance.
        final double renderDistance = (10.4D + 5.6D + 10.4D) / 3.0D * 64.0D;
        return distance < renderDistance * renderDistance;
    }

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public PartEntity<?>[] getParts() {
        return this.parts;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6673_(final DamageSource source) {
        // Invulnerable while a summon beam is active.
        return getSummonTick() > 0 || super.m_6673_(source);
    }

    @Override
    public boolean m_6469_(final DamageSource source, final float amount) {
        int destroyed = 0;
        for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
            if (isWeaponDestroyed(i)) {
                destroyed++;
            }
        }
        final float multiplier = Math.min(
                MAX_BODY_DAMAGE_MULTIPLIER,
                BODY_DAMAGE_MULTIPLIER + destroyed * DESTROYED_WEAPON_DAMAGE_INCREASE);
        return super.m_6469_(source, amount * multiplier);
    }

    @Override
    protected void m_6475_(final DamageSource source, final float amount) {
        final float before = m_21223_();
        super.m_6475_(source, amount);
        keepSummonThreshold(before);
    }

    /**
     * Picks the floor from the health before the hit. With max 300 and health above 225 before the
     * hit, health cannot drop below 222 in one hit; between 75 and 225 the floor is 72; at 75 or
     * below no floor applies. A hit of 50 from 240 therefore leaves 222.
     */
    private void keepSummonThreshold(final float before) {
        final float maxHealth = m_21233_();
        if (maxHealth <= 0.0F) {
            return;
        }
        float threshold = 0.0F;
        if (before > maxHealth * TANK_SUMMON_HEALTH_RATIO) {
            threshold = maxHealth * TANK_SUMMON_HEALTH_FLOOR;
        } else if (before > maxHealth * MECH_SUMMON_HEALTH_RATIO) {
            threshold = maxHealth * MECH_SUMMON_HEALTH_FLOOR;
        }
        if (threshold > 0.0F && m_21223_() < threshold) {
            m_21153_(threshold);
            LOGGER.debug("Saucer summon threshold held boss={} healthBefore={} floor={} healthAfter={}",
                    m_19879_(), before, threshold, m_21223_());
        }
    }

    /**
     * Body parts go through the scaled m_6469_ path. Weapon parts take the full amount from their
     * own synced health, clamped at zero; hits on a weapon already destroyed, non-finite amounts
     * or amounts of zero or less are refused. For example, a 30-point hit on an 80-health weapon
     * leaves 50.
     */
    public boolean hurt(final SaucerDamagePart part, final DamageSource source, final float amount) {
        if (part.weaponIndex() < 0) {
            return m_6469_(source, amount);
        }
        if (m_6673_(source) || !m_6084_() || !Float.isFinite(amount) || amount <= 0.0F || isWeaponDestroyed(part.weaponIndex())) {
            return false;
        }
        final int index = part.weaponIndex();
        final float newHealth = Math.max(0.0F, getWeaponHealth(index) - amount);
        this.f_19804_.m_135381_(DATA_PART_HEALTH.get(index), newHealth);
        m_9236_().m_7605_(this, (byte) 2);

        // Destroying a weapon drops its target and burst, takes 10% of max health from the body
        // under the same summon floor, and calls m_6667_ if that leaves the boss dying.
        if (newHealth == 0.0F) {
            clearWeaponTarget(index);
            final float before = m_21223_();
            m_21153_(before - m_21233_() * PART_DESTROY_BODY_DAMAGE);
            keepSummonThreshold(before);
            LOGGER.info("Saucer weapon destroyed boss={} weapon={} bodyHealth={}/{}",
                    m_19879_(), FlyingSaucerWeapon.values()[index], m_21223_(), m_21233_());
            final Vec3 center = part.m_20182_();
            m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 2.5F, 0.7F);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_,
                        3, 0.4D, 0.4D, 0.4D, 0.0D);
                serverLevel.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_,
                        8, 0.6D, 0.6D, 0.6D, 0.05D);
                serverLevel.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_,
                        6, 0.5D, 0.5D, 0.5D, 0.0D);
            }
            if (m_21224_()) {
                m_6667_(source);
            }
        }
        return true;
    }

    public Optional<UUID> getBossBarId() {
        return this.f_19804_.m_135370_(DATA_BOSS_BAR_ID);
    }

    /**
     * Static so other code can compute a weapon's maximum from any boss health; 300 gives 80.
     */
    public static float weaponHealthFor(final double bossMaxHealth) {
        return (float) bossMaxHealth * WEAPON_HEALTH_RATIO;
    }

    public float getWeaponMaxHealth() {
        return weaponHealthFor(m_21233_());
    }

    public float getWeaponHealth(final int index) {
        return f_19804_.m_135370_(DATA_PART_HEALTH.get(index));
    }

    /**
     * Indices outside the weapon range, such as the body's -1, count as not destroyed.
     */
    public boolean isWeaponDestroyed(final int index) {
        return index >= 0 && index < FlyingSaucerWeapon.values().length && getWeaponHealth(index) <= 0.0F;
    }

    public float getWeaponYawDegrees(final FlyingSaucerWeapon weapon) {
        return this.f_19804_.m_135370_(DATA_WEAPON_YAW.get(weapon.ordinal()));
    }

    public float getWeaponPitchDegrees(final FlyingSaucerWeapon weapon) {
        return this.f_19804_.m_135370_(DATA_WEAPON_PITCH.get(weapon.ordinal()));
    }

    @Override
    public void m_8119_() {
        // Parts are ticked before the body moves and repositioned after super.m_8119_, so the
        // hitboxes match where the body ends up this tick.
        for (final SaucerDamagePart part : this.parts) {
            part.m_146867_();
        }
        super.m_8119_();
        updatePartPositions();
        if (m_9236_().f_46443_) {
            return;
        }
        // Guards against division by zero when max health is zero or less.
        this.bossEvent.m_142711_(m_21233_() <= 0.0F ? 0.0F : m_21223_() / m_21233_());
        if (f_19797_ % TARGET_UPDATE_INTERVAL == 0) {
            updateWeaponTargets();
        }
        updateWeapons();
        updateSummon();
        updateLaser();
        updateFlight();
    }

    /**
     * One area query serves every weapon. Each weapon then keeps the nearest candidate in line of
     * sight, measured from its own yaw pivot, so weapons on opposite sides can pick different
     * targets.
     */
    private void updateWeaponTargets() {
        final List<LivingEntity> nearbyTargets = m_9236_().m_6443_(
                LivingEntity.class,
                m_20191_().m_82400_(TARGET_RANGE),
                this::canTarget);

        final Matrix4d bodyToWorld = WeaponMount.modelToWorld(m_20182_(), f_20883_, getModelScale());
        final WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        for (final FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            final int index = weapon.ordinal();
            if (isWeaponDestroyed(index)) {
                clearWeaponTarget(index);
                continue;
            }

            final Matrix4d mountTransform = pose.parentTransform(weapon.mount(), bodyToWorld, null, 0.0D);
            final Vec3 pivot = WeaponMount.transform(mountTransform, weapon.mount().yawPivot());
            final LivingEntity previous = this.weaponTargets[index];
            final LivingEntity selected = nearbyTargets.stream()
                    .filter(target -> target.m_20238_(pivot) <= TARGET_RANGE * TARGET_RANGE)
                    .filter(this::m_142582_)
                    .min(Comparator.comparingDouble(target -> target.m_20238_(pivot)))
                    .orElse(null);
            this.weaponTargets[index] = selected;
            if (previous != selected) {
                LOGGER.debug("Saucer weapon target changed boss={} weapon={} target={}",
                        m_19879_(), weapon, selected == null ? -1 : selected.m_19879_());
            }
        }
    }

    /**
     * Because && binds tighter than ||, the last branch accepts Enemy mobs only when they are not
     * AnimatedHostileMob. Players and MilitaryDrone pass by type alone, but every candidate must
     * also be alive, not this entity, pass m_6779_ and not be an ally.
     */
    private boolean canTarget(final LivingEntity target) {
        return target != this
                && target.m_6084_()
                && m_6779_(target)
                && !m_7307_(target)
                && (target instanceof Player
                || target instanceof MilitaryDrone
                || target instanceof Mob mob
                && mob instanceof Enemy
                && !(mob instanceof AnimatedHostileMob));
    }

    /**
     * Runs a state machine for each weapon. The turret turns at most 8° of yaw and 5° of pitch per
     * tick and holds fire unless both are within 4° of the aim. A burst starts once nextBurstTick
     * is reached and then fires on its schedule, and losing the target aborts it with a 10-tick
     * retry delay.
     */
    private void updateWeapons() {
        final WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        final Matrix4d bodyTransform = WeaponMount.modelToWorld(m_20182_(), f_20883_, getModelScale());
        for (final FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            final int index = weapon.ordinal();
            if (isWeaponDestroyed(index)) {
                cancelBurst(index);
                continue;
            }
            // During a burst the weapon stays on the target it started with, even if weaponTargets
            // has changed since.
            final LivingEntity target = this.burstActive[index] ? this.burstTargets[index] : this.weaponTargets[index];
            if (m_21224_() || target == null || !target.m_6084_() || !canTarget(target)
                    || m_20280_(target) > TARGET_RANGE * TARGET_RANGE || !m_142582_(target)) {
                if (this.burstActive[index]) {
                    cancelBurst(index);
                    this.nextBurstTick[index] = this.f_19797_ + TARGET_UPDATE_INTERVAL;
                }
                continue;
            }

            final WeaponMount mount = weapon.mount();
            final Matrix4d parent = pose.parentTransform(mount, bodyTransform, null, 0.0D);
            final Vec3 muzzlePivot = pose.bonePivot(weapon.muzzleBone(0));
            final RadialWeaponAim.Angles desired = RadialWeaponAim.aim(
                    parent,
                    mount.yawPivot(),
                    mount.pitchPivot(),
                    muzzlePivot,
                    target.m_20191_().m_82399_());
            final float nextYaw = Mth.m_14148_(getWeaponYawDegrees(weapon), desired.yawDegrees(), 8.0F);
            final float nextPitch = Mth.m_14148_(getWeaponPitchDegrees(weapon), desired.pitchDegrees(), 5.0F);
            this.f_19804_.m_135381_(DATA_WEAPON_YAW.get(index), nextYaw);
            this.f_19804_.m_135381_(DATA_WEAPON_PITCH.get(index), nextPitch);
            // Stopping here leaves an active burst running but delays its next shot; because later
            // gaps are added to the tick when a shot actually fires, these delays add up.
            if (Math.abs(Mth.m_14177_(nextYaw - desired.yawDegrees())) > 4.0F
                    || Math.abs(Mth.m_14177_(nextPitch - desired.pitchDegrees())) > 4.0F) {
                continue;
            }

            if (!this.burstActive[index]) {
                if (this.f_19797_ >= this.nextBurstTick[index]) {
                    this.burstActive[index] = true;
                    this.burstTargets[index] = target;
                    this.burstStartTick[index] = this.f_19797_;
                    this.burstShotIndex[index] = 0;
                    final int[] firstSchedule = shotSchedule(weapon);
                    // The first shot comes schedule[0] ticks after the start: 4 ticks for a
                    // gatling and 8 for missiles.
                    this.nextShotTick[index] = this.f_19797_ + firstSchedule[0];
                    LOGGER.debug("Saucer weapon salvo started boss={} weapon={} target={} shots={}",
                            m_19879_(), weapon, target.m_19879_(), weapon.isMissile() ? 6 : 60);
                }
                continue;
            }

            if (this.f_19797_ < this.nextShotTick[index]) {
                continue;
            }
            final int shot = this.burstShotIndex[index];
            if (weapon.isMissile()) {
                final Matrix4d aimed = aimedWeaponTransform(pose, parent, mount, nextYaw, nextPitch, weapon);
                final Vec3 muzzle = WeaponMount.transform(aimed, pose.bonePivot(weapon.muzzleBone(shot)));
                fireMissile(weapon, target, shot, muzzle);
            } else {
                fireMachineGunVolley(pose, parent, mount, weapon, target, nextYaw, nextPitch);
            }
            this.burstShotIndex[index]++;
            final int[] schedule = shotSchedule(weapon);
            if (this.burstShotIndex[index] >= schedule.length) {
                // The next burst is ready at start + cooldown, or at once if the shots ran past
                // that tick because of aim delays.
                final int readyTick = this.burstStartTick[index] + (weapon.isMissile() ? MISSILE_COOLDOWN : GATLING_COOLDOWN);
                cancelBurst(index);
                this.nextBurstTick[index] = Math.max(this.f_19797_, readyTick);
            } else {
                // Adds the gap between planned offsets, e.g. a missile moving from offset 16 to 21
                // waits 5 ticks.
                final int previousOffset = schedule[shot];
                final int nextOffset = schedule[shot + 1];
                this.nextShotTick[index] = this.f_19797_ + (nextOffset - previousOffset);
            }
        }
    }

    private int[] shotSchedule(final FlyingSaucerWeapon weapon) {
        return weapon.isMissile() ? MISSILE_SHOT_TICKS : GATLING_SHOT_TICKS;
    }

    /**
     * Applies the current turret yaw and pitch; for weapons with a barrel bone it also spins the
     * barrel about its pivot's X axis by 0.48 radians per tick, so muzzle positions turn with the
     * barrel.
     */
    private Matrix4d aimedWeaponTransform(
            final WeaponPose pose,
            final Matrix4d parent,
            final WeaponMount mount,
            final float yaw,
            final float pitch,
            final FlyingSaucerWeapon weapon) {
        final Matrix4d aimed = RadialWeaponAim.transform(parent, mount.yawPivot(), mount.pitchPivot(), yaw, pitch);
        if (weapon.barrelBone() != null) {
            final Vec3 barrel = pose.bonePivot(weapon.barrelBone());
            final double spin = this.f_19797_ * 0.48D;
            aimed.translate(barrel.f_82479_, barrel.f_82480_, barrel.f_82481_)
                    .rotateX(spin)
                    .translate(-barrel.f_82479_, -barrel.f_82480_, -barrel.f_82481_);
        }
        return aimed;
    }

    private void fireMachineGunVolley(
            final WeaponPose pose,
            final Matrix4d parent,
            final WeaponMount mount,
            final FlyingSaucerWeapon weapon,
            final LivingEntity target,
            final float yaw,
            final float pitch) {
        // Aims the six rounds at points spaced 60° apart on a circle around the target's centre,
        // in the plane perpendicular to the body-to-target line. The circle has a random phase and
        // a radius between 0.8 and 2.2, so rounds land around the target instead of all on one
        // point.
        final Vec3 targetCenter = target.m_20191_().m_82399_();
        Vec3 forward = targetCenter.m_82546_(m_20191_().m_82399_()).m_82541_();
        // Falls back to the look vector when the two centres coincide, since normalizing a zero
        // vector gives no direction.
        if (forward.m_82556_() < 1.0E-6D) {
            forward = m_20154_().m_82541_();
        }
        // Switches the reference axis when the aim is nearly vertical, which is common while
        // hovering above a target, because a cross product with an almost parallel up vector would
        // collapse to zero.
        final Vec3 reference = Math.abs(forward.f_82480_) > 0.95D
                ? new Vec3(0.0D, 0.0D, 1.0D)
                : new Vec3(0.0D, 1.0D, 0.0D);
        final Vec3 right = forward.m_82537_(reference).m_82541_();
        final Vec3 up = right.m_82537_(forward).m_82541_();
        final double burstAngle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        final double burstRadius = 0.80D + this.f_19796_.m_188500_() * 1.40D;
        final Matrix4d aimed = aimedWeaponTransform(pose, parent, mount, yaw, pitch, weapon);
        for (int i = 0; i < 6; i++) {
            final double angle = burstAngle + i * Math.PI / 3.0D;
            final Vec3 muzzle = WeaponMount.transform(aimed, pose.bonePivot(weapon.muzzleBone(i)));
            final Vec3 aimPoint = targetCenter
                    .m_82549_(right.m_82490_(Math.cos(angle) * burstRadius))
                    .m_82549_(up.m_82490_(Math.sin(angle) * burstRadius));
            fireProjectile(weapon, target, muzzle, aimPoint, i);
        }
    }

    private void fireMissile(final FlyingSaucerWeapon weapon, final LivingEntity target, final int shot, final Vec3 muzzle) {
        fireProjectile(weapon, target, muzzle, target.m_20191_().m_82399_(), shot);
    }

    /**
     * The direction is normalized from muzzle to aim point; missiles and gatling rounds get
     * opposite boolean flags and different values for the last constructor argument and launch
     * speed.
     */
    private void fireProjectile(
            final FlyingSaucerWeapon weapon,
            final LivingEntity target,
            final Vec3 muzzle,
            final Vec3 aimPoint,
            final int shot) {
        final Vec3 direction = aimPoint.m_82546_(muzzle).m_82541_();
        final MechProjectile projectile = new MechProjectile(
                ModEntities.MECH_PROJECTILE.get(),
                m_9236_(),
                this,
                weapon.isMissile(),
                !weapon.isMissile(),
                false,
                weapon.isMissile() ? 5.0F : 2.0F);
        projectile.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_,
                weapon.isMissile() ? 1.80F : 1.45F, 0.0F);
        m_9236_().m_7967_(projectile);

        if (weapon.isMissile()) {
            LOGGER.debug("Saucer missile launch boss={} weapon={} shot={} bone={} spawn=({}, {}, {}) target=({}, {}, {})",
                    m_19879_(), weapon, shot, weapon.muzzleBone(shot),
                    muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                    target.m_20185_(), target.m_20186_(), target.m_20189_());
        }
    }

    /**
     * Idle, this counts down the cooldown and then starts a charge only when the boss is not
     * dying, no summon is active or pending, and the current target is valid and under the saucer.
     * Active, each tick it casts a ray straight down to find the impact, deals beam damage and
     * shockwave hits, and advances the tick until 120 or until the boss stops being alive, then
     * starts the 240-tick cooldown.
     */
    private void updateLaser() {
        final int laserTick = getLaserTick();
        if (laserTick == 0) {
            if (this.laserCooldown > 0) {
                this.laserCooldown--;
                return;
            }
            if (m_21224_() || getSummonTick() != 0 || pendingSummonKind() != SUMMON_NONE) {
                return;
            }
            final LivingEntity target = m_5448_();
            if (target == null || !target.m_6084_() || !canTarget(target) || !isAboveLaserTarget(target)) {
                return;
            }
            this.f_19804_.m_135381_(DATA_LASER_TICK, 1);
            this.waveHits.clear();
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 0.60F);
            LOGGER.debug("Saucer ground laser charging boss={} target={}", m_19879_(), target.m_19879_());
            return;
        }

        final Vec3 origin = getLaserOrigin();
        final BlockHitResult blockHit = m_9236_().m_45547_(new ClipContext(
                origin,
                origin.m_82492_(0.0D, LASER_RANGE, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                this));
        // The impact is updated every active tick, including during the charge, so it follows the
        // saucer while it is still aligning.
        final Vec3 impact = blockHit.m_82450_();
        this.f_19804_.m_135381_(DATA_LASER_IMPACT, new Vector3f(
                (float) impact.f_82479_, (float) impact.f_82480_, (float) impact.f_82481_));

        final int fireTick = laserTick - LASER_CHARGE_TICKS;
        if (fireTick == 0) {
            m_9236_().m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                    SoundEvents.f_215771_, SoundSource.HOSTILE, 5.0F, 0.55F);
            LOGGER.debug("Saucer ground laser fired boss={} impact=({}, {}, {})",
                    m_19879_(), impact.f_82479_, impact.f_82480_, impact.f_82481_);
        }
        // Damages every fifth fire tick, giving 12 pulses of 8 over the 60-tick window. The column
        // runs from half a block below the impact up to the beam origin.
        if (fireTick >= 0 && fireTick < LASER_FIRE_TICKS && fireTick % 5 == 0) {
            final AABB beamBounds = new AABB(
                    origin.f_82479_ - LASER_BEAM_RADIUS, impact.f_82480_ - 0.5D, origin.f_82481_ - LASER_BEAM_RADIUS,
                    origin.f_82479_ + LASER_BEAM_RADIUS, origin.f_82480_, origin.f_82481_ + LASER_BEAM_RADIUS);
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, beamBounds, this::canTarget)) {
                if (target.m_6469_(m_269291_().m_269333_(this), LASER_BEAM_DAMAGE)) {
                    target.m_20254_(3);
                }
            }
        }

        if (fireTick >= 0 && fireTick < LASER_FIRE_TICKS && fireTick % 12 == 0) {
            m_9236_().m_6263_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 2.2F, 0.50F + (float) fireTick / LASER_FIRE_TICKS * 0.30F);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                final BlockState ground = m_9236_().m_8055_(BlockPos.m_274561_(
                        impact.f_82479_,
                        impact.f_82480_ - 0.10D,
                        impact.f_82481_));
                // Dust particles are skipped when the block under the impact is air.
                if (!ground.m_60795_()) {
                    serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                            impact.f_82479_, impact.f_82480_ + 0.10D, impact.f_82481_,
                            24, 1.20D, 0.10D, 1.20D, 0.25D);
                }
            }
        }

        // Each wave is an expanding ring. A target is hit when its horizontal distance falls
        // between the previous tick's radius minus 0.6 and this tick's radius plus 0.6, and it is
        // within 2.5 blocks vertically. Checking from the previous radius means fast growth cannot
        // skip past an entity.
        for (int wave = 0; wave < WAVE_COUNT; wave++) {
            final int age = fireTick - wave * WAVE_INTERVAL;
            if (age < 1 || age >= WAVE_LIFETIME) {
                continue;
            }
            final float previousRadius = waveRadius(age - 1);
            final float radius = waveRadius(age);
            final AABB bounds = new AABB(impact, impact).m_82377_(radius + 0.5D, 2.5D, radius + 0.5D);
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, bounds, this::canTarget)) {
                final double dx = target.m_20185_() - impact.f_82479_;
                final double dz = target.m_20189_() - impact.f_82481_;
                final double horizontal = Math.sqrt(dx * dx + dz * dz);
                // The entity id is shifted left 8 bits and the wave index (0 to 4) fills the low
                // bits, so each pair of entity and wave gets a distinct key.
                final long waveTargetId = ((long) target.m_19879_() << 8) | wave;
                if (horizontal < previousRadius - 0.60D || horizontal > radius + 0.60D
                        || Math.abs(target.m_20186_() - impact.f_82480_) > 2.5D || !this.waveHits.add(waveTargetId)) {
                    continue;
                }
                if (target.m_6469_(m_269291_().m_269333_(this), WAVE_DAMAGE)) {
                    target.m_147240_(1.10D, -dx, -dz);
                    target.f_19864_ = true;
                }
            }
        }

        if (laserTick >= LASER_TOTAL_TICKS || !m_6084_()) {
            this.f_19804_.m_135381_(DATA_LASER_TICK, 0);
            this.laserCooldown = LASER_COOLDOWN;
            this.waveHits.clear();
            LOGGER.debug("Saucer ground laser finished boss={}", m_19879_());
        } else {
            this.f_19804_.m_135381_(DATA_LASER_TICK, laserTick + 1);
        }
    }

    /**
     * Reads the current health ratio, so the same call reports the tank first even when a single
     * hit drops health below 25%.
     */
    private int pendingSummonKind() {
        final float ratio = m_21233_() <= 0.0F ? 0.0F : m_21223_() / m_21233_();
        // A large damage event may cross both thresholds. Spawn one soldier first; the lower life
        // threshold will naturally follow a later summon after this charge completes.
        if (ratio <= TANK_SUMMON_HEALTH_RATIO && !this.tankSummoned) {
            return SUMMON_TANK;
        }
        if (ratio <= MECH_SUMMON_HEALTH_RATIO && !this.mechSummoned) {
            return SUMMON_MECH;
        }
        return SUMMON_NONE;
    }

    /**
     * A dying boss clears any summon in progress. Otherwise a summon starts only while the laser
     * is idle, with its point and kind fixed and synced at tick 1. Later ticks play the charge
     * sound at 20, spawn at 50 and reset at 90, with the boss invulnerable and still the whole
     * time.
     */
    private void updateSummon() {
        final int tick = getSummonTick();
        if (m_21224_()) {
            if (tick != 0) {
                this.f_19804_.m_135381_(DATA_SUMMON_TICK, 0);
                this.f_19804_.m_135381_(DATA_SUMMON_KIND, SUMMON_NONE);
            }
            return;
        }
        if (tick == 0) {
            final int kind = pendingSummonKind();
            if (kind == SUMMON_NONE || getLaserTick() != 0) {
                return;
            }
            final Vec3 point = findSummonPoint();
            this.f_19804_.m_135381_(DATA_SUMMON_POINT, new Vector3f(
                    (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_));
            this.f_19804_.m_135381_(DATA_SUMMON_KIND, kind);
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, 1);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11739_, SoundSource.HOSTILE, 4.0F, 0.70F);
            LOGGER.debug("Saucer summon beam started boss={} kind={} point=({}, {}, {}) health={}/{}",
                    m_19879_(), kind, point.f_82479_, point.f_82480_, point.f_82481_, m_21223_(), m_21233_());
            return;
        }

        if (tick == SUMMON_CHARGE_TICKS) {
            final Vec3 point = getSummonPoint();
            m_9236_().m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_,
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 1.40F);
        }
        if (tick == SUMMON_SPAWN_TICK) {
            spawnReinforcement(getSummonKind(), getSummonPoint());
        }
        if (tick >= SUMMON_TOTAL_TICKS) {
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, 0);
            this.f_19804_.m_135381_(DATA_SUMMON_KIND, SUMMON_NONE);
            LOGGER.debug("Saucer summon beam finished boss={}", m_19879_());
        } else {
            this.f_19804_.m_135381_(DATA_SUMMON_TICK, tick + 1);
        }
    }

    /**
     * Uses the ground under the beam origin when the downward ray hits a block; otherwise it falls
     * back to the live target's position, then to the boss's own position.
     */
    private Vec3 findSummonPoint() {
        final Vec3 origin = getLaserOrigin();
        final BlockHitResult hit = m_9236_().m_45547_(new ClipContext(
                origin,
                origin.m_82492_(0.0D, LASER_RANGE, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY,
                this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            return hit.m_82450_();
        }
        final LivingEntity target = m_5448_();
        return target != null && target.m_6084_() ? target.m_20182_() : m_20182_();
    }

    /**
     * The summoned flag is set before the entity is created, so a failed creation still uses up
     * that kind's summon.
     */
    private void spawnReinforcement(final int kind, final Vec3 base) {
        final Mob reinforcement;
        if (kind == SUMMON_TANK) {
            this.tankSummoned = true;
            reinforcement = ModEntities.MECHANICAL_TANK.get().m_20615_(m_9236_());
        } else {
            this.mechSummoned = true;
            reinforcement = ModEntities.HEAVY_MECH.get().m_20615_(m_9236_());
        }
        if (reinforcement == null) {
            LOGGER.warn("Saucer summon failed to create entity boss={} kind={}", m_19879_(), kind);
            return;
        }

        final LivingEntity target = m_5448_();
        // The random yaw is replaced by one facing the target: atan2(dz, dx) in degrees minus 90,
        // so a target straight along +x gives -90.
        float yaw = this.f_19796_.m_188501_() * 360.0F;
        if (target != null && target.m_6084_()) {
            yaw = (float) (Mth.m_14136_(
                    target.m_20189_() - base.f_82481_,
                    target.m_20185_() - base.f_82479_) * 57.295776F) - 90.0F;
        }
        reinforcement.m_7678_(base.f_82479_, base.f_82480_, base.f_82481_, yaw, 0.0F);
        reinforcement.m_5616_(yaw);
        reinforcement.f_20883_ = yaw;
        reinforcement.m_21530_();
        // The reinforcement is not given a target that other mechs are meant to ignore.
        if (target != null && target.m_6084_() && !AnimatedHostileMob.isIgnoredByOtherMechs(target)) {
            reinforcement.m_6710_(target);
        }
        final boolean added = m_9236_().m_7967_(reinforcement);
        m_9236_().m_6263_(null, base.f_82479_, base.f_82480_, base.f_82481_,
                SoundEvents.f_11852_, SoundSource.HOSTILE, 3.0F, 0.6F);
        if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, base.f_82479_, base.f_82480_ + reinforcement.m_20206_() * 0.5D, base.f_82481_,
                    16, reinforcement.m_20205_() * 0.4D, reinforcement.m_20206_() * 0.4D, reinforcement.m_20205_() * 0.4D, 0.04D);
        }
        LOGGER.info("Saucer summoned reinforcement boss={} kind={} entity={} added={} target={}",
                m_19879_(), kind, reinforcement.m_19879_(), added, target == null ? -1 : target.m_19879_());
    }

    public int getSummonTick() {
        return f_19804_.m_135370_(DATA_SUMMON_TICK);
    }

    public int getSummonKind() {
        return f_19804_.m_135370_(DATA_SUMMON_KIND);
    }

    public Vec3 getSummonPoint() {
        final Vector3f point = f_19804_.m_135370_(DATA_SUMMON_POINT);
        return new Vec3(point.x, point.y, point.z);
    }

    /**
     * Vertical offset for each summon kind: 3.6 for the mech and 2.8 for the tank.
     */
    public static float summonHeight(final int kind) {
        return kind == SUMMON_MECH ? 3.60F : 2.80F;
    }

    public int getLaserTick() {
        return f_19804_.m_135370_(DATA_LASER_TICK);
    }

    public Vec3 getLaserImpact() {
        final Vector3f impact = f_19804_.m_135370_(DATA_LASER_IMPACT);
        return new Vec3(impact.x, impact.y, impact.z);
    }

    public Vec3 getLaserOrigin() {
        return getLaserOrigin(m_20182_());
    }

    /**
     * Transforms the model's beam_origin bone by the body pose at the given position; the overload
     * lets callers supply a body position other than the current one.
     */
    public Vec3 getLaserOrigin(final Vec3 bodyPosition) {
        final Matrix4d bodyTransform = WeaponMount.modelToWorld(bodyPosition, f_20883_, getModelScale());
        final WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        return WeaponMount.transform(bodyTransform, pose.transformBonePoint("beam_origin", pose.bonePivot("beam_origin")));
    }

    /**
     * Ready to fire when within 2.5 blocks horizontally of the target and when the saucer's
     * vertical centre is within 3 blocks of a point 12 above the target's centre; with a target
     * centre at 65, that means between 74 and 80.
     */
    private boolean isAboveLaserTarget(final LivingEntity target) {
        final double horizontal = Math.hypot(target.m_20185_() - m_20185_(), target.m_20189_() - m_20189_());
        final double targetHeightCenter = target.m_20186_() + target.m_20206_() * 0.5D;
        final double currentHeightCenter = m_20186_() + m_20206_() * 0.5D;
        final double hoverHeight = targetHeightCenter + 12.0D;
        final double vertical = Math.abs(hoverHeight - currentHeightCenter);
        return horizontal <= LASER_ALIGN_DISTANCE && vertical <= LASER_ALIGN_HEIGHT;
    }

    /**
     * Quadratic ease-out clamped to the lifetime: age 1 gives about 1.38, age 15 gives 15.75, and
     * age 30 or more gives 21.
     */
    public static float waveRadius(final float age) {
        final float progress = Mth.m_14036_(age / WAVE_LIFETIME, 0.0F, 1.0F);
        final float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        return WAVE_MAX_RADIUS * eased;
    }

    /**
     * Each tick the velocity is blended 22% toward a desired vector. While the laser fires or a
     * summon runs it is zeroed, so the saucer moves only during the laser charge phase.
     */
    private void updateFlight() {
        final int laserTick = getLaserTick();
        if (m_21224_() || laserTick > LASER_CHARGE_TICKS || getSummonTick() > 0) {
            // Hold still while dying, while the laser fires or a summon beam is active.
            m_20256_(Vec3.f_82478_);
            return;
        }

        final LivingEntity target = m_5448_();
        // Without a live target the saucer keeps 92% of its velocity each tick and slowly drifts
        // to a stop.
        if (target == null || !target.m_6084_()) {
            m_20256_(m_20184_().m_82490_(0.92D));
            return;
        }

        final Vec3 toTarget = new Vec3(
                target.m_20185_() - m_20185_(),
                0.0D,
                target.m_20189_() - m_20189_());
        final double horizontalDistance = toTarget.m_82553_();
        Vec3 horizontal;
        // Once a laser is running, or is ready with no summon pending, the saucer flies over the
        // target: 0.45 per tick beyond 8 blocks, min(0.36, 0.14·d) closer in, and zero within 0.4
        // blocks. Otherwise it stays 14 to 34 blocks away and circles slowly in between.
        final boolean alignForLaser = laserTick > 0
                || this.laserCooldown <= 0 && pendingSummonKind() == SUMMON_NONE;
        if (alignForLaser) {
            horizontal = horizontalDistance <= 0.40D
                    ? Vec3.f_82478_
                    : toTarget.m_82541_().m_82490_(horizontalDistance > 8.0D
                    ? 0.45D
                    : Math.min(0.36D, horizontalDistance * 0.14D));
        } else if (horizontalDistance > 34.0D) {
            horizontal = toTarget.m_82541_().m_82490_(0.28D);
        } else if (horizontalDistance < 14.0D && horizontalDistance > 1.0e-4D) {
            horizontal = toTarget.m_82541_().m_82490_(-0.22D);
        } else {
            // Entities with even ids orbit one way and odd ids the other, so two saucers split
            // their paths.
            final double orbitSign = (m_19879_() & 1) == 0 ? 1.0D : -1.0D;
            final Vec3 tangent = new Vec3(-toTarget.f_82481_, 0.0D, toTarget.f_82479_).m_82541_();
            horizontal = tangent.m_82490_(0.055D * orbitSign);
        }

        final double desiredHeightCenter = target.m_20186_() + target.m_20206_() * 0.5D + 12.0D;
        final double currentHeightCenter = m_20186_() + m_20206_() * 0.5D;
        final double verticalLimit = alignForLaser ? 0.32D : 0.20D;
        // Climbs at 6% of the height error per tick, capped at 0.20, or 0.32 while aligning; a
        // saucer 10 blocks too low gets 0.6, clipped to the cap.
        final double vertical = Mth.m_14008_((desiredHeightCenter - currentHeightCenter) * 0.060D,
                -verticalLimit, verticalLimit);
        final Vec3 desired = new Vec3(horizontal.f_82479_, vertical, horizontal.f_82481_);
        m_20256_(m_20184_().m_165921_(desired, 0.22D));
    }

    /**
     * The body part sits BODY_CENTER_Y above the feet. Each weapon part is placed at the average
     * of its six muzzle bone pivots under the unaimed mount transform, so the hitbox does not
     * follow turret rotation.
     */
    private void updatePartPositions() {
        final Matrix4d bodyTransform = WeaponMount.modelToWorld(m_20182_(), f_20883_, getModelScale());
        this.parts[0].setPartPosition(m_20185_(), m_20186_() + BODY_CENTER_Y, m_20189_());
        final WeaponPose pose = WeaponPose.forModel("flying_saucer_boss");
        for (final FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            final Matrix4d parent = pose.parentTransform(weapon.mount(), bodyTransform, null, 0.0D);
            Vec3 pivot = Vec3.f_82478_;
            for (int i = 0; i < 6; i++) {
                pivot = pivot.m_82549_(pose.bonePivot(weapon.muzzleBone(i)));
            }
            final Vec3 weaponPosition = WeaponMount.transform(parent, pivot.m_82490_(1.0D / 6.0D));
            final int partIndex = WEAPON_PART_OFFSET + weapon.ordinal();
            this.parts[partIndex].setPartPosition(weaponPosition.f_82479_, weaponPosition.f_82480_, weaponPosition.f_82481_);
        }
    }

    private void clearWeaponTarget(final int index) {
        this.weaponTargets[index] = null;
        cancelBurst(index);
    }

    /**
     * nextBurstTick is left as it is, so a cooldown already set still applies after the burst is
     * cancelled.
     */
    private void cancelBurst(final int index) {
        this.burstTargets[index] = null;
        this.burstStartTick[index] = 0;
        this.burstShotIndex[index] = 0;
        this.burstActive[index] = false;
    }

    @Override
    public void m_7380_(final CompoundTag compound) {
        super.m_7380_(compound);
        for (final FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            // Keys use the enum constant names, so renaming a FlyingSaucerWeapon constant drops
            // its saved health on load.
            compound.m_128350_("WeaponHealth_" + weapon.name(), getWeaponHealth(weapon.ordinal()));
        }
        compound.m_128379_("TankSummoned", this.tankSummoned);
        compound.m_128379_("MechSummoned", this.mechSummoned);
    }

    @Override
    public void m_7378_(final CompoundTag compound) {
        super.m_7378_(compound);
        // The weapon maximum is read after super.m_7378_ returns. Missing keys restore full
        // health, and stored values are clamped to the range 0 to max.
        final float max = getWeaponMaxHealth();
        for (final FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            final String key = "WeaponHealth_" + weapon.name();
            final float health = compound.m_128441_(key) ? compound.m_128457_(key) : max;
            this.f_19804_.m_135381_(DATA_PART_HEALTH.get(weapon.ordinal()), Mth.m_14036_(health, 0.0F, max));
        }
        this.tankSummoned = compound.m_128471_("TankSummoned");
        this.mechSummoned = compound.m_128471_("MechSummoned");
    }

    private void fillWeaponHealth() {
        final float max = getWeaponMaxHealth();
        for (int i = 0; i < FlyingSaucerWeapon.values().length; i++) {
            this.f_19804_.m_135381_(DATA_PART_HEALTH.get(i), max);
        }
    }

    @Override
    public void m_6457_(final ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(final ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_142687_(final Entity.RemovalReason reason) {
        // bossEvent is updated when the boss leaves the level, so the bar does not linger for its
        // viewers.
        super.m_142687_(reason);
        this.bossEvent.m_7706_();
    }

    @Override
    protected String getMovementAnimation() {
        return null;
    }

    @Override
    protected String getIdleAnimation() {
        return null;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of();
    }

    @Override
    public List<String> getAvailableActions(final LivingEntity target, final double distanceSq) {
        return List.of();
    }

    @Override
    public int getActionDuration(final String action) {
        return 0;
    }

    @Override
    public int getActionCooldown(final String action) {
        return 0;
    }

    @Override
    protected void addExtraControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // Plays DEATH only while m_21224_ reports true and stops it otherwise; the other animation
        // hooks in this class return nothing.
        final AnimationController<FlyingSaucerBoss> death = new AnimationController<>(
                this,
                "death",
                0,
                state -> {
                    if (m_21224_()) {
                        state.setAnimation(DEATH);
                        return PlayState.CONTINUE;
                    }
                    return PlayState.STOP;
                });
        controllers.add(death);
    }

    @Override
    public double getCombatHoldDistance() {
        return 28.0D;
    }

    @Override
    public double getChaseSpeed() {
        return 0.20D;
    }

    @Override
    protected void onActionStarted(final String action, final LivingEntity target) {
    }

    @Override
    protected void onActionTick(final String action, final int actionTick, final LivingEntity target) {
    }

    @Override
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ == 100) {
            if (m_9236_() instanceof ServerLevel serverLevel) {
                spawnFinalExplosion(serverLevel);
                m_142687_(RemovalReason.KILLED);
            }
            return;
        }
        updatePartPositions();
    }

    /**
     * Only plays sound and particles here; it deals no block or entity damage.
     */
    private void spawnFinalExplosion(final ServerLevel serverLevel) {
        final double x = m_20185_();
        final double y = m_20186_() + 2.0D;
        final double z = m_20189_();
        serverLevel.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.HOSTILE, 8.0F, 0.55F);
        serverLevel.m_8767_(ParticleTypes.f_123812_, x, y, z, 40, 3.0D, 2.0D, 3.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123762_, x, m_20186_(), z, 120, 4.0D, 2.0D, 4.0D, 0.08D);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return super.getAnimatableInstanceCache();
    }
}
