/*
 * Defines a flying mechanical mob that fights on its own until a player claims it, after which the
 * owner can ride and steer it. A synched owner-UUID slot is the one switch between the two modes.
 * Wild drones fire gun bursts through the action overrides and are held under a heightmap-based
 * ceiling by tick and the nested move controller. Owned drones take rider input, with vertical
 * keys and held fire stored by setManualControls and read later by tick and m_274312_.
 */
package com.hp.mechafauna.entity;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class MechanicalDrone extends MechanicalMob implements OwnableEntity {
    private static final String GUN = "gun";
    private static final String HOVER = "animation.mechanical_drone.hover";
    private static final String ROTORS = "animation.mechanical_drone.rotors";
    private static final double KNOCKBACK_RESISTANCE = 0.2D;
    /**
     * An empty Optional means the drone is wild; every owned-versus-wild branch here tests this
     * slot, and it is written by setOwner and when a saved Owner tag is loaded.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID = SynchedEntityData.m_135353_(MechanicalDrone.class, EntityDataSerializers.f_135041_);

    /**
     * These flags keep the latest rider input until setManualControls is called again or tick
     * clears them.
     */
    private boolean manualAscend;
    private boolean manualDescend;
    private boolean manualFiring;

    public MechanicalDrone(EntityType<? extends MechanicalDrone> entityType, Level level) {
        super(entityType, level);
        // The ceiling-enforcing controller defined below replaces the default one, so path targets
        // are clamped before the flying controller acts.
        this.f_21342_ = new AltitudeCappedMoveControl(this);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Owned drones return early and so skip the ceiling pull-down.
        if (this.isOwnedDrone()) {
            if (!this.m_9236_().f_46443_) {
                // Shots need the owner as controlling rider and held fire, and fire only when
                // f_19797_ is a multiple of 4, so at most one laser every four ticks, and only if
                // a hostile is under the owner's aim.
                if (this.m_6688_() instanceof Player player && this.isOwnedBy(player)) {
                    if (this.manualFiring && this.f_19797_ % 4 == 0) {
                        LivingEntity aimedTarget = this.getAimedHostile(player);
                        if (aimedTarget != null) {
                            this.launchCyanLaser(aimedTarget, WeaponMount.DRONE_GUN, WeaponMount.DRONE_GUN.muzzle(), 2.8D, 1.0F);
                        }
                    }
                } else {
                    // With no rider or a non-owner rider, all flags are cleared, so stale input is
                    // dropped and the next fire input counts as a fresh press.
                    this.setManualControls(false, false, false);
                }
            }
            return;
        }
        // Wild drones are pulled back down below the flight ceiling.
        if (!this.m_9236_().f_46443_) {
            double ceiling = this.getFlightCeiling();
            if (this.m_20186_() > ceiling) {
                this.m_21566_().m_6849_(this.m_20185_(), ceiling, this.m_20189_(), 1.0D);
            }
        }
    }

    /**
     * Once the slot is written, isOwnedDrone becomes true, which switches tick, boarding, rider
     * control and ally checks; m_6710_ is passed null.
     */
    public void setOwner(Player owner) {
        this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(owner.m_20148_()));
        this.m_21530_();
        this.m_21557_(true);
        this.m_6710_(null);
    }

    public UUID m_21805_() {
        return this.f_19804_.m_135370_(DATA_OWNER_UUID).orElse(null);
    }

    public boolean isOwnedDrone() {
        return this.f_19804_.m_135370_(DATA_OWNER_UUID).isPresent();
    }

    public boolean isOwnedBy(Entity entity) {
        UUID ownerUuid = this.m_21805_();
        return ownerUuid != null && ownerUuid.equals(entity.m_20148_());
    }

    public void setManualControls(boolean ascend, boolean descend, boolean firing) {
        // The fire animation triggers only when firing goes from false to true; inputs false,
        // true, true trigger it once, on the second call.
        boolean firePressedThisTick = firing && !this.manualFiring;
        this.manualAscend = ascend;
        this.manualDescend = descend;
        this.manualFiring = firing;
        if (firePressedThisTick && !this.m_9236_().f_46443_) {
            this.triggerAnim("action", GUN);
        }
    }

    @Override
    public LivingEntity m_6688_() {
        // The passenger from m_146895_ controls the drone only if it is the owning player;
        // otherwise the superclass decides.
        return this.isOwnedDrone() && this.m_146895_() instanceof Player player && this.isOwnedBy(player)
                ? player
                : super.m_6688_();
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        return this.isOwnedDrone() && passenger instanceof Player player && this.isOwnedBy(player) && super.m_7310_(passenger);
    }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        if (this.m_20363_(passenger)) {
            // Rider hangs below and slightly behind the drone, rotated with its yaw.
            Vec3 seatOffset = new Vec3(0.0D, -0.46D, -0.2875D).m_82524_(-this.m_146908_() * ((float) Math.PI / 180.0F));
            moveFunction.m_20372_(passenger, this.m_20185_() + seatOffset.f_82479_, this.m_20186_() + seatOffset.f_82480_, this.m_20189_() + seatOffset.f_82481_);
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the owner, holding a stack for which m_41619_ is true, mounts this way; on the
        // client it returns at once, otherwise it returns PASS if mounting fails.
        if (this.isOwnedBy(player) && player.m_21120_(hand).m_41619_()) {
            if (this.m_9236_().f_46443_) {
                return InteractionResult.m_19078_(true);
            }
            return player.m_20329_(this) ? InteractionResult.m_19078_(false) : InteractionResult.PASS;
        }
        return super.m_6071_(player, hand);
    }

    @Override
    protected void m_274498_(Player player, Vec3 input) {
        super.m_274498_(player, input);
        // The drone takes the rider's yaw with zero pitch, and that yaw is copied into three more
        // yaw fields so they all agree.
        this.m_19915_(player.m_146908_(), 0.0F);
        float yaw = this.m_146908_();
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
        this.f_19859_ = yaw;
    }

    @Override
    protected Vec3 m_274312_(Player player, Vec3 input) {
        // Both or neither vertical key gives 0, ascend alone 1, descend alone -1; the player's
        // f_20900_ and f_20902_ fill the x and z axes.
        double vertical = this.manualAscend == this.manualDescend ? 0.0D : this.manualAscend ? 1.0D : -1.0D;
        return new Vec3(player.f_20900_, vertical, player.f_20902_);
    }

    @Override
    protected float m_245547_(Player player) {
        // Returns the f_22280_ attribute, which createAttributes sets to 0.72.
        return (float) this.m_21133_(Attributes.f_22280_);
    }

    @Override
    public void m_7023_(Vec3 input) {
        if (!this.isOwnedDrone() || !(this.m_6688_() instanceof Player) || !this.m_6109_()) {
            super.m_7023_(input);
            return;
        }

        // m_19920_ gets 0.085 and the input, the drone moves by its velocity, then velocity is
        // scaled by 0.82, so with no input a speed of 1.0 falls to 0.82, about 0.67, then 0.55.
        this.m_19920_(0.085F, input);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        this.m_20256_(this.m_20184_().m_82490_(0.82D));
        this.m_267651_(true);
    }

    @Override
    public boolean m_7307_(Entity other) {
        // The owner is always an ally; otherwise an entity counts if the entity from m_269323_
        // treats it as allied or the superclass does. For a wild drone only the superclass
        // decides.
        if (this.isOwnedBy(other)) {
            return true;
        }
        LivingEntity owner = this.m_269323_();
        return owner != null && owner.m_7307_(other) || super.m_7307_(other);
    }

    public boolean shouldRiderSit() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID ownerUuid = this.m_21805_();
        // The Owner key is written only for owned drones, so a wild drone reloads as wild.
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
            // Only the slot and the m_21557_(true) call from setOwner are restored here; m_21530_
            // and m_6710_ are not called on load.
            this.m_21557_(true);
        }
    }

    /**
     * Returns the nearest hostile that the 48-block look ray enters, or null. The box is the
     * player's box stretched 48 along the look and grown by 1.5; candidates must be an Enemy, not
     * the player, pass m_6084_, not be allied, and pass player.m_142582_. Distance is measured
     * from start to the ray's entry point; the strict comparison keeps the first on ties and
     * rejects a hit at exactly 48.
     */
    private LivingEntity getAimedHostile(Player player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double range = 48.0D;
        Vec3 end = start.m_82549_(look.m_82490_(range));
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.5D);
        LivingEntity bestTarget = null;
        double bestDistance = range;
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, searchBox,
                entity -> entity != player && entity instanceof Enemy && entity.m_6084_() && !this.m_7307_(entity))) {
            if (!player.m_142582_(target)) {
                continue;
            }
            Vec3 hit = target.m_20191_().m_82371_(start, end).orElse(null);
            if (hit == null) {
                continue;
            }
            double distance = start.m_82554_(hit);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestTarget = target;
            }
        }
        return bestTarget;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(22.0D, 0.54D, 1.0D, 32.0D, KNOCKBACK_RESISTANCE)
                .m_22268_(Attributes.f_22280_, 0.72D);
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
        return 28.0F;
    }

    @Override
    protected boolean shouldContinueAction(String actionId, int actionTick, LivingEntity target) {
        // The 324 limit (18 squared) sits one block past the 289 (17 squared) start range, so a
        // target drifting just outside the start range does not end a burst.
        return GUN.equals(actionId) && target.m_6084_() && this.m_142582_(target) && this.m_20280_(target) <= 324.0D;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(GUN, "animation.mechanical_drone.fire");
    }

    @Override
    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "rotors", 0, state -> {
            state.setAnimation(RawAnimation.begin().thenLoop(ROTORS));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSq) {
        return distanceSq <= 289.0D ? List.of(GUN) : List.of();
    }

    @Override
    public int getActionDuration(String actionId) {
        // The 33 ticks cover the last shot, scheduled at tick 29 in onActionTick.
        return 33;
    }

    @Override
    public int getActionCooldown(String actionId) {
        return 46;
    }

    @Override
    public double getCombatHoldDistance() {
        return 9.5D;
    }

    @Override
    public double getChaseSpeed() {
        return 1.0D;
    }

    @Override
    protected void onActionStarted(String actionId, LivingEntity target) {
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11847_, SoundSource.HOSTILE, 0.65F, 1.45F);
    }

    @Override
    protected void onActionTick(String actionId, int actionTick, LivingEntity target) {
        // Shots fall on ticks 5, 8, 11, 14, 17, 20, 23, 26 and 29, nine lasers per burst.
        if (GUN.equals(actionId) && actionTick >= 5 && actionTick <= 29 && actionTick % 3 == 2) {
            this.launchCyanLaser(target, WeaponMount.DRONE_GUN, WeaponMount.DRONE_GUN.muzzle(), 2.8D, 1.0F);
        }
    }

    // Highest allowed altitude: three blocks above the ground surface below the drone.
    private double getFlightCeiling() {
        int surfaceY = this.m_9236_().m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(this.m_20185_()),
                Mth.m_14107_(this.m_20189_()));
        // For example, a surface height of 64 gives a ceiling of 67; the heightmap type ignores
        // leaves.
        return surfaceY + 3.0D;
    }

    private static final class AltitudeCappedMoveControl extends FlyingMoveControl {
        private final MechanicalDrone drone;

        private AltitudeCappedMoveControl(MechanicalDrone drone) {
            super(drone, 20, true);
            this.drone = drone;
        }

        @Override
        public void m_8126_() {
            // With a pending target, f_24976_ is lowered to the ceiling if it is higher; with
            // none, a drone above the ceiling is sent to the ceiling directly above it. Either way
            // the parent runs afterwards with the clamped value.
            if (this.m_24995_()) {
                this.f_24976_ = Math.min(this.f_24976_, this.drone.getFlightCeiling());
            } else if (this.drone.m_20186_() > this.drone.getFlightCeiling()) {
                this.m_6849_(this.drone.m_20185_(), this.drone.getFlightCeiling(), this.drone.m_20189_(), 1.0D);
            }
            super.m_8126_();
        }
    }
}
