/*
 * Applies an explosion's effects to entities only: it builds an Explosion that keeps blocks, lets
 * Forge cancel it or change the affected list, then damages and pushes each entity within twice
 * the radius, and finally shows a radius-scaled particle and plays a sound. A Policy decides per
 * entity whether it takes damage and scales damage and knockback, while knockback is applied
 * whether or not damage is. The returned Explosion carries the per-player knockback map filled
 * here.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ExplosionEffects {

  /**
   * Damages every entity and applies both formulas unscaled.
   */
  public static final Policy DEFAULT = new Policy(entity -> true, entity -> 1.0D, entity -> 1.0D);

  private static final Logger LOGGER = LogUtils.getLogger();

  private ExplosionEffects() {
  }

  public static Explosion explode(
          Level level,
          @Nullable Entity source,
          @Nullable DamageSource damageSource,
          double x,
          double y,
          double z,
          float radius,
          Policy policy
  ) {
    Explosion explosion = new Explosion(level, source, damageSource, null, x, y, z, radius, false, Explosion.BlockInteraction.KEEP);
    // If the Forge start event reports cancellation, the explosion is returned before any game
    // event, damage, knockback, particle or sound.
    if (ForgeEventFactory.onExplosionStart(level, explosion)) {
      return explosion;
    }

    Vec3 center = new Vec3(x, y, z);
    level.m_220400_(source, GameEvent.f_157812_, center);

    // The reach is the diameter, not the radius: radius 3 reaches 6 blocks, and the search box
    // adds one more block on each side before rounding with Mth.m_14107_.
    double diameter = radius * 2.0D;
    int minX = Mth.m_14107_(x - diameter - 1.0D);
    int maxX = Mth.m_14107_(x + diameter + 1.0D);
    int minY = Mth.m_14107_(y - diameter - 1.0D);
    int maxY = Mth.m_14107_(y + diameter + 1.0D);
    int minZ = Mth.m_14107_(z - diameter - 1.0D);
    int maxZ = Mth.m_14107_(z + diameter + 1.0D);

    List<Entity> entities = level.m_45933_(source, new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    // Runs after the list is built and before the loop, so Forge listeners can change which
    // entities are affected.
    ForgeEventFactory.onExplosionDetonate(level, explosion, entities, diameter);

    for (Entity entity : entities) {
      if (entity.m_6128_()) {
        continue;
      }

      // Distance as a fraction of the reach; 3 blocks from the centre with diameter 6 gives 0.5,
      // and entities past 1.0 sit in the box corners and are skipped.
      double normalizedDistance = Math.sqrt(entity.m_20238_(center)) / diameter;
      if (normalizedDistance > 1.0D) {
        continue;
      }

      double dx = entity.m_20185_() - x;
      double dy = (entity instanceof PrimedTnt ? entity.m_20186_() : entity.m_20188_()) - y;
      double dz = entity.m_20189_() - z;
      double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
      // Skipping zero distance avoids dividing by zero when the push direction is normalized
      // below.
      if (distance == 0.0D) {
        continue;
      }

      dx /= distance;
      dy /= distance;
      dz /= distance;

      // Falls linearly from 1 at the centre to 0 at full reach, then is scaled by
      // Explosion.m_46064_ for this entity.
      double impact = (1.0D - normalizedDistance) * Explosion.m_46064_(center, entity);

      if (policy.damageTarget().test(entity)) {
        // Example: impact 0.5 and diameter 6 give (0.25 + 0.5) / 2 * 7 * 6 + 1 = 16.75; at impact
        // 0 it is still 1, so only a multiplier of zero or less prevents the hit.
        double baseDamage = (impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D;
        float damage = (float) (baseDamage * policy.damageMultiplier().applyAsDouble(entity));
        if (damage > 0.0F) {
          entity.m_6469_(explosion.m_46077_(), damage);
        }
      }

      double knockback = impact * policy.knockbackMultiplier().applyAsDouble(entity);
      if (entity instanceof LivingEntity living) {
        // Living entities have the knockback passed through ProtectionEnchantment.m_45135_ before
        // it is used.
        knockback = ProtectionEnchantment.m_45135_(living, (float) knockback);
      }

      Vec3 impulse = new Vec3(dx * knockback, dy * knockback, dz * knockback);
      if (impulse.m_82556_() > 0.0D) {
        entity.m_20256_(entity.m_20184_().m_82549_(impulse));
        if (entity instanceof Player player) {
          // Players are recorded in the explosion's knockback map, and server players have their
          // new motion sent at once.
          explosion.m_46078_().put(player, impulse);
          if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(serverPlayer));
          }
        }
      }
    }

    // Explosion visual scaled by radius
    ExplosionParticleOptions particle = new ExplosionParticleOptions(radius);
    if (level instanceof ServerLevel serverLevel) {
      serverLevel.m_8767_(particle, x, y, z, 1, 0, 0, 0, 0);
    } else {
      level.m_7106_(particle, x, y, z, 0, 0, 0);
    }
    // Base pitch 0.7, multiplied by one plus a fifth of the difference of two random draws.
    float pitch = (1f + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.2f) * 0.7f;
    level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.BLOCKS, 4f, pitch);

    LOGGER.debug("Created entity-only explosion radius={} affectedEntities={}", radius, entities.size());
    return explosion;
  }

  /**
   * damageTarget gates damage only; the two functions multiply damage and knockback, and knockback
   * is applied even when the predicate rejects the entity.
   */
  public record Policy(
          Predicate<Entity> damageTarget,
          ToDoubleFunction<Entity> damageMultiplier,
          ToDoubleFunction<Entity> knockbackMultiplier
  ) {
  }
}
