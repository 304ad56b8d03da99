/*
 * A flying MechanicalMob that can be bound to a player: the owner's UUID sits in synced entity
 * data and in the saved tag, and isOwnedBy and m_7307_ use it to treat the owner and its allies as
 * friends. Two inner goals work around that owner: GuardTargetGoal picks a monster near the owner
 * as target each tick, and EscortGoal heads for a point beside the owner only while there is no
 * target. The gun action fires nine volleys of six lasers from a hexagon of barrels. The server
 * tick can end the drone after a limitLife countdown, and places it by the owner through m_6021_
 * when it strays past RECALL_RANGE.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.entity.ai.CombatGoal;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class MilitaryDrone extends MechanicalMob implements OwnableEntity {
    private static final String GUN = "gun";
    private static final String HOVER = "animation.mechanical_drone.hover";
    private static final String ROTORS = "animation.mechanical_drone.rotors";
    /**
     * Used both to grow the search box around the owner and, squared to 576, as the distance cap
     * in pick.
     */
    private static final double GUARD_RANGE = 24.0;
    /**
     * Compared squared, as 1024, against the owner distance on each server tick.
     */
    private static final double RECALL_RANGE = 32.0;
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(MilitaryDrone.class, EntityDataSerializers.f_135041_);
    /**
     * Six barrels 60 degrees apart on a circle of radius about 1.248 in the X/Y plane; fireVolley
     * adds one to the weapon mount's muzzle for each laser.
     */
    private static final Vec3[] BARREL_OFFSETS = {
            new Vec3(-0.624, 1.08, 0.0),
            new Vec3(0.624, 1.08, 0.0),
            new Vec3(-1.248, 0.0, 0.0),
            new Vec3(1.248, 0.0, 0.0),
            new Vec3(-0.624, -1.08, 0.0),
            new Vec3(0.624, -1.08, 0.0)
    };
    /**
     * -1 means no time limit; only a positive value counts down, and only a positive value is
     * saved.
     */
    private int supportTicks = -1;

    public MilitaryDrone(EntityType<? extends MilitaryDrone> entityType, Level level) {
        super(entityType, level);
        this.f_21342_ = new FlyingMoveControl(this, 20, true);
        this.m_20242_(true);
    }

    /**
     * A zero or negative value leaves the drone unlimited, since m_8119_ only decrements while the
     * count is above zero.
     */
    public void limitLife(int ticks) {
        supportTicks = ticks;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(22.0, 0.54, 1.0, 32.0, 0.2)
                .m_22268_(Attributes.f_22280_, 0.72);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
    }

    /**
     * Passes null to m_6710_, the same setter GuardTargetGoal uses, so a target picked before the
     * owner changed is dropped until the next pick.
     */
    public void setOwner(Player owner) {
        this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(owner.m_20148_()));
        this.m_21530_();
        this.m_6710_(null);
    }

    /**
     * Returns null when no owner has been set or loaded.
     */
    public UUID m_21805_() {
        return this.f_19804_.m_135370_(DATA_OWNER_UUID).orElse(null);
    }

    public boolean isOwnedBy(Entity entity) {
        UUID owner = this.m_21805_();
        return owner != null && owner.equals(entity.m_20148_());
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        if (!this.m_20363_(passenger)) {
            return;
        }

        // The offset is rotated by the negated yaw in radians, so the passenger keeps the same
        // place relative to the drone's facing as it turns.
        Vec3 attachment = new Vec3(0.0, -0.46, -0.2875)
                .m_82524_(-this.m_146908_() * (float) (Math.PI / 180.0));
        moveFunction.m_20372_(passenger,
                this.m_20185_() + attachment.f_82479_,
                this.m_20186_() + attachment.f_82480_,
                this.m_20189_() + attachment.f_82481_);
    }

    @Override
    public boolean m_7307_(Entity other) {
        // Ally checks run in order: the owner itself, samePlayerSummon, the owner's own m_7307_,
        // then the base rule.
        if (this.isOwnedBy(other) || samePlayerSummon(this, other)) {
            return true;
        }

        LivingEntity owner = this.m_269323_();
        return (owner != null && owner.m_7307_(other)) || super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = this.m_21805_();
        // Owner and SupportTicks are written only when set; an unlimited drone leaves SupportTicks
        // out and reads back as -1.
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        if (supportTicks > 0) {
            tag.m_128405_("SupportTicks", supportTicks);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The key is checked before reading, so a drone saved without an owner keeps the empty
        // default.
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
            this.m_21530_();
        }
        // A missing SupportTicks restores -1, so a loaded drone never inherits a countdown it was
        // not saved with.
        supportTicks = tag.m_128441_("SupportTicks") ? tag.m_128451_("SupportTicks") : -1;
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence in the goal selector, so CombatGoal outranks EscortGoal;
        // EscortGoal also refuses to run while a target exists.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new CombatGoal(this));
        this.f_21345_.m_25352_(2, new EscortGoal());
        this.f_21346_.m_25352_(1, new GuardTargetGoal());
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override
    protected String getMovementAnimation() {
        return HOVER;
    }

    @Override
    protected String getIdleAnimation() {
        return HOVER;
    }

    @Override
    protected float getCombatTurnSpeed() {
        return 28.0f;
    }

    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // Continuing allows 324 (18 squared) while starting needs 289 (17 squared), so a burst
        // begun at 17 keeps firing if the target drifts out to 18.
        return GUN.equals(action) && target.m_6084_() && m_142582_(target) && m_20280_(target) <= 324.0;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(GUN, "animation.mechanical_drone.fire");
    }

    @Override
    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A separate controller loops the rotor animation regardless of the hover or fire
        // animations.
        controllers.add(new AnimationController<>(this, "rotors", 0, state -> {
            state.setAnimation(RawAnimation.begin().thenLoop(ROTORS));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        return distanceSquared <= 289.0 ? List.of(GUN) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        return 33;
    }

    @Override
    public int getActionCooldown(String action) {
        return 46;
    }

    @Override
    public double getCombatHoldDistance() {
        return 9.5;
    }

    @Override
    public double getChaseSpeed() {
        return 1.0;
    }

    @Override
    public boolean canMoveDuringAction(String action) {
        return true;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11847_, SoundSource.HOSTILE, 0.65f, 1.45f);
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Fires on ticks 5, 8, 11 and so on up to 29: nine volleys of six lasers each, all inside
        // the 33-tick action.
        if (GUN.equals(action) && actionTick >= 5 && actionTick <= 29 && actionTick % 3 == 2) {
            fireVolley(target);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Pre-decrement: after limitLife(3) the count reaches zero on the third server tick,
        // m_146870_ runs and the rest of the tick is skipped.
        if (!m_9236_().m_5776_() && supportTicks > 0 && --supportTicks == 0) {
            this.m_146870_();
            return;
        }

        // Everything below runs only when m_5776_ is false and the owner is a Player that passes
        // m_6084_.
        if (m_9236_().m_5776_() || !(this.m_269323_() instanceof Player owner) || !owner.m_6084_()) {
            return;
        }

        // Past 1024 (32 squared) the drone is placed 1.2 above the owner, its motion is set to
        // zero and its navigation stopped, then the tick ends.
        if (m_20280_(owner) > RECALL_RANGE * RECALL_RANGE) {
            this.m_6021_(owner.m_20185_(), owner.m_20186_() + 1.2, owner.m_20189_());
            this.m_20256_(Vec3.f_82478_);
            this.m_21573_().m_26573_();
            return;
        }

        // With no target and within 12.25 (3.5 squared), the body and head fields copy the owner's
        // yaw.
        if (this.m_5448_() == null && this.m_20280_(owner) <= 12.25) {
            this.m_146922_(owner.m_146908_());
            this.f_20883_ = this.f_20885_ = owner.m_146908_();
        }
    }

    private void fireVolley(LivingEntity target) {
        Vec3 targetCenter = target.m_20191_().m_82399_();
        // Aim runs from this drone's box center to the target's; a near-zero vector cannot be
        // normalized, so m_20154_ is used instead.
        Vec3 forward = targetCenter.m_82546_(this.m_20191_().m_82399_());
        if (forward.m_82556_() < 1.0e-6) {
            forward = this.m_20154_();
        }
        forward = forward.m_82541_();

        // When forward is almost vertical, crossing it with the Y axis would give a near-zero
        // vector, so Z becomes the reference; right and up then form a frame perpendicular to
        // forward.
        Vec3 reference = Math.abs(forward.f_82480_) > 0.95 ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.m_82537_(reference).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();
        // A random start angle and a radius between 0.35 and 0.8 place six aim points 60 degrees
        // apart on a ring around the target's center, one per barrel.
        double forwardAngle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        double radius = 0.35 + this.f_19796_.m_188500_() * 0.45;
        Vec3 muzzle = WeaponMount.MILITARY_DRONE_GUN.muzzle();

        for (int index = 0; index < BARREL_OFFSETS.length; index++) {
            double angle = forwardAngle + index * ((Math.PI * 2.0) / BARREL_OFFSETS.length);
            Vec3 aimPoint = targetCenter
                    .m_82549_(right.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(up.m_82490_(Math.sin(angle) * radius));
            launchCyanLaser(target, WeaponMount.MILITARY_DRONE_GUN,
                    muzzle.m_82549_(BARREL_OFFSETS[index]), aimPoint, 2.8, 0.50f, true);
        }
    }

    /**
     * Rejects null, entities failing m_6084_, this drone, other drones, players, anything that is
     * not an Enemy, and allies by m_7307_.
     */
    private boolean isMonsterTarget(LivingEntity entity) {
        return entity != null
                && entity.m_6084_()
                && entity != this
                && !(entity instanceof MilitaryDrone)
                && !(entity instanceof Player)
                && entity instanceof Enemy
                && !this.m_7307_(entity);
    }

    private final class EscortGoal extends Goal {
        private EscortGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Starting and continuing share one test: no target, a Player owner passing m_6084_,
            // and m_20280_ to it above 7.84 (2.8 squared).
            return this.m_8045_();
        }

        @Override
        public boolean m_8045_() {
            return MilitaryDrone.this.m_5448_() == null
                    && MilitaryDrone.this.m_269323_() instanceof Player owner
                    && owner.m_6084_()
                    && MilitaryDrone.this.m_20280_(owner) > 2.8 * 2.8;
        }

        @Override
        public void m_8037_() {
            if (!(MilitaryDrone.this.m_269323_() instanceof Player owner)) {
                return;
            }

            // The point is two units from the owner along the Mth functions of its yaw in radians
            // and 2.2 above it; navigation is stopped before each move request.
            float yaw = owner.m_146908_() * (float) (Math.PI / 180.0);
            double x = owner.m_20185_() + Mth.m_14031_(yaw) * 2.0;
            double z = owner.m_20189_() - Mth.m_14089_(yaw) * 2.0;
            MilitaryDrone.this.m_21573_().m_26573_();
            MilitaryDrone.this.m_21566_().m_6849_(x, owner.m_20186_() + 2.2, z, 1.2);
            MilitaryDrone.this.m_21563_().m_24960_(owner, 30.0f, 30.0f);
        }
    }

    private final class GuardTargetGoal extends Goal {
        private GuardTargetGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // Holds for as long as the owner is a Player, so picking repeats every tick.
            return MilitaryDrone.this.m_269323_() instanceof Player;
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8037_() {
            if (!(MilitaryDrone.this.m_269323_() instanceof Player owner)) {
                return;
            }

            LivingEntity next = this.pick(owner);
            // m_6710_ is called only when the pick differs; a null pick clears the target.
            if (MilitaryDrone.this.m_5448_() != next) {
                MilitaryDrone.this.m_6710_(next);
            }
        }

        /**
         * Priority: the owner's m_21188_ entity, then any closer monster whose target is the
         * owner, then the owner's m_21214_ entity, then the nearest monster; each must pass
         * isMonsterTarget and lie within 576 of the owner, otherwise null.
         */
        private LivingEntity pick(Player owner) {
            AABB area = owner.m_20191_().m_82400_(GUARD_RANGE);
            LivingEntity attacker = null;
            double attackerDistance = GUARD_RANGE * GUARD_RANGE;
            LivingEntity lastAttacker = owner.m_21188_();
            if (MilitaryDrone.this.isMonsterTarget(lastAttacker)
                    && owner.m_20280_(lastAttacker) <= attackerDistance) {
                attacker = lastAttacker;
                attackerDistance = owner.m_20280_(lastAttacker);
            }

            for (LivingEntity entity : MilitaryDrone.this.m_9236_().m_6443_(
                    LivingEntity.class, area, MilitaryDrone.this::isMonsterTarget)) {
                if (!(entity instanceof Mob mob) || mob.m_5448_() != owner) {
                    continue;
                }
                double distance = owner.m_20280_(entity);
                // Strictly closer wins, so a mob tied with lastAttacker leaves lastAttacker in
                // place; with lastAttacker at 100 and a mob at 64, the mob is picked.
                if (distance < attackerDistance) {
                    attacker = entity;
                    attackerDistance = distance;
                }
            }
            if (attacker != null) {
                return attacker;
            }

            LivingEntity attackedByOwner = owner.m_21214_();
            if (MilitaryDrone.this.isMonsterTarget(attackedByOwner)
                    && owner.m_20280_(attackedByOwner) <= GUARD_RANGE * GUARD_RANGE) {
                return attackedByOwner;
            }

            LivingEntity nearest = null;
            double nearestDistance = GUARD_RANGE * GUARD_RANGE;
            // The box reaches past GUARD_RANGE at its corners; the 576 cap drops those entities.
            for (LivingEntity entity : MilitaryDrone.this.m_9236_().m_6443_(
                    LivingEntity.class, area, MilitaryDrone.this::isMonsterTarget)) {
                double distance = owner.m_20280_(entity);
                if (distance < nearestDistance) {
                    nearest = entity;
                    nearestDistance = distance;
                }
            }
            return nearest;
        }
    }
}
