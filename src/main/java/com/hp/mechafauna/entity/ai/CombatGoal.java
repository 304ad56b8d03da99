/*
 * Runs the mob's fighting while it has a living target and m_21224_ is false. Each tick it counts
 * down the per-action cooldowns, faces the target and lets the mob update its aim. It then either
 * keeps ticking the running action or starts a new one, moving only as that action allows. Actions
 * start only with line of sight, in the order getAvailableActions returns them, and each one gets
 * the cooldown the mob reports. When no action runs or starts, updateCombatMovement retreats,
 * chases or holds position by distance.
 */
package com.hp.mechafauna.entity.ai;

import com.hp.mechafauna.entity.AnimatedHostileMob;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class CombatGoal extends Goal {
  private final AnimatedHostileMob mob;
  /**
   * Ticks left before each action may start again. An absent action counts as ready, and values
   * never go below zero.
   */
  private final Map<String, Integer> cooldowns = new HashMap<>();
  /**
   * Decremented on each movement check, so a new path is requested at most every 8 ticks unless
   * the navigation's m_26571_ check holds.
   */
  private int pathRefreshTicks;

  public CombatGoal(AnimatedHostileMob mob) {
    this.mob = mob;
    // The MOVE and LOOK flags keep other goals that use those controls from running alongside this
    // one.
    m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
  }

  @Override
  public boolean m_8036_() {
    LivingEntity target = mob.m_5448_();
    return target != null && target.m_6084_() && !mob.m_21224_();
  }

  @Override
  public boolean m_8045_() {
    return m_8036_();
  }

  @Override
  public boolean m_183429_() {
    return true;
  }

  @Override
  public void m_8056_() {
    pathRefreshTicks = 0;
  }

  @Override
  public void m_8041_() {
    // Clears navigation and the mob's action so neither continues after the goal ends.
    mob.m_21573_().m_26573_();
    mob.cancelAction();
    pathRefreshTicks = 0;
  }

  @Override
  public void m_8037_() {
    // Cooldowns keep counting down even while another action runs.
    cooldowns.replaceAll((action, cooldown) -> Math.max(0, cooldown - 1));
    LivingEntity target = mob.m_5448_();
    if (target == null || !target.m_6084_()) {
      mob.m_21573_().m_26573_();
      mob.cancelAction();
      return;
    }
    mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
    mob.updateCombatAim();
    double distanceSqr = mob.m_20280_(target);
    if (mob.isPerformingAction()) {
      mob.tickAction(target);
      // Checked again after tickAction, so an action that ended this tick lets the goal pick the
      // next one in the same tick.
      if (mob.isPerformingAction()) {
        if (mob.canMoveDuringAction(mob.getActiveAction())) {
          updateCombatMovement(target, distanceSqr);
        } else {
          mob.m_21573_().m_26573_();
        }
        return;
      }
    }
    // With line of sight, start the first available action that is off cooldown.
    if (mob.m_142582_(target)) {
      for (String action : mob.getAvailableActions(target, distanceSqr)) {
        if (cooldowns.getOrDefault(action, 0) == 0) {
          // Navigation is stopped before beginAction so that an action which forbids movement
          // starts from a standstill.
          if (!mob.canMoveDuringAction(action)) {
            mob.m_21573_().m_26573_();
          }
          mob.beginAction(action, target);
          cooldowns.put(action, mob.getActionCooldown(action));
          return;
        }
      }
    }
    updateCombatMovement(target, distanceSqr);
  }

  private void updateCombatMovement(LivingEntity target, double distanceSqr) {
    double distance = Math.sqrt(distanceSqr);
    double retreatDistance = mob.getCombatRetreatDistance();
    // A retreat distance of zero or less turns retreating off.
    if (retreatDistance > 0.0D && distance < retreatDistance) {
      Vec3 away = mob.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
      if (away.m_82556_() < 1.0E-6D) {
        // When the mob is directly above or below the target, it backs off along the reverse of
        // m_20154_, flattened.
        away = mob.m_20154_().m_82542_(-1.0D, 0.0D, -1.0D);
      }
      // Aims to end half a block beyond the retreat radius, but at least one block away. With
      // retreat 6 and a flattened gap of 4 the push is 2.5; with a gap of 5.8 it is 1.
      double push = Math.max(1.0D, retreatDistance - away.m_165924_() + 0.5D);
      Vec3 destination = mob.m_20182_().m_82549_(away.m_82541_().m_82490_(push));
      if (pathRefreshTicks-- <= 0 || mob.m_21573_().m_26571_()) {
        Path path = mob.m_21573_().m_26524_(
            destination.f_82479_, destination.f_82480_, destination.f_82481_, 0);
        mob.m_21573_().m_26536_(path, mob.getChaseSpeed());
        pathRefreshTicks = 8;
      }
    } else if (distance > mob.getCombatHoldDistance() || !mob.m_142582_(target)) {
      if (pathRefreshTicks-- <= 0 || mob.m_21573_().m_26571_()) {
        mob.m_21573_().m_5624_(target, mob.getChaseSpeed());
        pathRefreshTicks = 8;
      }
    } else {
      mob.m_21573_().m_26573_();
    }
  }
}
