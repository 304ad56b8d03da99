// Stand-in for Minecraft 1.20.1's SpawnEggItem: only the members Mechafauna calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.gameevent.GameEvent;

public abstract class SpawnEggItem extends Item {
    protected SpawnEggItem(Properties properties) {
        super(properties);
    }

    public abstract EntityType<? extends Mob> getType();

    /** Spawns the mob on the clicked face; the egg is used up unless the player builds instantly. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Unlike Minecraft, a clicked spawner is not given this egg's mob, and the egg's NBT and
        // custom name are not applied to the spawned mob.
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.m_8083_();
        BlockPos spawnPos = level.m_8055_(pos).isSolid() ? pos.m_121945_(context.m_43719_()) : pos;
        Mob mob = getType().m_20615_(level);
        if (mob == null) {
            return InteractionResult.PASS;
        }
        mob.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        mob.f_20885_ = mob.m_146908_();
        mob.f_20883_ = mob.m_146908_();
        level.m_7967_(mob);
        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        level.m_220400_(player, GameEvent.ENTITY_PLACE, mob.m_20182_());
        return InteractionResult.CONSUME;
    }
}
