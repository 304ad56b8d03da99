/*
 * Base for hostile GeckoLib-animated mobs that turn toward a combat target, run timed named
 * actions and fire projectiles. On the server, each tick steers body and head yaw toward the
 * current target. The target id and the active action name are published through synced entity
 * data, so client-side animation controllers and hasCombatTarget read the same state. beginAction
 * starts an action, and tickAction, called once per tick with the target, advances it until its
 * duration ends or shouldContinueAction fails; cancelAction ends it early. Subclasses supply
 * animation names, action choices, timings, distances and callbacks, and use the damage and
 * projectile helpers from those callbacks.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.entity.ai.CombatGoal;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base class of the hostile mechs: movement/idle controller, dynamic
 * targeting and attack-action controller, combat AI goals, projectile
 * support, AoE damage, and optional weapon-mount targeting.
 */
public abstract class AnimatedHostileMob extends Monster implements GeoEntity {
    /**
     * True for every mech except MilitaryDrone instances; the retaliation goal uses it so mechs do
     * not turn on each other after friendly hits, while drones can still be retaliated against.
     */
    public static boolean isIgnoredByOtherMechs(Entity entity) {
        return entity instanceof AnimatedHostileMob && !(entity instanceof MilitaryDrone);
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Active action name, with the empty string meaning no action; synced so the client can gate
     * locomotion animations on it.
     */
    private static final EntityDataAccessor<String> DATA_ACTION =
            SynchedEntityData.m_135353_(AnimatedHostileMob.class, EntityDataSerializers.f_135030_);
    /**
     * Entity id of the live combat target, or -1 when there is none; written only on the server.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(AnimatedHostileMob.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks since beginAction, counting the transition ticks too; reset to 0 on start and on end.
     */
    private int activeActionTicks;
    /**
     * Last target id seen by updateCombatAim, used only to log acquire and lose events once per
     * change.
     */
    private int lastAimTargetId = -1;
    /**
     * Tick count at which the aim yaw was last stepped; -1 means no aim in progress, so the next
     * step starts from the current body yaw.
     */
    private int lastCombatAimTick = -1;
    private float combatBodyYaw;
    private float combatHeadYaw;
    /**
     * Starts at -100 so the first shot passes the 20-tick log throttle immediately.
     */
    private int lastShotLogTick = -100;
    /**
     * Hysteresis flag for walk versus idle, so the limb-swing thresholds differ depending on the
     * current state.
     */
    private boolean movementAnimationActive;
    private String lastMovementAnimation;

    protected AnimatedHostileMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Turns the body and head toward the combat target each server tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        // Runs only server-side; the yaw it sets reaches clients through normal entity syncing,
        // and DATA_TARGET_ID through synced data.
        updateCombatAim();
    }

    /**
     * Also called right before a projectile spawns, so it may run twice in one tick. The
     * lastCombatAimTick guard keeps the yaw stepping to once per tick, while the yaw is still
     * reapplied each call.
     */
    public final void updateCombatAim() {
        LivingEntity target = m_5448_();
        // A missing or dead target clears the synced id, so hasCombatTarget turns false on both
        // sides.
        if (target == null || !target.m_6084_()) {
            f_19804_.m_135381_(DATA_TARGET_ID, -1);
            lastCombatAimTick = -1;
            if (lastAimTargetId != -1) {
                LOGGER.debug("Mech aim target lost entity={} target={}", m_19879_(), lastAimTargetId);
                lastAimTargetId = -1;
            }
            return;
        }
        f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());

        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        // Yaw from the horizontal offset, converted from radians and shifted by -90. For example,
        // dx=0 and dz=1 gives 90 minus 90, which is 0. When the target is almost directly above or
        // below, the current body yaw is kept, because the angle would be meaningless.
        float targetYaw = dx * dx + dz * dz > 1.0E-6
                ? (float) (Mth.m_14136_(dz, dx) * 57.295776F) - 90.0F
                : f_20883_;
        if (lastAimTargetId != target.m_19879_()) {
            LOGGER.debug("Mech aim target acquired entity={} target={} bodyYaw={} targetYaw={}",
                    m_19879_(), target.m_19879_(), f_20883_, targetYaw);
            lastAimTargetId = target.m_19879_();
        }
        if (lastCombatAimTick != f_19797_) {
            // Continues from the previous tick's combat yaw only if aiming happened on the
            // immediately preceding tick; after any gap it restarts from the real body yaw.
            float previousYaw = lastCombatAimTick == f_19797_ - 1 ? combatBodyYaw : f_20883_;
            // Approaches the target yaw by at most the turn speed per tick. With the default 18
            // and a 90-degree offset, it takes five ticks to face the target, while the head snaps
            // at once.
            combatBodyYaw = Mth.m_14148_(previousYaw, targetYaw, getCombatTurnSpeed());
            combatHeadYaw = targetYaw;
            lastCombatAimTick = f_19797_;
        }

        m_146922_(combatBodyYaw);
        m_5618_(combatBodyYaw);
        m_5616_(combatHeadYaw);
    }

    @Override
    protected float m_5632_(float bodyYaw, float headYaw) {
        // While a target is synced, this skips the superclass body-rotation handling and pins body
        // yaw to the entity yaw, so walking direction cannot pull the body away from the aim.
        if (hasCombatTarget()) {
            f_20883_ = m_146908_();
            return headYaw;
        }
        return super.m_5632_(bodyYaw, headYaw);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_ACTION, "");
        f_19804_.m_135372_(DATA_TARGET_ID, -1);
    }

    @Override
    public void m_6710_(LivingEntity target) {
        // Reads the target back after the superclass call rather than trusting the argument, so
        // the synced id matches what was actually stored and is -1 for a dead target.
        super.m_6710_(target);
        if (!m_9236_().f_46443_) {
            LivingEntity actualTarget = m_5448_();
            f_19804_.m_135381_(DATA_TARGET_ID, actualTarget != null && actualTarget.m_6084_() ? actualTarget.m_19879_() : -1);
        }
    }

    public final boolean hasCombatTarget() {
        return f_19804_.m_135370_(DATA_TARGET_ID) != -1;
    }

    /**
     * Resolves the synced id through the level, so it works on clients too. It returns null if the
     * id is unknown, is not a living entity, or the entity is dead.
     */
    public final LivingEntity getCombatTarget() {
        return m_9236_().m_6815_(f_19804_.m_135370_(DATA_TARGET_ID)) instanceof LivingEntity target
                && target.m_6084_()
                ? target
                : null;
    }

    public double getModelScale() {
        return m_6134_();
    }

    /**
     * Each argument sets one base attribute on top of the Monster defaults; subclasses build their
     * attribute supplier through this.
     */
    protected static AttributeSupplier.Builder createAttributes(
            double health,
            double speed,
            double armor,
            double followRange,
            double knockbackResistance
    ) {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22277_, followRange)
                .m_22268_(Attributes.f_22278_, knockbackResistance);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Priority 1 puts the combat goal ahead of wandering and looking goals and behind only
        // floating.
        f_21345_.m_25352_(1, new CombatGoal(this));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 0.8D));
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // Hostile mobs are valid targets, but every AnimatedHostileMob, drones included, is
        // excluded here.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                target -> target instanceof Enemy && !(target instanceof AnimatedHostileMob)));
        // Retaliation has the highest target priority, so being hit overrides player and enemy
        // targeting unless the attacker is a non-drone mech.
        f_21346_.m_25352_(0, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return !isIgnoredByOtherMechs(f_26135_.m_21188_()) && super.m_8036_();
            }

            @Override
            public void m_8056_() {
                super.m_8056_();
                LivingEntity attacker = f_26135_.m_5448_();
                if (attacker != null) {
                    LOGGER.debug("Mech retaliation target acquired entity={} attacker={} attackerType={}",
                            f_26135_.m_19879_(), attacker.m_19879_(), attacker.m_6095_());
                }
            }
        });
    }

    public final void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The action controller never plays anything on its own; its handler returns STOP, so it
        // only plays animations started through triggerAnim.
        AnimationController<AnimatedHostileMob> action = new AnimationController<>(
                this,
                "action",
                getActionTransitionTicks(),
                state -> PlayState.STOP
        );
        // The movement controller takes the action controller so locomotion can be suppressed
        // while a triggered animation plays; the fixed 3 is its transition length.
        AnimationController<AnimatedHostileMob> movement = new AnimationController<>(
                this,
                "movement",
                3,
                state -> updateMovementAnimation(state, action)
        );

        // Each action key is registered as a triggerable one-shot animation; beginAction and
        // endAction trigger by these keys, so a "stop_" key must be present here for the
        // interrupted animation to play.
        for (Map.Entry<String, String> entry : getActionAnimations().entrySet()) {
            action.triggerableAnim(entry.getKey(), RawAnimation.begin().thenPlay(entry.getValue()));
        }

        controllers.add(movement, action);
        addExtraControllers(controllers);
    }

    private PlayState updateMovementAnimation(
            AnimationState<AnimatedHostileMob> state,
            AnimationController<AnimatedHostileMob> actionController
    ) {
        float movementAmount = state.getLimbSwingAmount();
        // Starts walking above 0.05 limb swing but keeps walking down to 0.02. A value of 0.03
        // therefore keeps the walk loop if already walking and stays idle otherwise, which avoids
        // flicker near the threshold.
        movementAnimationActive = movementAmount > (movementAnimationActive ? 0.02F : 0.05F);
        String animation = null;
        // Locomotion yields entirely during an action, a triggered animation, or death; the null
        // result stops this controller.
        if (!isPerformingAction() && !actionController.isPlayingTriggeredAnimation() && !m_21224_()) {
            animation = movementAnimationActive ? getMovementAnimation() : getIdleAnimation();
        }

        if (!Objects.equals(lastMovementAnimation, animation)) {
            LOGGER.debug("Mech locomotion entity={} animation={} hasTarget={} movementAmount={}",
                    m_19879_(), animation, hasCombatTarget(), movementAmount);
            lastMovementAnimation = animation;
            if (animation != null) {
                // Resetting only on a real change lets a looping animation continue smoothly
                // across frames instead of restarting.
                state.resetCurrentAnimation();
            }
        }
        if (animation == null) {
            return PlayState.STOP;
        }

        state.setAnimation(RawAnimation.begin().thenLoop(animation));
        return PlayState.CONTINUE;
    }

    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    protected abstract String getMovementAnimation();

    /**
     * Null by default, meaning a mech with no idle animation stops the movement controller while
     * standing.
     */
    protected String getIdleAnimation() {
        return null;
    }

    /**
     * Ticks of blend before an action's own timeline starts; tickAction and projectile timing both
     * subtract it.
     */
    protected int getActionTransitionTicks() {
        return 0;
    }

    protected float getCombatTurnSpeed() {
        return 18.0F;
    }

    /**
     * Checked every tick, including transition ticks; returning false cancels the action and
     * triggers its stop animation.
     */
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        return target.m_6084_();
    }

    protected abstract Map<String, String> getActionAnimations();

    public abstract List<String> getAvailableActions(LivingEntity target, double distanceSquared);

    public abstract int getActionDuration(String action);

    public abstract int getActionCooldown(String action);

    public abstract double getCombatHoldDistance();

    public double getCombatRetreatDistance() {
        return 0.0D;
    }

    public abstract double getChaseSpeed();

    public boolean canMoveDuringAction(String action) {
        return false;
    }

    protected abstract void onActionStarted(String action, LivingEntity target);

    protected abstract void onActionTick(String action, int actionTick, LivingEntity target);

    public final boolean isPerformingAction() {
        return !f_19804_.m_135370_(DATA_ACTION).isEmpty();
    }

    public final String getActiveAction() {
        String action = f_19804_.m_135370_(DATA_ACTION);
        return action.isEmpty() ? null : action;
    }

    /**
     * Sets synced state before triggering the animation and calling the subclass hook, so the hook
     * already sees isPerformingAction as true. The target must be non-null because its id is
     * logged.
     */
    public final void beginAction(String action, LivingEntity target) {
        f_19804_.m_135381_(DATA_ACTION, action);
        activeActionTicks = 0;
        triggerAnim("action", action);
        onActionStarted(action, target);
        LOGGER.debug("Mech action started entity={} action={} target={} durationTicks={} transitionTicks={}",
                m_19879_(), action, target.m_19879_(), getActionDuration(action), getActionTransitionTicks());
    }

    public final void tickAction(LivingEntity target) {
        String action = getActiveAction();
        if (action == null) {
            return;
        }

        activeActionTicks++;
        // The action timeline starts after the transition. With a transition of 5 and a duration
        // of 20, calls 1 to 5 give actionTick 0 and skip onActionTick, calls 6 to 25 give 1 to 20,
        // and the action ends on call 25.
        int actionTick = Math.max(0, activeActionTicks - getActionTransitionTicks());
        if (!shouldContinueAction(action, actionTick, target)) {
            LOGGER.debug("Mech action interrupted entity={} action={} actionTick={} target={} targetAlive={} hasLineOfSight={} distanceSquared={}",
                    m_19879_(), action, actionTick, target.m_19879_(), target.m_6084_(), m_142582_(target), m_20280_(target));
            cancelAction();
            return;
        }
        if (actionTick > 0) {
            onActionTick(action, actionTick, target);
        }
        if (actionTick >= getActionDuration(action)) {
            endAction(false);
        }
    }

    public final void cancelAction() {
        endAction(true);
    }

    /**
     * A no-op when nothing is active, so cancelAction is harmless to call repeatedly. Only
     * interrupted endings trigger the "stop_" animation; natural endings let the action clip
     * finish.
     */
    private void endAction(boolean interrupted) {
        String action = getActiveAction();
        if (action == null) {
            return;
        }

        LOGGER.debug("Mech action ended entity={} action={} elapsedTicks={} interrupted={}",
                m_19879_(), action, activeActionTicks, interrupted);
        f_19804_.m_135381_(DATA_ACTION, "");
        activeActionTicks = 0;
        if (interrupted) {
            triggerAnim("action", "stop_" + action);
        }
    }

    /**
     * Hits only if the target is alive, within the squared range and in line of sight, and returns
     * whether the damage landed. For example, pass 9.0 for a 3-block reach.
     */
    protected final boolean damageTarget(LivingEntity target, float damage, double maxDistanceSquared) {
        if (target.m_6084_()
                && m_20280_(target) <= maxDistanceSquared
                && m_142582_(target)) {
            return target.m_6469_(m_269291_().m_269333_(this), damage);
        }
        return false;
    }

    protected final void damageNearby(double radius, float damage, double knockback) {
        // The bounding-box query inflated by the radius is square, so the squared-distance check
        // trims its corners. With a radius of 4, victims farther than 16 in squared distance are
        // skipped.
        double radiusSquared = radius * radius;
        for (LivingEntity victim : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(radius))) {
            if (victim == this || !victim.m_6084_() || victim.m_20280_(this) > radiusSquared) {
                continue;
            }
            if (victim.m_6469_(m_269291_().m_269333_(this), damage)) {
                Vec3 push = victim.m_20182_().m_82546_(m_20182_()).m_82541_();
                // Knockback is horizontal away from this mob, scaled by knockback, with a fixed
                // upward 0.18, and is applied only when the damage landed.
                victim.m_5997_(push.f_82479_ * knockback, 0.18D, push.f_82481_ * knockback);
            }
        }
    }

    protected final void launchProjectile(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            boolean missile,
            boolean laser,
            double speed,
            float impactDamage
    ) {
        if (target == null) {
            return;
        }
        // Aims at the center of the target's bounding box.
        launchProjectileInternal(target, mount, muzzle, target.m_20191_().m_82399_(), missile, laser, false,
                speed, impactDamage, false);
    }

    /**
     * Variant that aims the projectile at an explicit point instead of the
     * target's bounding-box center.
     */
    protected final void launchProjectile(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            Vec3 aimPoint,
            boolean missile,
            boolean laser,
            double speed,
            float impactDamage
    ) {
        launchProjectileInternal(target, mount, muzzle, aimPoint, missile, laser, false, speed, impactDamage, false);
    }

    /**
     * Cyan laser overloads all end in the laser path with prism off; the shorter ones default the
     * aim point to the target center and bypassHurtCooldown to false.
     */
    protected final void launchCyanLaser(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            double speed,
            float impactDamage
    ) {
        if (target == null) {
            return;
        }
        launchCyanLaser(target, mount, muzzle, target.m_20191_().m_82399_(), speed, impactDamage);
    }

    protected final void launchCyanLaser(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            Vec3 aimPoint,
            double speed,
            float impactDamage
    ) {
        launchCyanLaser(target, mount, muzzle, aimPoint, speed, impactDamage, false);
    }

    protected final void launchCyanLaser(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            double speed,
            float impactDamage,
            boolean bypassHurtCooldown
    ) {
        if (target == null) {
            return;
        }
        launchCyanLaser(target, mount, muzzle, target.m_20191_().m_82399_(), speed, impactDamage,
                bypassHurtCooldown);
    }

    protected final void launchCyanLaser(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            Vec3 aimPoint,
            double speed,
            float impactDamage,
            boolean bypassHurtCooldown
    ) {
        launchProjectileInternal(target, mount, muzzle, aimPoint, false, true, false, speed, impactDamage,
                bypassHurtCooldown);
    }

    /**
     * Fires from a raw world position with no weapon mount, so no mount transform is applied.
     */
    protected final void launchPrismLaserFromPosition(
            LivingEntity target,
            Vec3 muzzle,
            double speed,
            float impactDamage
    ) {
        if (target == null) {
            return;
        }
        launchProjectileInternal(target, null, muzzle, target.m_20191_().m_82399_(), false, true, true,
                speed, impactDamage, false);
    }

    private void launchProjectileInternal(
            LivingEntity target,
            WeaponMount mount,
            Vec3 muzzle,
            Vec3 aimPoint,
            boolean missile,
            boolean laser,
            boolean prismLaser,
            double speed,
            float impactDamage,
            boolean bypassHurtCooldown
    ) {
        // Spawning happens only server-side and needs a live target and an aim point; every launch
        // overload funnels here.
        if (m_9236_().f_46443_ || target == null || !target.m_6084_() || aimPoint == null) {
            return;
        }

        // Refresh the body yaw first so the mount transform matches the current aim.
        updateCombatAim();
        Vec3 start = muzzle;
        float weaponYaw = 0.0F;
        float weaponPitch = 0.0F;
        if (mount != null) {
            // The mount's muzzle is posed from the current action animation at its timeline time.
            // For example, 15 action ticks with a transition of 5 gives (15-5)/20 = 0.5 seconds.
            WeaponPose pose = WeaponPose.forModel(mount.modelName());
            String action = getActiveAction();
            String animation = action == null ? null : getActionAnimations().get(action);
            double seconds = Math.max(0, activeActionTicks - getActionTransitionTicks()) / 20.0D;
            // The mount aims at the target's center even when a custom aimPoint is given; the
            // projectile direction below still uses aimPoint.
            WeaponMount.Aim weaponAim = mount.aim(
                    pose.parentTransform(
                            mount,
                            WeaponMount.modelToWorld(m_20182_(), f_20883_, getModelScale()),
                            animation,
                            seconds),
                    target.m_20191_().m_82399_());
            start = weaponAim.muzzle(pose.muzzle(mount, muzzle, animation, seconds));
            // Weapon yaw and pitch are converted to degrees only for the log line.
            weaponYaw = weaponAim.yaw() * 57.295776F;
            weaponPitch = weaponAim.pitch() * 57.295776F;
        }
        // Unit direction from the posed muzzle to the aim point; the speed is applied by the shoot
        // call, with zero spread.
        Vec3 aim = aimPoint.m_82546_(start).m_82541_();
        MechProjectile projectile = new MechProjectile(
                ModEntities.MECH_PROJECTILE.get(),
                m_9236_(),
                this,
                missile,
                laser,
                prismLaser,
                impactDamage);
        projectile.setBypassHurtCooldown(bypassHurtCooldown);
        projectile.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        projectile.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, (float) speed, 0.0F);
        m_9236_().m_7967_(projectile);
        // Limits shot logging to at most once per 20 ticks per mob.
        if (f_19797_ - lastShotLogTick >= 20) {
            LOGGER.debug("Mech weapon shot entity={} weapon={} target={} muzzle={} direction={} damage={} bodyYaw={} weaponYaw={} weaponPitch={} projectileYaw={} projectilePitch={}",
                    m_19879_(), mount == null ? "direct" : mount.yawBone(), target.m_19879_(),
                    start, aim, impactDamage, f_20883_, weaponYaw, weaponPitch,
                    projectile.m_146908_(), projectile.m_146909_());
            lastShotLogTick = f_19797_;
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public double getTick(Object animatable) {
        // Uses the entity's tick count as the animation clock, so animation time follows
        // server-synced ticks.
        return f_19797_;
    }
}
