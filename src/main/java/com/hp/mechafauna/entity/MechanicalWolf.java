/*
 * A melee MechanicalMob that offers one bite action when its target is close, plays a sound as the
 * action starts and deals damage once, on a fixed tick of that action. The movement animation
 * switches between run and walk on hasCombatTarget.
 */
package com.hp.mechafauna.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public final class MechanicalWolf extends MechanicalMob {
    private static final String BITE = "bite";
    private static final String WALK = "walk";
    private static final String RUN = "run";
    /**
     * Damage lands only on this tick of the 18-tick bite, so once per action.
     */
    private static final int BITE_HIT_TICK = 8;
    private static final double KNOCKBACK_RESISTANCE = 0.15;

    public MechanicalWolf(EntityType<? extends MechanicalWolf> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(26.0, 0.34, 3.0, 28.0, KNOCKBACK_RESISTANCE);
    }

    @Override
    protected String getMovementAnimation() {
        return hasCombatTarget() ? RUN : WALK;
    }

    @Override
    protected int getActionTransitionTicks() {
        return 2;
    }

    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // Thresholds are written as squares: 2.6 * 2.6 = 6.76 holds throughout, and from tick 10
        // the tighter 3.61 (1.9 squared) also applies, so a target at 5.0 keeps the bite going
        // through the hit on tick 8 but ends it at tick 10.
        return target.m_6084_() && m_142582_(target) && m_20280_(target) <= 2.6 * 2.6 && (actionTick < 10 || m_20280_(target) <= 3.61D);
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(BITE, "attack_bite");
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // Bite is offered only at 4.0 or less; the empty list offers no action at all.
        return distanceSquared <= 4.0 ? List.of(BITE) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        return 18;
    }

    @Override
    public int getActionCooldown(String action) {
        return 25;
    }

    @Override
    public double getCombatHoldDistance() {
        return 1.7;
    }

    @Override
    public double getChaseSpeed() {
        return 1.18;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12619_, SoundSource.HOSTILE, 0.7f, 0.8f);
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        if (BITE.equals(action) && actionTick == BITE_HIT_TICK) {
            // The 7.84 passed here is wider than the 6.76 bound in shouldContinueAction.
            damageTarget(target, 5.0f, 2.8 * 2.8);
        }
    }
}
