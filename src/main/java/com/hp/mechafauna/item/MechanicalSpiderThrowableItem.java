/*
 * Throws a mechanical spider from the held stack on the server. The spider is placed 1.55 blocks
 * ahead of the player horizontally and 0.90 above the feet, takes the player's yaw and pitch, and
 * is launched with the player's UUID and a velocity built from the look. It is added only when its
 * box is free and the level accepts it, and then one item is taken unless f_35937_ is set;
 * otherwise it is discarded and the use fails.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MechanicalSpiderThrowableItem extends Item {
    public MechanicalSpiderThrowableItem() {
        super(new Properties().m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel serverLevel) {
            MechanicalSpider spider = ModEntities.MECHANICAL_SPIDER.get().m_20615_(serverLevel);
            if (spider == null) {
                return InteractionResultHolder.m_19100_(stack);
            }

            // Converts degrees to radians; the horizontal forward vector ignores pitch, so looking
            // down does not pull the spawn point toward the feet.
            float yaw = player.m_146908_() * ((float) Math.PI / 180.0f);
            Vec3 forward = new Vec3(-Mth.m_14031_(yaw), 0.0, Mth.m_14089_(yaw));
            Vec3 look = player.m_20154_();
            spider.m_7678_(
                    player.m_20185_() + (forward.f_82479_ * 1.55),
                    player.m_20186_() + 0.90,
                    player.m_20189_() + (forward.f_82481_ * 1.55),
                    player.m_146908_(),
                    player.m_146909_()
            );
            // The launch vector is the look scaled by 1.15 with 0.22 added upward; a level look
            // gives 1.15 horizontal and 0.22 vertical.
            spider.launchFromItem(player.m_20148_(), look.m_82490_(1.15).m_82520_(0.0, 0.22, 0.0));
            if (serverLevel.m_45756_(spider, spider.m_20191_()) && serverLevel.m_7967_(spider)) {
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                return InteractionResultHolder.m_19092_(stack, false);
            }

            // A spider that was created but not added is discarded, so nothing is left behind and
            // no item is spent.
            spider.m_146870_();
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
