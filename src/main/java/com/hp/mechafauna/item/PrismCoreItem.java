/*
 * Implements a held-use laser. Starting use is refused while the item's cooldown is active. On the
 * server, every use tick rebuilds a beam segment that starts just below the eye, aims at the point
 * LASER_RANGE ahead of the eye and is clipped by blocks, then updates the player's existing
 * PrismBeam or spawns a new one. On damage ticks it gathers living entities, or their parts, whose
 * slightly inflated boxes the segment crosses, and damages them nearest first. beginCooldown runs
 * from both m_5551_ and m_5922_, so use ended early or run to its limit leaves the same cooldown.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.entity.PrismBeam;
import com.hp.mechafauna.registry.ModEntities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

public final class PrismCoreItem extends Item {

    /**
     * Returned by m_8105_ as the use duration, so the countDown passed to m_5929_ counts down from
     * this value.
     */
    private static final int MAX_FIRE_TICKS = 100;
    private static final int COOLDOWN_TICKS = 100;
    private static final int DAMAGE_INTERVAL = 5;
    private static final double LASER_RANGE = 24.0;
    /**
     * The beam starts this far below the eye but is still aimed at the point LASER_RANGE ahead of
     * the eye, so it angles slightly upward to meet the crosshair at range.
     */
    private static final double BEAM_DROP = 0.45;
    private static final float LASER_DAMAGE = 4.0f;

    public PrismCoreItem() {
        super(new Properties()
            .m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // While the cooldown is active, use never starts, so m_5929_ and fireLaser cannot run.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return MAX_FIRE_TICKS;
    }

    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int countDown) {
        if (user instanceof Player player && level instanceof ServerLevel serverLevel) {
            // Elapsed use ticks: countDown 100 gives 0 and damages, 99 gives 1 and only moves the
            // beam, and 95 gives 5 and damages again.
            int firedTicks = MAX_FIRE_TICKS - countDown;
            fireLaser(serverLevel, player, firedTicks % DAMAGE_INTERVAL == 0);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int timeCharged) {
        beginCooldown(user);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        beginCooldown(user);
        return stack;
    }

    /**
     * Only players have a cooldown tracker, so for other users this does nothing.
     */
    private void beginCooldown(LivingEntity user) {
        if (user instanceof Player player) {
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        }
    }

    private void fireLaser(ServerLevel level, Player player, boolean applyDamage) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 aim = eye.m_82549_(look.m_82490_(LASER_RANGE));
        Vec3 beamStart = eye.m_82492_(0.0, BEAM_DROP, 0.0);
        Vec3 aimDirection = aim.m_82546_(beamStart);
        // Guards against normalizing a near-zero vector by falling back to the raw look direction.
        Vec3 direction = aimDirection.m_82556_() < 1.0e-6 ? player.m_20154_() : aimDirection.m_82541_();
        Vec3 maxEnd = beamStart.m_82549_(direction.m_82490_(LASER_RANGE));
        BlockHitResult block = level.m_45547_(new ClipContext(
            beamStart,
            maxEnd,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player));
        // The block hit point shortens the beam, so walls stop both the visible beam and the
        // damage segment.
        Vec3 end;
        if (block.m_6662_() == HitResult.Type.MISS) {
            end = maxEnd;
        } else {
            end = block.m_82450_();
        }

        // Yaw and pitch are derived in degrees with negated angles; for a direction straight up
        // (0,1,0), horizontalLength is 0 and pitch is -atan2(1,0) = -90.
        float length = (float) beamStart.m_82554_(end);
        float horizontalLength = (float) Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        float yaw = (float) Math.toDegrees(-Mth.m_14136_(direction.f_82479_, direction.f_82481_));
        float pitch = (float) Math.toDegrees(-Math.atan2(direction.f_82480_, horizontalLength));

        // The existing beam is reused so that only one beam per owner is normally kept and moved
        // each tick.
        PrismBeam beam = activeBeam(level, player);
        if (beam == null) {
            beam = ModEntities.PRISM_BEAM.get().m_20615_(level);
            // If the entity cannot be created, the tick is skipped entirely, including any damage.
            if (beam == null) {
                return;
            }
            beam.configure(player, beamStart, yaw, pitch, length);
            level.m_7967_(beam);
        } else {
            beam.configure(player, beamStart, yaw, pitch, length);
        }

        // The beam is repositioned on every tick, but damage is applied only on interval ticks.
        if (!applyDamage) {
            return;
        }
        List<TargetHit> hits = new ArrayList<>();
        // The search box is inflated by 6 so that entities whose centres lie outside the segment's
        // own box can still be tested. The exact segment test happens in collectHit.
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, new AABB(beamStart, end).m_82400_(6.0),
            target -> target != player && target.m_6084_() && !player.m_7307_(target));
        for (LivingEntity target : entities) {
            // Multipart entities are tested through each part whose m_6087_ is true, so the body's
            // own box is skipped and several parts can each register a hit.
            if (target.isMultipartEntity() && target.getParts() != null) {
                for (var part : target.getParts()) {
                    if (part.m_6087_()) {
                        collectHit(hits, part, beamStart, end);
                    }
                }
            } else {
                collectHit(hits, target, beamStart, end);
            }
        }
        // Sorting only fixes the order of damage. The beam does not stop at the first target, and
        // every collected hit is damaged.
        hits.sort(Comparator.comparingDouble(TargetHit::distanceSquared));

        DamageSource damageSource = player.m_269291_().m_269075_(player);
        for (TargetHit hit : hits) {
            // If m_6469_ rejects the damage, the target is not set alight.
            if (!hit.target().m_6469_(damageSource, LASER_DAMAGE)) {
                continue;
            }
            // Hits on a part are redirected to its parent, since the burn is applied only to a
            // LivingEntity.
            Entity target = hit.target() instanceof PartEntity<?> part ? part.getParent() : hit.target();
            if (target instanceof LivingEntity living) {
                living.m_20254_(2);
            }
        }
    }

    /**
     * The box is inflated by 0.09 to widen the hit area. A start point inside the box counts as a
     * hit at distance 0, and otherwise the segment is clipped against the box.
     */
    private void collectHit(List<TargetHit> hits, Entity target, Vec3 start, Vec3 end) {
        AABB bounds = target.m_20191_().m_82400_(0.09);
        Vec3 hitLocation = bounds.m_82390_(start) ? start : bounds.m_82371_(start, end).orElse(null);
        if (hitLocation != null) {
            hits.add(new TargetHit(target, start.m_82557_(hitLocation)));
        }
    }

    /**
     * Searches only within 4 blocks of the player's box, so an owned beam farther away is not
     * found and a new one is spawned.
     */
    private PrismBeam activeBeam(ServerLevel level, Player player) {
        return level.m_6443_(PrismBeam.class, player.m_20191_().m_82400_(4.0),
            beam -> beam.ownedBy(player)).stream().findFirst().orElse(null);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.mechafauna.prism_core.tooltip"));
    }

    /**
     * distanceSquared is measured from the beam start to the point where the segment enters the
     * target's box.
     */
    private record TargetHit(Entity target, double distanceSquared) {
    }
}
