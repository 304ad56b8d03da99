/*
 * A single-stack item that, on use on the server, spawns the flying saucer boss 16 blocks ahead of
 * the player and 8 blocks up, facing the player and targeting them. The spawn is cancelled with an
 * action-bar message when the boss's box would collide with blocks. The item is consumed only on a
 * successful spawn, and only when the player is not in instant-build mode. The tooltip adds two
 * translated lines.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.registry.ModEntities;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class FlyingSaucerLocatorItem extends Item {

    public FlyingSaucerLocatorItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(final Level level,
            final Player player, final InteractionHand hand) {
        final ItemStack heldItem = player.m_21120_(hand);
        // The client gets a sided success and spawns nothing; only the server branch goes on.
        if (!(level instanceof final ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(heldItem, level.m_5776_());
        }
        // The vertical part of the look vector is dropped. If little horizontal direction is left,
        // as when looking straight up, another direction vector from the player is used, and the
        // result is normalized to length 1.
        Vec3 look = player.m_20154_().m_82542_(1, 0, 1);
        if (look.m_82556_() < 1.0E-4) look = player.m_20156_();
        look = look.m_82541_();
        final double x = player.m_20185_() + look.f_82479_ * 16;
        final double y = player.m_20186_() + 8;
        final double z = player.m_20189_() + look.f_82481_ * 16;
        final FlyingSaucerBoss boss = ModEntities.FLYING_SAUCER_BOSS.get().m_20615_(serverLevel);
        if (boss == null) return InteractionResultHolder.m_19100_(heldItem);
        // Yaw of the direction from the boss back to the player, in degrees and shifted by −90 to
        // match the game's yaw convention. For a boss 16 blocks along +z, atan2(−16, 0) = −90°,
        // giving −180°, which faces −z, back toward the player.
        final float yaw = (float) (Math.atan2(player.m_20189_() - z,
                player.m_20185_() - x) * 180.0 / Math.PI) - 90f;
        boss.m_7678_(x, y, z, yaw, 0f);
        // Head and body yaw are set to the same value so the boss starts with no turn between
        // them.
        boss.m_5616_(yaw);
        boss.f_20883_ = yaw;
        boss.m_6710_(player);
        // A boss that would spawn inside blocks is discarded and never added, and the item is
        // kept.
        if (!serverLevel.m_45756_(boss, boss.m_20191_())) {
            boss.m_146870_();
            player.m_5661_(Component.m_237115_(
                    "message.mechafauna.insufficient_space")
                            .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(heldItem);
        }
        if (serverLevel.m_7967_(boss)) {
            // Players in instant-build mode keep the item.
            if (!player.m_150110_().f_35937_) heldItem.m_41774_(1);
            return InteractionResultHolder.m_19096_(heldItem);
        } else {
            boss.m_146870_();
            return InteractionResultHolder.m_19100_(heldItem);
        }
    }

    /**
     * Adds two tooltip lines: one on how to obtain the item and one on how to use it.
     */
    @Override
    public void m_7373_(final ItemStack stack, @Nullable final Level level,
            final List<Component> components, final TooltipFlag tooltipFlag) {
        components.add(Component.m_237115_(
                "item.mechafauna.flying_saucer_locator.tooltip.obtain"));
        components.add(Component.m_237115_(
                "item.mechafauna.flying_saucer_locator.tooltip.use"));
    }
}
