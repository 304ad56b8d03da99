/*
 * A mechanical mob with one ranged action, a flamethrower, and a fuse that ends in an entity-only
 * explosion. The server advances the action through onActionTick and copies the action tick into
 * synced data; both sides read that tick to find the flame window and rebuild the flame ray from
 * the weapon pose, the server clipping it by blocks for damage and the client leaving it unclipped
 * for particles. The fuse is synced as well: -1 means unprimed, a right-click with the matching
 * item primes it, the server counts it down each tick and then explodes and removes the mob. A
 * primed crawler stops flaming and closes in.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.slf4j.Logger;

public final class FlameCrawler extends MechanicalMob {

    public static final String FLAMETHROWER = "flamethrower";
    private static final String MOVE_ANIMATION = "animation.flame_crawler.move";
    private static final String FLAME_ANIMATION = "animation.flame_crawler.flamethrower";
    /**
     * Last action tick reported by the server, so the client can tell when the flame is showing.
     */
    private static final EntityDataAccessor<Integer> DATA_FLAME_ACTION_TICK =
            SynchedEntityData.m_135353_(FlameCrawler.class, EntityDataSerializers.f_135028_);
    /**
     * -1 when not primed; otherwise the ticks left before the server detonates.
     */
    private static final EntityDataAccessor<Integer> DATA_DETONATION_FUSE_TICKS =
            SynchedEntityData.m_135353_(FlameCrawler.class, EntityDataSerializers.f_135028_);
    /**
     * Inclusive flame window in action ticks; damage lands only on ticks in it that are multiples
     * of FLAME_HIT_INTERVAL_TICKS, which are 12, 24 and 36, so three hits per action.
     */
    private static final int FLAME_START_TICK = 7;
    private static final int FLAME_END_TICK = 38;
    private static final int FLAME_HIT_INTERVAL_TICKS = 12;
    private static final float FLAME_DAMAGE = 2.0F;
    private static final float FLAME_IGNITE_SECONDS = 4.0F;
    /**
     * The hit radius grows linearly from the muzzle to the full flame length; the tip value also
     * sets the particle cone width.
     */
    private static final double FLAME_BASE_HIT_RADIUS = 0.12D;
    private static final double FLAME_TIP_HIT_RADIUS = 1.92D;
    private static final int FLAME_PARTICLES_PER_STATION = 3;
    private static final double FLAME_PARTICLE_SPACING = 0.36D;
    private static final int DETONATION_FUSE_TICKS = 20;
    private static final float DETONATION_EXPLOSION_RADIUS = 3.0F;
    private static final double MAX_FLAME_LENGTH = 8.5D;
    private static final Logger LOGGER = LogUtils.getLogger();

    public FlameCrawler(EntityType<? extends FlameCrawler> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return MechanicalMob.createAttributes(46.0D, 0.23D, 5.0D, 32.0D, 0.45D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FLAME_ACTION_TICK, 0);
        this.f_19804_.m_135372_(DATA_DETONATION_FUSE_TICKS, -1);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        int fuseTicks = this.f_19804_.m_135370_(DATA_DETONATION_FUSE_TICKS);
        // The fuse is saved only while primed.
        if (fuseTicks >= 0) {
            tag.m_128405_("DetonationFuseTicks", fuseTicks);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key loads as -1, unprimed.
        this.f_19804_.m_135381_(DATA_DETONATION_FUSE_TICKS, tag.m_128441_("DetonationFuseTicks") ? tag.m_128451_("DetonationFuseTicks") : -1);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack item = player.m_21120_(hand);
        // Any other item falls through to the parent's handling.
        if (!item.m_150930_(Items.f_42409_)) {
            return super.m_6071_(player, hand);
        }
        // Already primed or m_21224_: the interaction is consumed without a sound or priming.
        if (this.isDetonationPrimed() || this.m_21224_()) {
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        this.m_9236_().m_6263_(
                player,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_11942_,
                this.m_5720_(),
                1.0F,
                this.f_19796_.m_188501_() * 0.4F + 0.8F
        );

        // The sound plays on both sides, but priming and the one point of item damage happen only
        // on the server and only when priming succeeds.
        if (!this.m_9236_().f_46443_ && this.primeForDetonation(player)) {
            item.m_41622_(1, player, living -> living.m_21190_(hand));
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            if (this.isFlameWindow()) {
                this.emitFlameParticles();
            }
            if (this.isDetonationPrimed() && this.f_19797_ % 4 == 0) {
                Vec3 smokePosition = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.75D, 0.0D);
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, smokePosition.f_82479_, smokePosition.f_82480_, smokePosition.f_82481_, 0.0D, 0.035D, 0.0D);
            }
            return;
        }

        // Countdown trace: primed at 20, the ticks that read 20 down to 2 each decrement it, and
        // the twentieth tick, reading 1, detonates.
        int fuseTicks = this.f_19804_.m_135370_(DATA_DETONATION_FUSE_TICKS);
        if (fuseTicks >= 0) {
            if (fuseTicks <= 1) {
                this.detonate();
            } else {
                this.f_19804_.m_135381_(DATA_DETONATION_FUSE_TICKS, fuseTicks - 1);
            }
        }
    }

    @Override
    protected String getMovementAnimation() {
        return MOVE_ANIMATION;
    }

    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // Ends the flame once primed, or when the target fails m_6084_ or m_142582_ or is beyond
        // 10 blocks; this is looser than the 9-block start range, so a target can drift from 9 to
        // 10 blocks without ending the action.
        return !this.isDetonationPrimed()
                && FLAMETHROWER.equals(action)
                && target.m_6084_()
                && this.m_142582_(target)
                && this.m_20280_(target) <= 10.0D * 10.0D;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(FLAMETHROWER, FLAME_ANIMATION);
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // Offers the flamethrower only within 9 blocks (81 squared) and only while unprimed.
        return !this.isDetonationPrimed() && distanceSquared <= 9.0D * 9.0D ? List.of(FLAMETHROWER) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        // Every action runs 48 ticks, past the flame window's end at tick 38.
        return 48;
    }

    @Override
    public int getActionCooldown(String action) {
        return 58;
    }

    @Override
    public double getCombatHoldDistance() {
        // While primed the crawler holds only 0.8 blocks away, so it closes on its target.
        return this.isDetonationPrimed() ? 0.8D : 5.5D;
    }

    @Override
    public double getChaseSpeed() {
        return 0.86D;
    }

    public boolean isDetonationPrimed() {
        return this.f_19804_.m_135370_(DATA_DETONATION_FUSE_TICKS) >= 0;
    }

    public boolean primeForDetonation(LivingEntity target) {
        // Returns false on the client, when m_6084_ is false, or when already primed, so a second
        // priming never resets a running fuse.
        if (this.m_9236_().f_46443_ || !this.m_6084_() || this.isDetonationPrimed()) {
            return false;
        }

        // The priming entity becomes the target if it passes m_6084_ and is not the crawler
        // itself; null is accepted and simply skipped.
        if (target != null && target.m_6084_() && target != this) {
            this.m_6710_(target);
        }
        this.f_19804_.m_135381_(DATA_DETONATION_FUSE_TICKS, DETONATION_FUSE_TICKS);
        // Stops any running flamethrower action at once.
        this.cancelAction();
        this.m_5496_(SoundEvents.f_11837_, 1.0F, 0.7F);
        this.m_146850_(GameEvent.f_157776_);
        return true;
    }

    private void detonate() {
        // Returns early for a crawler that already reports m_213877_.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }

        this.f_20890_ = true;
        // The blast centre is raised 0.3 above the feet; radius 3 reaches 6 blocks with the
        // default policy, and the crawler is passed as its source.
        ExplosionEffects.explode(this.m_9236_(), this, null, this.m_20185_(), this.m_20186_() + 0.3D, this.m_20189_(), DETONATION_EXPLOSION_RADIUS, ExplosionEffects.DEFAULT);
        this.m_146870_();
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        // Resets the synced tick so a window left from an earlier action does not carry over.
        this.f_19804_.m_135381_(DATA_FLAME_ACTION_TICK, 0);
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        if (FLAMETHROWER.equals(action)) {
            this.f_19804_.m_135381_(DATA_FLAME_ACTION_TICK, actionTick);
            if (actionTick >= FLAME_START_TICK && actionTick <= FLAME_END_TICK && actionTick % FLAME_HIT_INTERVAL_TICKS == 0) {
                this.damageAlongFlameRay(actionTick, target);
            }
        }
    }

    private void damageAlongFlameRay(int actionTick, LivingEntity target) {
        // Damage uses the block-clipped ray.
        FlameRay ray = this.getFlameRay(1.0F);
        // Null when the synced tick is outside the flame window or there is no combat target; the
        // target is still tried directly, with 8.5 squared (72.25) passed as the limit.
        if (ray == null) {
            boolean targetDamaged = this.damageTarget(target, FLAME_DAMAGE, MAX_FLAME_LENGTH * MAX_FLAME_LENGTH);
            if (targetDamaged) {
                target.m_20254_((int) Math.ceil(FLAME_IGNITE_SECONDS));
            }
            LOGGER.debug(
                    "Flamethrower ray unavailable entity={} actionTick={} target={} targetDamaged={} distanceSquared={} hasLineOfSight={}",
                    this.m_19879_(),
                    actionTick,
                    target.m_19879_(),
                    targetDamaged,
                    this.m_20280_(target),
                    this.m_142582_(target)
            );
            return;
        }

        Vec3 segment = ray.end().m_82546_(ray.origin());
        double length = segment.m_82553_();
        // A near-zero segment means a block clips the flame at the muzzle, so only the direct
        // target hit is tried, as above.
        if (length < 0.0001D) {
            boolean targetDamaged = this.damageTarget(target, FLAME_DAMAGE, MAX_FLAME_LENGTH * MAX_FLAME_LENGTH);
            if (targetDamaged) {
                target.m_20254_((int) Math.ceil(FLAME_IGNITE_SECONDS));
            }
            LOGGER.debug(
                    "Flamethrower ray blocked entity={} actionTick={} target={} targetDamaged={} origin={}",
                    this.m_19879_(),
                    actionTick,
                    target.m_19879_(),
                    targetDamaged,
                    ray.origin()
            );
            return;
        }

        Vec3 direction = segment.m_82490_(1.0D / length);
        // The search box covers the segment grown by the tip radius, the widest the flame gets.
        AABB searchBounds = new AABB(ray.origin(), ray.end()).m_82400_(FLAME_TIP_HIT_RADIUS);
        int intersections = 0;
        int damaged = 0;

        // The target is excluded here because it is tried once after the loop; the crawler itself,
        // entities failing m_6084_ and those matched by m_7307_ are never hit.
        for (LivingEntity victim : this.m_9236_().m_6443_(
                LivingEntity.class,
                searchBounds,
                entity -> entity != this && entity != target && entity.m_6084_() && !this.m_7307_(entity)
        )) {
            // Projects the victim's bounding-box centre onto the ray; centres behind the muzzle or
            // past the clipped end are skipped.
            double along = victim.m_20191_().m_82399_().m_82546_(ray.origin()).m_82526_(direction);
            if (along < 0.0D || along > length) {
                continue;
            }

            double progress = along / length;
            // Example: halfway along, the radius is 0.12 + 1.8 * 0.5 = 1.02.
            double radius = FLAME_BASE_HIT_RADIUS + (FLAME_TIP_HIT_RADIUS - FLAME_BASE_HIT_RADIUS) * progress;
            Vec3 nearestPoint = ray.origin().m_82549_(direction.m_82490_(along));
            // A hit needs the victim's box, grown by that radius, to contain the ray point nearest
            // its centre.
            if (!victim.m_20191_().m_82400_(radius).m_82390_(nearestPoint)) {
                continue;
            }

            intersections++;
            // Fire is set only when the hurt call returns true; ceil(4.0) gives 4 seconds.
            if (victim.m_6469_(this.m_269291_().m_269333_(this), FLAME_DAMAGE)) {
                victim.m_20254_((int) Math.ceil(FLAME_IGNITE_SECONDS));
                damaged++;
            }
        }

        // Every path through this method ends by trying the target directly, even when the ray
        // missed it.
        boolean targetDamaged = this.damageTarget(target, FLAME_DAMAGE, MAX_FLAME_LENGTH * MAX_FLAME_LENGTH);
        if (targetDamaged) {
            target.m_20254_((int) Math.ceil(FLAME_IGNITE_SECONDS));
        }

        LOGGER.debug(
                "Flamethrower damage scan entity={} actionTick={} target={} length={} intersections={} collateralDamaged={} targetDamaged={} distanceSquared={} hasLineOfSight={}",
                this.m_19879_(),
                actionTick,
                target.m_19879_(),
                length,
                intersections,
                damaged,
                targetDamaged,
                this.m_20280_(target),
                this.m_142582_(target)
        );
    }

    public boolean isFlameWindow() {
        // Inclusive window 7 to 38 of the flamethrower action, read from the synced tick.
        int actionTick = this.f_19804_.m_135370_(DATA_FLAME_ACTION_TICK);
        return FLAMETHROWER.equals(this.getActiveAction())
                && actionTick >= FLAME_START_TICK
                && actionTick <= FLAME_END_TICK;
    }

    public FlameRay getFlameRay(float partialTick) {
        // Public callers always get the block-clipped ray.
        return this.getFlameRay(partialTick, false);
    }

    private FlameRay getFlameRay(float partialTick, boolean pierceBlocks) {
        if (!this.isFlameWindow()) {
            return null;
        }

        LivingEntity target = this.getCombatTarget();
        if (target == null) {
            return null;
        }

        int actionTick = this.f_19804_.m_135370_(DATA_FLAME_ACTION_TICK);
        // Animation time at 20 ticks per second; tick 24 gives 1.2 seconds.
        double seconds = actionTick / 20.0D;
        WeaponPose pose = WeaponPose.forModel("flame_crawler");
        float bodyYaw = Mth.m_14189_(partialTick, this.f_20884_, this.f_20883_);
        Matrix4d modelToWorld = WeaponMount.modelToWorld(this.m_20318_(partialTick), bodyYaw, this.getModelScale());
        Matrix4d parent = pose.parentTransform(WeaponMount.FLAME_CRAWLER, modelToWorld, FLAME_ANIMATION, seconds);
        Vec3 targetPoint = target.m_20318_(partialTick).m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        // Aims the mount at the target's mid-height point.
        WeaponMount.Aim aim = WeaponMount.FLAME_CRAWLER.aim(parent, targetPoint);
        // The origin is the muzzle as posed at this animation time.
        Vec3 origin = aim.muzzle(pose.muzzle(WeaponMount.FLAME_CRAWLER, WeaponMount.FLAME_CRAWLER.muzzle(), FLAME_ANIMATION, seconds));
        // The direction runs from that origin toward a point one unit along negative Z from the
        // mount's unposed muzzle, mapped through the aim, then normalized.
        Vec3 directionPoint = aim.muzzle(WeaponMount.FLAME_CRAWLER.muzzle().m_82520_(0.0D, 0.0D, -1.0D));
        Vec3 direction = directionPoint.m_82546_(origin).m_82541_();
        Vec3 end = origin.m_82549_(direction.m_82490_(MAX_FLAME_LENGTH));
        if (!pierceBlocks) {
            // Clipping stops the end at the first collider block, ignoring fluids; with
            // pierceBlocks the end stays 8.5 from the origin.
            end = this.m_9236_().m_45547_(new ClipContext(origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_82450_();
        }
        return new FlameRay(origin, direction, end);
    }

    private void emitFlameParticles() {
        FlameRay ray = this.getFlameRay(1.0F, true);
        if (ray == null) {
            return;
        }

        Vec3 segment = ray.end().m_82546_(ray.origin());
        double length = segment.m_82553_();
        if (length < 0.1D) {
            return;
        }

        Vec3 direction = segment.m_82490_(1.0D / length);
        // Horizontal vector perpendicular to the flame; when the flame is near vertical it falls
        // back to +X so the cross product below stays defined.
        Vec3 side = new Vec3(direction.f_82481_, 0.0D, -direction.f_82479_);
        side = side.m_82556_() < 1.0E-6D ? new Vec3(1.0D, 0.0D, 0.0D) : side.m_82541_();
        Vec3 up = direction.m_82537_(side).m_82541_();
        // At least 6 stations keeps the divisor stations - 1 above zero; an 8.5 flame gives
        // ceil(23.6) = 24 stations.
        int stations = Math.max(6, (int) Math.ceil(length / FLAME_PARTICLE_SPACING));
        // Must have at least FLAME_PARTICLES_PER_STATION entries, since the inner loop indexes it
        // by layer.
        double[] radialLayers = {0.08D, 0.55D, 0.96D};

        for (int i = 0; i < stations; i++) {
            double progress = (double) i / (stations - 1);
            Vec3 center = ray.origin().m_82549_(direction.m_82490_(length * progress));
            // An exponent above 1 keeps the cone narrow near the muzzle; the width reaches the tip
            // radius at the end, with the vertical axis at 64% of it.
            double spread = Math.pow(progress, 1.12D);
            double sideRadius = FLAME_TIP_HIT_RADIUS * spread;
            double upRadius = sideRadius * 0.64D;

            for (int layer = 0; layer < FLAME_PARTICLES_PER_STATION; layer++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                double radius = radialLayers[layer];
                Vec3 offset = side.m_82490_(Math.cos(angle) * sideRadius * radius)
                        .m_82549_(up.m_82490_(Math.sin(angle) * upRadius * radius));
                Vec3 particlePosition = center.m_82549_(offset);
                // Outer layers move faster, at 0.018, 0.024 and 0.030 along the flame, plus a
                // small drift outward.
                double speed = 0.018D + layer * 0.006D;
                Vec3 drift = side.m_82490_(Math.cos(angle) * 0.006D).m_82549_(up.m_82490_(Math.sin(angle) * 0.006D));
                Vec3 velocity = direction.m_82490_(speed).m_82549_(drift);
                this.m_9236_().m_6493_(
                        ParticleTypes.f_123744_,
                        true,
                        particlePosition.f_82479_,
                        particlePosition.f_82480_,
                        particlePosition.f_82481_,
                        velocity.f_82479_,
                        velocity.f_82480_,
                        velocity.f_82481_
                );
            }
        }

        // Smoke rises from just short of the end on every fifth tick.
        Vec3 position = ray.end().m_82546_(direction.m_82490_(0.12D));
        double dx = (this.f_19796_.m_188500_() - 0.5D) * 0.05D;
        double dz = (this.f_19796_.m_188500_() - 0.5D) * 0.05D;
        if (this.f_19797_ % 5 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, position.f_82479_, position.f_82480_ + 0.2D, position.f_82481_, dx, 0.045D, dz);
        }
    }

    /**
     * direction has unit length; end is either the clipped hit point or the origin plus 8.5 along
     * direction.
     */
    public record FlameRay(Vec3 origin, Vec3 direction, Vec3 end) {
    }
}
