/*
 * A rideable mob bound to one owner's UUID, which is kept in synched entity data, saved under the
 * "Owner" tag, and checked by the interaction and riding rules. When the owner interacts with it,
 * it is either recalled into a MECHANICAL_WOLF_SUMMON item (when player.m_6144_() is true) or
 * mounted. While ridden, the owner's strafe input, forward input and yaw steer it, and a charge
 * stored in jumpPower is spent on the next grounded ridden tick. It rejects damage and fall
 * damage, and it loops a "run" animation while its limbs swing.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.registry.ModItems;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class RideableMechanicalWolf extends Mob implements GeoEntity, OwnableEntity, PlayerRideableJumping {
    /**
     * An empty Optional means the wolf is unowned; m_21805_ turns that into null, so callers must
     * handle a null owner.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.m_135353_(RideableMechanicalWolf.class, EntityDataSerializers.f_135041_);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set by m_7888_ or m_7199_, and only positive values are stored. m_274498_ zeroes it when the
     * jump is spent, so one charge gives at most one jump.
     */
    private int jumpPower;

    public RideableMechanicalWolf(EntityType<? extends RideableMechanicalWolf> type, Level level) {
        super(type, level);
        m_21530_();
    }

    /**
     * The 0.42 given to f_22279_ here is the base value that m_245547_ returns as the ridden
     * speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40)
                .m_22268_(Attributes.f_22279_, 0.42D)
                .m_22268_(ForgeMod.STEP_HEIGHT_ADDITION.get(), 2.4D)
                .m_22268_(Attributes.f_22288_, 0.65D)
                .m_22268_(Attributes.f_22278_, 0.6D);
    }

    public void setOwner(Player player) {
        f_19804_.m_135381_(DATA_OWNER, Optional.of(player.m_20148_()));
        m_21530_();
    }

    @Override
    public UUID m_21805_() {
        return f_19804_.m_135370_(DATA_OWNER).orElse(null);
    }

    public boolean isOwnedBy(Entity entity) {
        UUID uuid = m_21805_();
        // Null-safe on the stored owner: an unowned wolf has no owner, so nobody can mount or
        // recall it.
        return uuid != null && uuid.equals(entity.m_20148_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_OWNER, Optional.empty());
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Non-owners get PASS, so the interaction is left to other handlers.
        if (!isOwnedBy(player)) {
            return InteractionResult.PASS;
        }
        if (player.m_6144_()) {
            if (!m_9236_().f_46443_) {
                recall(player);
            }
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // CONSUME only when the player's m_20329_ call on this wolf succeeds, which m_7310_ below
        // limits to the owner while m_20160_() is false.
        return player.m_20329_(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
    }

    /**
     * Passengers are removed with m_20153_ before the wolf goes through m_146870_. If the
     * inventory add fails, the stack is handed to m_36176_ instead.
     */
    private void recall(Player player) {
        m_20153_();
        ItemStack stack = new ItemStack(ModItems.MECHANICAL_WOLF_SUMMON.get());
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        m_146870_();
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        return passenger instanceof Player player && isOwnedBy(player) && !m_20160_();
    }

    @Override
    public LivingEntity m_6688_() {
        // Only the owner as first passenger counts as the controller; any other passenger yields
        // null, so m_7132_ also refuses jumps.
        return m_146895_() instanceof Player player && isOwnedBy(player) ? player : null;
    }

    @Override
    public boolean shouldRiderSit() {
        return true;
    }

    @Override
    protected void m_274498_(Player player, Vec3 travelVector) {
        super.m_274498_(player, travelVector);
        // The wolf takes the rider's yaw and half the rider's pitch. f_20885_, f_20883_ and
        // f_19859_ are all set to the new yaw so that none of them keeps an older value.
        m_19915_(player.m_146908_(), player.m_146909_() * 0.5F);
        f_20885_ = f_20883_ = f_19859_ = m_146908_();
        if (m_6109_() && m_20096_() && jumpPower > 0) {
            // Charge maps to jump strength: 90 or more gives 1.0, and below 90 it is 0.4 plus 0.4
            // × charge / 90. For example, 45 gives 0.6 and 89 gives about 0.796, so strength rises
            // linearly to about 0.8 and then steps to 1.0.
            float power = jumpPower >= 90 ? 1.0F : 0.4F + 0.4F * jumpPower / 90.0F;
            // Cleared before the jump is applied, so a charge is consumed exactly once even if the
            // wolf is still grounded on the next tick.
            jumpPower = 0;
            Vec3 velocity = m_20184_();
            // Horizontal velocity is kept; only the vertical part is replaced, by m_6118_() scaled
            // by the strength.
            m_20334_(velocity.f_82479_, m_6118_() * power, velocity.f_82481_);
            f_19812_ = true;
        }
    }

    @Override
    protected Vec3 m_274312_(Player player, Vec3 travelVector) {
        // Strafe input is halved and y is always 0. Forward input is kept when positive and
        // quartered otherwise, so backing up at -1 gives -0.25.
        return new Vec3(player.f_20900_ * 0.5F, 0, player.f_20902_ > 0 ? player.f_20902_ : player.f_20902_ * 0.25F);
    }

    @Override
    protected float m_245547_(Player player) {
        return (float) m_21133_(Attributes.f_22279_);
    }

    @Override
    public void m_7888_(int power) {
        // Non-positive values leave any stored charge untouched.
        if (power > 0) {
            jumpPower = power;
        }
    }

    @Override
    public boolean m_7132_() {
        return m_6688_() instanceof Player;
    }

    @Override
    public void m_7199_(int power) {
        if (power > 0) {
            jumpPower = power;
        }
        // The sound plays on every call, including calls where power is 0.
        m_9236_().m_6269_(null, this, SoundEvents.f_12617_, SoundSource.NEUTRAL, 0.5F, 1.5F);
    }

    @Override
    public void m_8012_() {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 4, state -> {
            // Limb swing at or below 0.05 stops the animation. The 4 passed above is the GeckoLib
            // transition time in ticks between states.
            if (state.getLimbSwingAmount() <= 0.05F) {
                return PlayState.STOP;
            }
            state.setAnimation(RawAnimation.begin().thenLoop("run"));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = m_21805_();
        if (owner != null) {
            // The tag is written only when an owner is set, so an unowned wolf saves no "Owner"
            // key and loads back unowned.
            tag.m_128362_("Owner", owner);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without the key, the owner keeps the empty value set in m_8097_.
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(DATA_OWNER, Optional.of(tag.m_128342_("Owner")));
            m_21530_();
        }
    }
}
