/*
 * Turns a held use of this item into a machine gun that, on the server, fires a nine-bullet volley
 * every second tick for up to MAX_FIRE_TICKS. Each volley starts at a shoulder-offset muzzle and
 * aims at the nearest living entity or block along the player's eye ray. The bullets are spread in
 * a 3x3 grid with random jitter, and each one costs a point of durability. Holding past 60 ticks
 * makes the bullets ignite, and the stop hooks put the item on the player's tracker for the ticks
 * held, or for the full 200. On the client a GeckoLib controller switches between fire and idle
 * loops, while the server's inventory tick gives each stack the animation id that this lookup
 * needs.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.client.renderer.HeavyMechMachineGunRenderer;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.AnimationUtils;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class HeavyMechMachineGunItem extends Item implements GeoItem {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Each bullet costs one point, so a fresh gun lasts about 1500 / 9 ≈ 166 full volleys, roughly
     * 16.6 seconds of fire at 10 volleys per second.
     */
    private static final int MAX_DURABILITY = 1500;
    /**
     * Returned as the use length, so remainingUseTicks counts down from here; a full hold fires
     * 100 volleys, which is 900 bullets.
     */
    private static final int MAX_FIRE_TICKS = 200; // Max hold 10s.
    private static final int SHOT_INTERVAL_TICKS = 2; // 10 volleys per second.
    /**
     * The comparison is strictly greater-than, so the volley at exactly 60 used ticks is still
     * plain and the one at 62 is the first incendiary volley.
     */
    private static final int IGNITION_THRESHOLD_TICKS = 60; // >3s ignites.
    private static final double MAX_TARGET_RANGE = 72.0;
    /**
     * Tangent of 5 degrees, about 0.0875; one grid step of VOLLEY_PATTERN adds this much sideways
     * per unit of forward direction, which tilts the bullet about 5 degrees off the centre.
     */
    private static final double VOLLEY_SPREAD_SLOPE = Math.tan(Math.toRadians(5.0));
    /**
     * About 0.0262; each bullet gets its own random tilt in [-0.0262, 0.0262] on both axes,
     * roughly ±1.5 degrees.
     */
    private static final double BULLET_JITTER_SLOPE = Math.tan(Math.toRadians(1.5));
    private static final float BULLET_DAMAGE = 4.0f;
    private static final float BULLET_SPEED = 0.72f;
    /**
     * Muzzle offsets are in blocks from the eye: along the look, along the right axis (sign
     * flipped for the left arm) and downward.
     */
    private static final double MUZZLE_FORWARD_OFFSET = 1.9;
    private static final double MUZZLE_SIDE_OFFSET = 0.84;
    private static final double MUZZLE_DOWN_OFFSET = 0.30;
    private static final RawAnimation FIRE_ANIMATION = RawAnimation.begin().thenLoop("animation.heavy_mech_machine_gun.fire");
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("animation.heavy_mech_machine_gun.idle");

    /**
     * One GeckoLib cache per item instance, shared by all stacks of this item; stacks are told
     * apart by the id assigned in the inventory tick.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HeavyMechMachineGunItem() {
        super(new Properties().m_41503_(MAX_DURABILITY));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is built on the first request and reused afterwards; the arm pose is
        // created once per extension and returned for every entity, hand and stack.
        consumer.accept(new IClientItemExtensions() {
            private HeavyMechMachineGunRenderer renderer;
            private final HumanoidModel.ArmPose armPose = HumanoidModel.ArmPose.create("MECHAFAUNA_MACHINE_GUN", true, (model, livingEntity, arm) ->
                    AnimationUtils.m_102097_(model.f_102811_, model.f_102812_, model.f_102808_, arm == HumanoidArm.RIGHT));

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new HeavyMechMachineGunRenderer();
                }
                return renderer;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                return armPose;
            }
        });
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches loops instantly; with no stack in the animation data,
        // the idle loop plays.
        controllers.add(new AnimationController<>(this, "fire", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            if (stack != null && HeavyMechMachineGunClientState.isFiring(stack)) {
                return state.setAndContinue(FIRE_ANIMATION);
            }
            return state.setAndContinue(IDLE_ANIMATION);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.mechafauna.heavy_mech_machine_gun.tooltip").m_130940_(ChatFormatting.GRAY));
        if (ReinforcementCoreItem.hasBulletDamageUpgrade(stack)) {
            tooltip.add(Component.m_237115_("item.mechafauna.reinforcement_core.weapon_upgrade").m_130940_(ChatFormatting.GOLD));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // While the item is on the tracker that the stop hooks fill, the use is refused and no
        // firing starts.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return MAX_FIRE_TICKS;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // GeoItem.getId yields Long.MAX_VALUE for a stack with no id; assigning one on the server
        // lets the client controller find this stack's firing state. Only stacks held by players
        // in a server level are handled.
        if (entity instanceof Player player && level instanceof ServerLevel serverLevel && GeoItem.getId(stack) == Long.MAX_VALUE) {
            long instanceId = GeoItem.getOrAssignId(stack, serverLevel);
            if (instanceId != Long.MAX_VALUE) {
                LOGGER.debug("Assigned machine gun animation stack id={} player={} slot={}",
                        instanceId, player.m_19879_(), slotId);
            }
        }
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        if (!(entity instanceof Player player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Example: remainingUseTicks 140 gives usedTicks 60, an even tick, so a plain volley
        // fires; 138 gives 62, which fires an incendiary volley. Odd ticks return early, which
        // gives one volley per SHOT_INTERVAL_TICKS.
        int usedTicks = MAX_FIRE_TICKS - remainingUseTicks;
        if (usedTicks % SHOT_INTERVAL_TICKS != 0) {
            return;
        }
        fireVolley(serverLevel, player, stack, usedTicks > IGNITION_THRESHOLD_TICKS);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingUseTicks) {
        if (entity instanceof Player player) {
            // Clamped to 0..200 so an out-of-range remainingUseTicks cannot give a negative or
            // over-long wait; stopping after 40 ticks sets 40 ticks, and stopping at zero sets
            // nothing.
            int usedTicks = Math.max(0, Math.min(MAX_FIRE_TICKS, MAX_FIRE_TICKS - remainingUseTicks));
            if (usedTicks > 0) {
                player.m_36335_().m_41524_(this, usedTicks);
            }
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof Player player) {
            // This hook sets the full MAX_FIRE_TICKS wait no matter how long the item was held,
            // the largest value the hook above can set.
            player.m_36335_().m_41524_(this, MAX_FIRE_TICKS);
        }
        return stack;
    }

    private void fireVolley(ServerLevel level, Player player, ItemStack stack, boolean incendiary) {
        // Bullets leave the offset muzzle but head for the point the eye ray finds, so the stream
        // converges on what the player looks at instead of running parallel to the look.
        Vec3 lookDirection = player.m_20154_().m_82541_();
        Vec3 muzzle = muzzlePosition(level, player, lookDirection);
        Vec3 aimPoint = findAimPoint(level, player, player.m_146892_(), lookDirection);
        Vec3 direction = aimPoint.m_82546_(muzzle).m_82541_();
        // For a near-vertical direction the cross product with world up is almost zero, so Z is
        // used as the reference instead; right and up then frame the direction orthonormally.
        Vec3 reference = Math.abs(direction.f_82480_) > 0.95
                ? new Vec3(0.0, 0.0, 1.0)
                : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = direction.m_82537_(reference).m_82541_();
        Vec3 up = right.m_82537_(direction).m_82541_();
        LOGGER.debug(
                "Machine gun volley player={} count={} muzzleOffset={} aimDistance={} spreadDegrees=5",
                player.m_19879_(), VOLLEY_PATTERN.length, muzzle.m_82546_(player.m_146892_()),
                aimPoint.m_82546_(muzzle).m_82553_()
        );

        for (int[] offset : VOLLEY_PATTERN) {
            // Jitter is drawn fresh for each bullet and each axis, on top of the fixed grid
            // offset.
            double horizontalJitter = ((level.m_213780_().m_188500_() * 2.0) - 1.0) * BULLET_JITTER_SLOPE;
            double verticalJitter = ((level.m_213780_().m_188500_() * 2.0) - 1.0) * BULLET_JITTER_SLOPE;
            Vec3 shotDirection = direction
                    .m_82549_(right.m_82490_((offset[0] * VOLLEY_SPREAD_SLOPE) + horizontalJitter))
                    .m_82549_(up.m_82490_((offset[1] * VOLLEY_SPREAD_SLOPE) + verticalJitter))
                    .m_82541_();
            // Reinforced stacks fire 1.0-damage bullets flagged to bypass the hurt cooldown and
            // marked as reinforced; other stacks fire BULLET_DAMAGE, which is 4.0.
            boolean reinforced = ReinforcementCoreItem.hasBulletDamageUpgrade(stack);
            float bulletDamage = reinforced
                    ? 1.0f
                    : BULLET_DAMAGE;
            MechProjectile projectile = new MechProjectile(
                    ModEntities.MECH_PROJECTILE.get(), level, player, false, true, bulletDamage
            );
            projectile.setBypassHurtCooldown(reinforced);
            projectile.setReinforcedBulletDamage(reinforced);
            projectile.setIgniteOnHit(incendiary);
            // Every bullet in the volley spawns at the same muzzle point and moves along its own
            // shotDirection at BULLET_SPEED.
            projectile.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
            projectile.m_6686_(
                    shotDirection.f_82479_, shotDirection.f_82480_, shotDirection.f_82481_, BULLET_SPEED, 0.0f
            );
            level.m_7967_(projectile);

            // Durability is charged per bullet; once the stack is empty the return ends the
            // volley, so a nearly broken gun fires fewer than nine bullets.
            stack.m_41622_(1, player, living -> living.m_21190_(player.m_7655_()));
            if (stack.m_41619_()) {
                return;
            }
        }
    }

    /**
     * Builds the muzzle from the eye using a right/up frame around the look; when the look is
     * nearly vertical, the right axis comes from the horizontal yaw direction so that the side
     * offset still points sideways.
     */
    private Vec3 muzzlePosition(ServerLevel level, Player player, Vec3 lookDirection) {
        Vec3 eye = player.m_146892_();
        Vec3 reference = new Vec3(0.0, 1.0, 0.0);
        Vec3 right;
        if (Math.abs(lookDirection.f_82480_) > 0.95) {
            Vec3 horizontalForward = Vec3.m_82498_(0.0f, player.m_146908_());
            right = horizontalForward.m_82537_(reference).m_82541_();
        } else {
            right = lookDirection.m_82537_(reference).m_82541_();
        }
        Vec3 up = right.m_82537_(lookDirection).m_82541_();

        double side = MUZZLE_SIDE_OFFSET;
        boolean mainHandUsed = player.m_7655_() == InteractionHand.MAIN_HAND;
        // Mirror the muzzle to the left side when the gun is held in the left arm.
        if ((player.m_5737_() == HumanoidArm.LEFT) == mainHandUsed) {
            side = -side;
        }

        Vec3 muzzle = eye.m_82549_(lookDirection.m_82490_(MUZZLE_FORWARD_OFFSET))
                .m_82549_(right.m_82490_(side))
                .m_82549_(up.m_82490_(-MUZZLE_DOWN_OFFSET));
        // A block between the eye and the muzzle moves the spawn point to 0.30 ahead of the eye,
        // so bullets do not start inside or behind a wall.
        BlockHitResult blocked = level.m_45547_(new ClipContext(
                eye, muzzle, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
        ));
        if (blocked.m_6662_() != HitResult.Type.MISS) {
            LOGGER.debug("Machine gun muzzle blocked player={} fallback=eye", player.m_19879_());
            return eye.m_82549_(lookDirection.m_82490_(0.30));
        }
        return muzzle;
    }

    /**
     * Returns the first thing the eye ray meets within MAX_TARGET_RANGE: a block hit, or the end
     * of the ray, replaced by any nearer entity hit.
     */
    private Vec3 findAimPoint(ServerLevel level, Player player, Vec3 start, Vec3 direction) {
        Vec3 maxEnd = start.m_82549_(direction.m_82490_(MAX_TARGET_RANGE));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                start, maxEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
        ));
        Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS ? maxEnd : blockHit.m_82450_();
        Vec3 aimPoint = end;
        // Squared distances are compared throughout; they keep the same order as real distances.
        double nearestDistance = start.m_82557_(end);

        // The search box spans the ray grown by 6 blocks, and each candidate's box, grown by 0.09,
        // is clipped against the ray; candidates it misses are skipped. The player and candidates
        // failing m_6084_ or passing player.m_7307_ are excluded.
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                new AABB(start, end).m_82400_(6.0),
                candidate -> candidate != player && candidate.m_6084_() && !player.m_7307_(candidate)
        )) {
            Vec3 hitPoint = target.m_20191_()
                    .m_82400_(0.09)
                    .m_82371_(start, end)
                    .orElse(null);
            if (hitPoint == null) {
                continue;
            }
            double distance = start.m_82557_(hitPoint);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                aimPoint = hitPoint;
            }
        }
        return aimPoint;
    }

    /**
     * Nine offsets in VOLLEY_SPREAD_SLOPE units, the first index along right and the second along
     * up: the centre, four sides and four corners of a 3x3 block.
     */
    private static final int[][] VOLLEY_PATTERN = {
            {0, 0}, {0, 1}, {0, -1}, {-1, 0}, {1, 0},
            {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
    };
}
