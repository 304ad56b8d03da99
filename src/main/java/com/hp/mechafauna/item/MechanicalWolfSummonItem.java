/*
 * Summons a rideable mechanical wolf owned by the player, either at a clicked block face or, when
 * used in the air, 1.6 blocks ahead of the player at foot height. Both paths go through spawn,
 * which creates the wolf, sets its owner and facing, and adds it only when its box is free and the
 * level accepts it. It then takes one item unless f_35937_ is set. On failure the wolf is
 * discarded and a failing result is returned; the client side only returns a result based on
 * level.m_5776_().
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.entity.RideableMechanicalWolf;
import com.hp.mechafauna.registry.ModEntities;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class MechanicalWolfSummonItem extends Item {
    public MechanicalWolfSummonItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_() instanceof ServerLevel serverLevel) {
            Player player = context.m_43723_();
            // A block use without a player has no owner to set, so it passes.
            if (player == null) {
                return InteractionResult.PASS;
            }
            // x and z come from the vector form of the position reached from the clicked face,
            // while y is that position's own integer coordinate.
            Vec3 point = context.m_8083_().m_121945_(context.m_43719_()).m_252807_();
            return spawn(serverLevel, player, context.m_43722_(), point.f_82479_,
                    context.m_8083_().m_121945_(context.m_43719_()).m_123342_(),
                    point.f_82481_) ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        return InteractionResult.m_19078_(context.m_43725_().m_5776_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel serverLevel) {
            // Only the horizontal part of the look is kept; looking straight up or down leaves it
            // near zero (squared length under 0.0001), so m_20156_ supplies the direction before
            // normalising.
            Vec3 forward = player.m_20154_().m_82542_(1.0, 0.0, 1.0);
            if (forward.m_82556_() < 0.0001) {
                forward = player.m_20156_();
            }
            forward = forward.m_82541_();
            boolean spawned = spawn(serverLevel, player, stack,
                    player.m_20185_() + (forward.f_82479_ * 1.6),
                    player.m_20186_(),
                    player.m_20189_() + (forward.f_82481_ * 1.6));
            return spawned
                    ? InteractionResultHolder.m_19096_(stack)
                    : InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private boolean spawn(ServerLevel level, Player player, ItemStack stack, double x, double y, double z) {
        RideableMechanicalWolf wolf = ModEntities.RIDEABLE_MECHANICAL_WOLF.get().m_20615_(level);
        if (wolf == null) {
            return false;
        }
        // The owner is set before placement and adding; the wolf faces the player's yaw with zero
        // pitch.
        wolf.setOwner(player);
        wolf.m_7678_(x, y, z, player.m_146908_(), 0.0f);
        // A blocked box skips m_7967_ through short-circuiting, and either failure discards the
        // wolf so that no unadded entity stays around and no item is spent.
        if (!level.m_45756_(wolf, wolf.m_20191_()) || !level.m_7967_(wolf)) {
            wolf.m_146870_();
            return false;
        }
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.mechafauna.mechanical_wolf_summon.tooltip"));
    }
}
