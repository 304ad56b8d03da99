/*
 * A flying mechanical mob that attacks with a laser, either a beam that tracks the target and
 * damages every 10 ticks or a sweep that spins the beam through two full turns. The action hooks
 * write the beam tick, yaw, pitch and body pitch into synced entity data. On the side where
 * f_46443_ is true, m_8119_ eases those values into the client fields, and the public getters
 * taking partialTick interpolate them. traceLaser turns an aim into a block clip plus a
 * distance-sorted victim list. After assignSupport, the mob serves one player: it picks the
 * nearest Enemy, loops its laser with no cooldown, and can expire.
 */
package com.hp.mechafauna.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

public final class PrismSentinel extends MechanicalMob {
	private static final String LASER = "laser";
	private static final String LASER_SWEEP = "laser_sweep";
	private static final int LASER_FIRE_TICK = 13;
	private static final int SWEEP_FIRE_TICK = 13;
	private static final int LASER_FIRE_DURATION = 120;
	/**
	 * The firing window is exclusive at the end: with a fire tick of 13 the beam is live on ticks
	 * 13 through 132.
	 */
	private static final int LASER_END_TICK = LASER_FIRE_TICK + LASER_FIRE_DURATION;
	private static final int SWEEP_END_TICK = SWEEP_FIRE_TICK + LASER_FIRE_DURATION;
	/**
	 * Equals the cooldown set in onActionStarted, 133 + 68 = 201.
	 */
	private static final int SHARED_ATTACK_COOLDOWN = 201;
	private static final int SWEEP_ROTATION_COUNT = 2;
	private static final double LASER_RANGE = 24.0;
	private static final String FIRE_ANIMATION = "animation.prism_sentinel.fire";
	private static final String SWEEP_ANIMATION = "animation.prism_sentinel.laser_sweep";
	/**
	 * These four values are written by the action hooks and the no-action branch of m_8119_, and
	 * read by the getters, so both sides agree on beam timing and angles.
	 */
	private static final EntityDataAccessor<Integer> DATA_LASER_TICK =
		SynchedEntityData.m_135353_(PrismSentinel.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Float> DATA_LASER_YAW =
		SynchedEntityData.m_135353_(PrismSentinel.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_LASER_PITCH =
		SynchedEntityData.m_135353_(PrismSentinel.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> DATA_BODY_PITCH =
		SynchedEntityData.m_135353_(PrismSentinel.class, EntityDataSerializers.f_135029_);
	/**
	 * Maps entity id to the sweep turn (0 or 1) in which that entity last took sweep damage, so
	 * each victim is hit at most once per turn.
	 */
	private final Map<Integer, Integer> lastSweepHitCycle = new HashMap<>();
	/**
	 * Holds -1 when no beam is running; shouldContinueAction requires the target's id to match it.
	 */
	private int laserTargetId = -1;
	private int sharedAttackCooldown;
	/**
	 * A value of -1 or 0 means the mob never expires; positive values count down once per update.
	 */
	private int supportTicks = -1;
	private UUID supportOwner;
	/**
	 * Current and previous-tick eased angles for interpolation; clientTracking records whether the
	 * previous update was inside an action.
	 */
	private float clientYaw;
	private float clientYawOld;
	private float clientPitch;
	private float clientPitchOld;
	private float clientBodyPitch;
	private float clientBodyPitchOld;
	private boolean clientTracking;

	public PrismSentinel(EntityType<? extends PrismSentinel> type, Level level) {
		super(type, level);
		this.f_21342_ = new FlyingMoveControl(this, 20, true);
		m_20242_(true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return createAttributes(24.0, 0.32, 2.0, 32.0, 0.25)
			.m_22268_(Attributes.f_22280_, 0.38);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		f_19804_.m_135372_(DATA_LASER_TICK, 0);
		f_19804_.m_135372_(DATA_LASER_YAW, 0.0f);
		f_19804_.m_135372_(DATA_LASER_PITCH, 0.0f);
		f_19804_.m_135372_(DATA_BODY_PITCH, 0.0f);
	}

	/**
	 * With lifeTicks of 0 or less, supportTicks never passes the positive check in m_8119_, so the
	 * support never expires and is not saved.
	 */
	public void assignSupport(Player owner, int lifeTicks) {
		supportOwner = owner.m_20148_();
		supportTicks = lifeTicks;
		m_21530_();
		// Passes null to the same setter retargetSupport uses, so the first pick starts from
		// nothing.
		m_6710_(null);
	}

	public UUID getSupportOwner() {
		return supportOwner;
	}

	private void retargetSupport() {
		LivingEntity current = m_5448_();
		// The current target is kept while it is alive and still passes m_6779_, which with an
		// owner means hostile Enemy mobs only.
		if (current != null && current.m_6084_() && m_6779_(current)) return;
		double range = m_21133_(Attributes.f_22277_);
		// The box reaches 8 vertically, but the squared-distance limit below also drops box
		// corners beyond range: with range 16, only entities under 256 squared blocks away
		// qualify.
		AABB area = m_20191_().m_82377_(range, 8.0, range);
		LivingEntity nearest = null;
		double nearestDistance = range * range;
		for (LivingEntity entity : m_9236_().m_6443_(LivingEntity.class, area, candidate ->
			candidate != this && m_6779_(candidate))) {
			double distance = m_20280_(entity);
			if (distance < nearestDistance) {
				nearest = entity;
				nearestDistance = distance;
			}
		}
		// Sets null when nothing qualifies, which ends a support laser through
		// shouldContinueAction.
		if (m_5448_() != nearest) m_6710_(nearest);
	}

	@Override
	public boolean m_7307_(Entity other) {
		// The owner check binds before the final or, so without an owner only super decides.
		return supportOwner != null && (supportOwner.equals(other.m_20148_()) || samePlayerSummon(this, other)) ||
			super.m_7307_(other);
	}

	@Override
	public boolean m_6779_(LivingEntity target) {
		// A support mob refuses every player, every non-Enemy and every ally, even ones super
		// would accept.
		if (supportOwner != null && (target instanceof Player || !(target instanceof Enemy) || m_7307_(target))) return false;
		return super.m_6779_(target);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		if (supportOwner != null) tag.m_128362_("SupportOwner", supportOwner);
		// Only a positive remaining life is saved, so on load a missing key restores -1, meaning
		// no expiry.
		if (supportTicks > 0) tag.m_128405_("SupportTicks", supportTicks);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		supportOwner = tag.m_128403_("SupportOwner") ? tag.m_128342_("SupportOwner") : null;
		supportTicks = tag.m_128441_("SupportTicks") ? tag.m_128451_("SupportTicks") : -1;
	}

	@Override
	public void m_8119_() {
		// Retargeting and the cooldown decrement run before super.m_8119_() so that call sees this
		// update's target and cooldown.
		if (!m_9236_().f_46443_ && supportOwner != null) retargetSupport();
		if (!m_9236_().f_46443_ && sharedAttackCooldown > 0) sharedAttackCooldown--;
		super.m_8119_();
		// Expiry is checked after super has run; once the count reaches 0, m_146870_ is called and
		// the rest of the update is skipped.
		if (!m_9236_().f_46443_ && supportTicks > 0 && --supportTicks == 0) {
			m_146870_();
			return;
		}
		if (m_9236_().f_46443_) {
			float yaw = f_19804_.m_135370_(DATA_LASER_YAW);
			float pitch = f_19804_.m_135370_(DATA_LASER_PITCH);
			float bodyPitch = f_19804_.m_135370_(DATA_BODY_PITCH);
			// Outside an action the cached angles snap to the synced ones, so a new beam does not
			// swing in from stale angles.
			if (!clientTracking) {
				clientYaw = yaw;
				clientPitch = pitch;
				clientBodyPitch = bodyPitch;
			}
			clientYawOld = clientYaw;
			clientPitchOld = clientPitch;
			clientBodyPitchOld = clientBodyPitch;
			// Each eased angle moves toward the synced value with a step limit of 12 per update,
			// and the previous value is kept for interpolation.
			clientYaw = Mth.m_14148_(clientYaw, yaw, 12.0f);
			clientPitch = Mth.m_14148_(clientPitch, pitch, 12.0f);
			clientBodyPitch = Mth.m_14148_(clientBodyPitch, bodyPitch, 12.0f);
			clientTracking = isPerformingAction();
		} else if (isPerformingAction()) {
			float yaw = f_19804_.m_135370_(DATA_LASER_YAW);
			// While an action runs, all three yaw setters follow the beam yaw, so the body faces
			// where the laser points.
			m_146922_(yaw);
			m_5618_(yaw);
			m_5616_(yaw);
		} else {
			f_19804_.m_135381_(DATA_LASER_TICK, 0);
			// Idle body pitch relaxes toward 0 by at most 2 per update instead of snapping.
			f_19804_.m_135381_(DATA_BODY_PITCH, Mth.m_14121_(f_19804_.m_135370_(DATA_BODY_PITCH), 0.0f, 2.0f));
			laserTargetId = -1;
			lastSweepHitCycle.clear();
		}
	}

	@Override
	protected PathNavigation m_6037_(Level level) {
		return new FlyingPathNavigation(this, level);
	}

	@Override
	protected String getMovementAnimation() {
		return null;
	}

	@Override
	protected float getCombatTurnSpeed() {
		return isPerformingAction() ? 1.5f : 6.0f;
	}

	@Override
	protected boolean shouldContinueAction(String action, int tick, LivingEntity target) {
		// A support laser accepts whichever target the mob now holds, re-recording its id, and
		// stops only when the target dies, fails m_6779_ or leaves 24 blocks (576 squared).
		if (supportOwner != null && LASER.equals(action)) {
			if (!target.m_6084_() || !m_6779_(target) || m_20280_(target) > LASER_RANGE * LASER_RANGE) return false;
			laserTargetId = target.m_19879_();
			return true;
		}
		// A hostile beam is bound to the target it started on, and it tolerates up to 32 blocks
		// (1024 squared), beyond the 24-block start range.
		return (LASER.equals(action) || LASER_SWEEP.equals(action)) && target.m_6084_() &&
			target.m_19879_() == laserTargetId &&
			(!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_())) &&
			m_20280_(target) <= 1024.0;
	}

	@Override
	protected Map<String, String> getActionAnimations() {
		return Map.of(LASER, FIRE_ANIMATION, LASER_SWEEP, SWEEP_ANIMATION);
	}

	@Override
	public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
		// Either attack needs the target between 5 and 24 blocks away (25 to 576 squared).
		if (distanceSquared < 25.0 || distanceSquared > LASER_RANGE * LASER_RANGE) return List.of();
		if (supportOwner != null) return List.of(LASER);
		if (sharedAttackCooldown > 0) return List.of();
		// Roughly one start in five is a sweep, when m_188503_(5) returns 0; otherwise the plain
		// laser is chosen.
		return f_19796_.m_188503_(5) == 0 ? List.of(LASER_SWEEP) : List.of(LASER);
	}

	@Override
	public int getActionDuration(String action) {
		// A support laser never times out, so its firing window loops until shouldContinueAction
		// fails.
		if (supportOwner != null && LASER.equals(action)) return Integer.MAX_VALUE;
		// Both hostile actions last 133 + 8 = 141 ticks, eight ticks past the end of the beam.
		return SWEEP_END_TICK + 8;
	}

	@Override
	public int getActionCooldown(String action) {
		return supportOwner != null ? 0 : SHARED_ATTACK_COOLDOWN;
	}

	@Override
	public double getCombatHoldDistance() {
		return 11.0;
	}

	@Override
	public double getCombatRetreatDistance() {
		return 5.0;
	}

	@Override
	public double getChaseSpeed() {
		return 1.0;
	}

	@Override
	protected void onActionStarted(String action, LivingEntity target) {
		if (LASER.equals(action) || LASER_SWEEP.equals(action)) {
			laserTargetId = target.m_19879_();
			// Both actions share this cooldown, so getAvailableActions offers nothing for 201
			// ticks after any start.
			if (supportOwner == null) sharedAttackCooldown = LASER_END_TICK + 68;
			lastSweepHitCycle.clear();
			f_19804_.m_135381_(DATA_LASER_TICK, 0);
			f_19804_.m_135381_(DATA_LASER_YAW, f_20883_);
			f_19804_.m_135381_(DATA_LASER_PITCH, 0.0f);
			f_19804_.m_135381_(DATA_BODY_PITCH, 0.0f);
			m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11841_, SoundSource.HOSTILE, 0.75f, 1.65f);
		}
	}

	@Override
	protected void onActionTick(String action, int tick, LivingEntity target) {
		if (!LASER.equals(action) && !LASER_SWEEP.equals(action)) return;
		// Support lasers loop their firing window instead of ending
		f_19804_.m_135381_(DATA_LASER_TICK, supportOwner != null && LASER.equals(action) && tick >= LASER_FIRE_TICK
			? LASER_FIRE_TICK + (tick - LASER_FIRE_TICK) % LASER_FIRE_DURATION : tick);
		Vec3 aimOrigin = m_20182_().m_82520_(0.0, 0.759375 * getModelScale(), 0.0);
		Vec3 offset = target.m_20191_().m_82399_().m_82546_(aimOrigin);
		// Yaw comes from atan2(-x, z): a target straight along +z gives 0 and one along +x gives
		// -90. Pitch is negative for targets above the aim point.
		float wantedYaw = (float) Math.toDegrees(Math.atan2(-offset.f_82479_, offset.f_82481_));
		float wantedPitch = (float) -Math.toDegrees(Math.atan2(offset.f_82480_, offset.m_165924_()));
		// Hostile beams turn only 1.5 per tick, so a moving target can outrun them; support beams
		// turn 12.
		float turnSpeed = supportOwner != null ? 12.0f : 1.5f;
		f_19804_.m_135381_(DATA_LASER_YAW, Mth.m_14148_(f_19804_.m_135370_(DATA_LASER_YAW), wantedYaw, turnSpeed));
		f_19804_.m_135381_(DATA_LASER_PITCH, Mth.m_14148_(f_19804_.m_135370_(DATA_LASER_PITCH), wantedPitch, turnSpeed));
		// The body only tilts for targets below, and by at most 42.
		float wantedBodyPitch = Mth.m_14036_(wantedPitch, 0.0f, 42.0f);
		f_19804_.m_135381_(DATA_BODY_PITCH, Mth.m_14121_(f_19804_.m_135370_(DATA_BODY_PITCH), wantedBodyPitch, turnSpeed));
		if (!isLaserFiring()) return;
		// The plain beam damages on ticks 13, 23, 33 and so on. The loop uses the raw tick, so a
		// support beam keeps the same 10-tick rhythm. The sweep is checked every tick.
		if (LASER.equals(action) && (tick - LASER_FIRE_TICK) % 10 == 0) {
			damageLaserVictims(getLaserRay(0.0f).victims(), 2.0f);
		} else if (LASER_SWEEP.equals(action)) {
			damageSweepArc(tick);
		}
	}

	/**
	 * Samples the arc between the previous and current tick's sweep yaw in slices of at most 2
	 * each, so the fast beam cannot skip past an entity. Each tick advances 720 / 119 ≈ 6.05, so
	 * steps = ceil(3.03) = 4 and five yaws are traced.
	 */
	private void damageSweepArc(int tick) {
		float previousYaw = sweepYawAtTick(tick - 1.0f);
		float currentYaw = sweepYawAtTick(tick);
		float yawDelta = Mth.m_14177_(currentYaw - previousYaw);
		int steps = Math.max(1, Mth.m_14167_(Math.abs(yawDelta) / 2.0f));
		// The turn index is progress × 2 rounded down, capped at 1: the first turn is 0 and the
		// second is 1.
		int cycle = Math.min(SWEEP_ROTATION_COUNT - 1,
			(int) (sweepProgressAtTick(tick) * SWEEP_ROTATION_COUNT));
		Set<Integer> hitThisTick = new HashSet<>();
		for (int step = 0; step <= steps; step++) {
			float yaw = previousYaw + yawDelta * step / steps;
			LaserRay ray = traceLaser(0.0f, yaw, getLaserPitch(0.0f));
			for (LivingEntity victim : ray.victims()) {
				// hitThisTick stops overlapping slices from hitting the same entity twice in one
				// tick.
				if (!hitThisTick.add(victim.m_19879_())) continue;
				if (lastSweepHitCycle.getOrDefault(victim.m_19879_(), -1) == cycle) continue;
				if (!victim.m_6469_(m_269291_().m_269333_(this), 8.0f)) continue;
				victim.m_20254_(4);
				// The turn is recorded only when damage was accepted, so a refused hit can land on
				// a later slice or tick.
				lastSweepHitCycle.put(victim.m_19879_(), cycle);
			}
		}
	}

	private float sweepYawAtTick(float tick) {
		return Mth.m_14177_(getLaserModelYaw(0.0f) -
			sweepProgressAtTick(tick) * 360.0f * SWEEP_ROTATION_COUNT);
	}

	private float sweepProgressAtTick(float tick) {
		// Dividing by 119 instead of 120 maps tick 13 to 0 and the last firing tick, 132, to
		// exactly 1, completing both turns.
		return Mth.m_14036_((tick - SWEEP_FIRE_TICK) / (LASER_FIRE_DURATION - 1.0f), 0.0f, 1.0f);
	}

	private void damageLaserVictims(List<LivingEntity> victims, float damage) {
		for (LivingEntity victim : victims) {
			if (!victim.m_6469_(m_269291_().m_269333_(this), damage)) continue;
			victim.m_20254_(4);
		}
	}

	public boolean isLaserFiring() {
		int tick = f_19804_.m_135370_(DATA_LASER_TICK);
		String action = getActiveAction();
		return m_6084_() && ((LASER.equals(action) && tick >= LASER_FIRE_TICK && tick < LASER_END_TICK) ||
			(LASER_SWEEP.equals(action) && tick >= SWEEP_FIRE_TICK && tick < SWEEP_END_TICK));
	}

	public float getLaserChargePower(float partialTick) {
		String action = getActiveAction();
		if (!m_6084_() || !isPerformingAction() || (!LASER.equals(action) && !LASER_SWEEP.equals(action))) return 0.0f;
		int fireTick = LASER_SWEEP.equals(action) ? SWEEP_FIRE_TICK : LASER_FIRE_TICK;
		float tick = f_19804_.m_135370_(DATA_LASER_TICK) + partialTick;
		// The charge ramps as (tick + 1) / 13: tick 0 gives about 0.08, tick 12 gives 1, and it
		// drops to 0 once firing starts.
		return tick < fireTick ? Mth.m_14036_((tick + 1.0f) / fireTick, 0.0f, 1.0f) : 0.0f;
	}

	public float getLaserModelYaw(float partialTick) {
		// The interpolated client value is used only while tracking an action; otherwise the raw
		// synced yaw is returned.
		return m_9236_().f_46443_ && clientTracking ? Mth.m_14189_(partialTick, clientYawOld, clientYaw) :
			f_19804_.m_135370_(DATA_LASER_YAW);
	}

	public float getLaserYaw(float partialTick) {
		float baseYaw = getLaserModelYaw(partialTick);
		if (!LASER_SWEEP.equals(getActiveAction())) return baseYaw;
		float tick = f_19804_.m_135370_(DATA_LASER_TICK) + partialTick;
		// Adds the sweep rotation with partialTick folded into the tick, so a rendered sweep turns
		// smoothly between updates.
		return Mth.m_14177_(baseYaw - sweepProgressAtTick(tick) * 360.0f * SWEEP_ROTATION_COUNT);
	}

	public float getLaserPitch(float partialTick) {
		return m_9236_().f_46443_ && clientTracking ? Mth.m_14179_(partialTick, clientPitchOld, clientPitch) :
			f_19804_.m_135370_(DATA_LASER_PITCH);
	}

	public float getBodyTiltRadians(float partialTick) {
		float pitch = m_9236_().f_46443_ && clientTracking ?
			Mth.m_14179_(partialTick, clientBodyPitchOld, clientBodyPitch) : f_19804_.m_135370_(DATA_BODY_PITCH);
		// Converts degrees to radians with the sign flipped: a body pitch of 42 gives about
		// -0.733.
		return -pitch * ((float) Math.PI / 180.0F);
	}

	public float getLaserPower(float partialTick) {
		float tick = f_19804_.m_135370_(DATA_LASER_TICK) + partialTick;
		int fireTick = LASER_SWEEP.equals(getActiveAction()) ? SWEEP_FIRE_TICK : LASER_FIRE_TICK;
		int endTick = fireTick + LASER_FIRE_DURATION;
		// Fades in over 3 ticks and out over 5, taking the lower value: at tick 13.0 the power is
		// 1/3, and at tick 130 it is (133 − 130) / 5 = 0.6.
		return isLaserFiring() ? Math.min(
			Mth.m_14036_((tick - fireTick + 1.0f) / 3.0f, 0.0f, 1.0f),
			Mth.m_14036_((endTick - tick) / 5.0f, 0.0f, 1.0f)) : 0.0f;
	}

	public WeaponMount.Aim getLaserAim(float partialTick) {
		return getLaserAim(partialTick, getLaserYaw(partialTick));
	}

	/**
	 * Takes beamYaw as a parameter so sweep slices can aim the lens at yaws other than the current
	 * one. The lens parent transform follows the animation at tick / 20 seconds, the model yaw and
	 * the body tilt. The lens then aims at a point 24 blocks out from its yaw pivot.
	 */
	private WeaponMount.Aim getLaserAim(float partialTick, float beamYaw) {
		WeaponPose pose = WeaponPose.forModel("prism_sentinel");
		double seconds = (f_19804_.m_135370_(DATA_LASER_TICK) + partialTick) / 20.0D;
		String animation = LASER_SWEEP.equals(getActiveAction()) ? SWEEP_ANIMATION : FIRE_ANIMATION;
		Matrix4d parent = pose.parentTransform(WeaponMount.PRISM_LENS,
			WeaponMount.modelToWorld(m_20318_(partialTick), getLaserModelYaw(partialTick), getModelScale()),
			animation, seconds, getBodyTiltRadians(partialTick));
		Vec3 pivot = WeaponMount.transform(parent, WeaponMount.PRISM_LENS.yawPivot());
		Vec3 direction = Vec3.m_82498_(getLaserPitch(partialTick), beamYaw);
		return WeaponMount.PRISM_LENS.aim(parent, pivot.m_82549_(direction.m_82490_(LASER_RANGE)));
	}

	public LaserRay getLaserRay(float partialTick) {
		return traceLaser(partialTick, getLaserYaw(partialTick), getLaserPitch(partialTick));
	}

	public Vec3 getLaserMuzzle(float partialTick) {
		return getLaserMuzzle(partialTick, getLaserAim(partialTick));
	}

	private Vec3 getLaserMuzzle(float partialTick, WeaponMount.Aim aim) {
		WeaponPose pose = WeaponPose.forModel("prism_sentinel");
		String animation = LASER_SWEEP.equals(getActiveAction()) ? SWEEP_ANIMATION : FIRE_ANIMATION;
		double seconds = (f_19804_.m_135370_(DATA_LASER_TICK) + partialTick) / 20.0D;
		// The muzzle comes from the animated pose at the same time as the aim, so the beam starts
		// where the lens is drawn.
		return aim.muzzle(pose.muzzle(WeaponMount.PRISM_LENS, WeaponMount.PRISM_LENS.muzzle(),
			animation, seconds));
	}

	private LaserRay traceLaser(float partialTick, float yaw, float pitch) {
		WeaponMount.Aim aim = getLaserAim(partialTick, yaw);
		Vec3 origin = getLaserMuzzle(partialTick, aim);
		Vec3 direction = Vec3.m_82498_(pitch, yaw);
		// The block clip ignores fluids, and its hit position becomes the beam end, or the full
		// 24-block point on a miss.
		BlockHitResult blockHit = m_9236_().m_45547_(new ClipContext(origin,
			origin.m_82549_(direction.m_82490_(LASER_RANGE)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		Vec3 end = blockHit.m_82450_();
		List<BeamEntityHit> hits = new ArrayList<>();
		// Candidates come from the box spanning origin to end, grown by 0.12. Other mechanical
		// mobs are skipped except MilitaryDrone, and support beams skip every player.
		for (LivingEntity candidate : m_9236_().m_6443_(LivingEntity.class,
			new AABB(origin, end).m_82400_(0.12), entity -> entity != this && entity.m_6084_() &&
				(!(entity instanceof MechanicalMob) || entity instanceof MilitaryDrone) &&
				!m_7307_(entity) && (supportOwner == null || !(entity instanceof Player)) &&
				(!(entity instanceof Player player) || (!player.m_5833_() && !player.m_7500_())))) {
			AABB box = candidate.m_20191_().m_82400_(0.09);
			// An entity whose grown box already contains the origin counts as hit at the origin;
			// otherwise the segment is clipped against the box.
			Vec3 hit = box.m_82390_(origin) ? origin : box.m_82371_(origin, end).orElse(null);
			if (hit != null) hits.add(new BeamEntityHit(candidate, hit, origin.m_82557_(hit)));
		}
		// Victims are sorted nearest first, and hitPoints follows the same order.
		hits.sort(Comparator.comparingDouble(BeamEntityHit::distanceSquared));
		return new LaserRay(origin, direction, end, hits.stream().map(BeamEntityHit::entity).toList(),
			hits.stream().map(BeamEntityHit::location).toList(), blockHit.m_6662_() != HitResult.Type.MISS);
	}

	/**
	 * Pairs each victim with its hit point and squared distance, used only for sorting.
	 */
	private record BeamEntityHit(LivingEntity entity, Vec3 location, double distanceSquared) {}

	public record LaserRay(Vec3 origin, Vec3 direction, Vec3 end, List<LivingEntity> victims,
						   List<Vec3> hitPoints, boolean blockHit) {
		public boolean hit() {
			// True when any entity or block was hit.
			return !hitPoints.isEmpty() || blockHit;
		}
	}
}
