/*
 * Runs a heavy ranged mech that fires a cannon and calls in help on the server tick. Once, when
 * its health first falls to half or below, it spawns two mechanical wolves on opposite sides.
 * Every 100 ticks it spawns a mechanical spider tagged with its own UUID, but only while fewer
 * than three of its live spiders exist. Any reinforcement is handed the tank's current target when
 * that target is valid. The spider cooldown and the half-health flag are saved, and an extra
 * animation controller loops a turret scan while the tank is idle.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class MechanicalTank extends MechanicalMob {
    private static final String FIRE = "fire";
    private static final String MOVE = "animation.mechanical_tank.move";
    private static final String TURRET_TURN = "animation.mechanical_tank.turret_turn";
    private static final double MAX_HEALTH = 105.0;
    private static final double KNOCKBACK_RESISTANCE = 0.55;
    private static final int SPIDER_SUMMON_INTERVAL_TICKS = 100;
    private static final int MAX_SUMMONED_SPIDERS = 3;
    private static final double REINFORCEMENT_DISTANCE = 3.2;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Scale factor applied on top of the parent model scale in getModelScale.
     */
    public static final float MODEL_SCALE = 1.4422497F;

    /**
     * The first summon lands at a random tick from 1 to 100, so tanks spawned together do not
     * summon in step.
     */
    private int spiderSummonCooldown = f_19796_.m_188503_(SPIDER_SUMMON_INTERVAL_TICKS) + 1;
    private boolean halfHealthReinforcementsSummoned;

    public MechanicalTank(EntityType<? extends MechanicalTank> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        // The flag makes the half-health reinforcements a one-time event, even if the tank heals
        // and is damaged again.
        if (m_6084_() && !halfHealthReinforcementsSummoned && m_21223_() <= m_21233_() * 0.5F) {
            halfHealthReinforcementsSummoned = true;
            double firstAngle = f_19796_.m_188500_() * Math.PI * 2.0;
            summonMechanicalWolf(firstAngle);
            // Adding pi places the second wolf directly opposite the first, 3.2 blocks away on the
            // other side.
            summonMechanicalWolf(firstAngle + Math.PI);
            LOGGER.debug(
                "Mechanical tank half-health reinforcements summoned tank={} wolves=2 target={}",
                m_19879_(),
                m_5448_() == null ? -1 : m_5448_().m_19879_()
            );
        }
        if (m_6084_() && --spiderSummonCooldown <= 0) {
            int activeSummonedSpiders = 0;
            // On any level that is not a ServerLevel the count stays at 0, so a spider is always
            // summoned.
            if (m_9236_() instanceof ServerLevel serverLevel) {
                // Count live spiders this tank summoned, stopping once the cap is reached
                for (Entity entity : serverLevel.m_8583_()) {
                    if (entity instanceof MechanicalSpider spider
                        && !spider.m_213877_()
                        && spider.isSummonedBy(m_20148_())
                        && ++activeSummonedSpiders >= MAX_SUMMONED_SPIDERS) {
                        break;
                    }
                }
            }
            // For example, with three of its spiders alive the summon is skipped; either way the
            // cooldown restarts below.
            if (activeSummonedSpiders < MAX_SUMMONED_SPIDERS) {
                summonMechanicalSpider();
            } else {
                LOGGER.debug(
                    "Mechanical tank spider summon skipped tank={} active={} cap={}",
                    m_19879_(),
                    activeSummonedSpiders,
                    MAX_SUMMONED_SPIDERS
                );
            }
            spiderSummonCooldown = SPIDER_SUMMON_INTERVAL_TICKS;
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SpiderSummonCooldown", spiderSummonCooldown);
        tag.m_128379_("HalfHealthReinforcementsSummoned", halfHealthReinforcementsSummoned);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The cooldown is overwritten only when the key is present, so data without it keeps the
        // random initial value.
        if (tag.m_128441_("SpiderSummonCooldown")) {
            spiderSummonCooldown = tag.m_128451_("SpiderSummonCooldown");
        }
        halfHealthReinforcementsSummoned = tag.m_128471_("HalfHealthReinforcementsSummoned");
    }

    private void summonMechanicalWolf(double angle) {
        MechanicalWolf wolf = ModEntities.MECHANICAL_WOLF.get().m_20615_(m_9236_());
        if (wolf == null) {
            return;
        }
        double x = m_20185_() + Math.cos(angle) * REINFORCEMENT_DISTANCE;
        double z = m_20189_() + Math.sin(angle) * REINFORCEMENT_DISTANCE;
        wolf.m_7678_(x, m_20186_(), z, f_19796_.m_188501_() * 360.0F, 0.0F);
        var target = m_5448_();
        // Wolves get the target only when it is alive and not marked as ignored by other mechs;
        // otherwise they spawn without one.
        if (target != null && target.m_6084_() && !AnimatedHostileMob.isIgnoredByOtherMechs(target)) {
            wolf.m_6710_(target);
        }
        if (m_9236_().m_7967_(wolf)) {
            LOGGER.debug(
                "Mechanical tank summoned wolf tank={} wolf={} target={}",
                m_19879_(),
                wolf.m_19879_(),
                target == null ? -1 : target.m_19879_()
            );
        }
    }

    private void summonMechanicalSpider() {
        MechanicalSpider spider = ModEntities.MECHANICAL_SPIDER.get().m_20615_(m_9236_());
        if (spider == null) {
            return;
        }
        double angle = f_19796_.m_188500_() * Math.PI * 2.0;
        double x = m_20185_() + Math.cos(angle) * REINFORCEMENT_DISTANCE;
        double z = m_20189_() + Math.sin(angle) * REINFORCEMENT_DISTANCE;
        spider.m_7678_(x, m_20186_(), z, f_19796_.m_188501_() * 360.0F, 0.0F);
        // The summoner UUID makes the spider count toward this tank's cap and switches on its ally
        // and target rules.
        spider.setSummonerUUID(m_20148_());
        var target = m_5448_();
        if (target != null && target.m_6084_() && !AnimatedHostileMob.isIgnoredByOtherMechs(target)) {
            spider.m_6710_(target);
        }
        if (m_9236_().m_7967_(spider)) {
            LOGGER.debug(
                "Mechanical tank summoned spider tank={} spider={} target={}",
                m_19879_(),
                spider.m_19879_(),
                target == null ? -1 : target.m_19879_()
            );
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return MechanicalMob.createAttributes(MAX_HEALTH, 0.38, 10.0, 36.0, KNOCKBACK_RESISTANCE);
    }

    @Override
    public double getModelScale() {
        return super.getModelScale() * MODEL_SCALE;
    }

    @Override
    protected String getMovementAnimation() {
        return MOVE;
    }

    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // Firing continues only while the target stays alive, visible and within the same 22-block
        // range that getAvailableActions uses to start it.
        return FIRE.equals(action) && target.m_6084_() && m_142582_(target) && m_20280_(target) <= 22.0 * 22.0;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(FIRE, "animation.mechanical_tank.fire");
    }

    @Override
    protected void addExtraControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<MechanicalTank> turret = new AnimationController<>(this, "turret_scan", 0, state -> {
            // The scan loop plays only when there is no combat target and no action is running;
            // otherwise the controller stops.
            if (hasCombatTarget() || isPerformingAction()) {
                return PlayState.STOP;
            }
            state.setAnimation(RawAnimation.begin().thenLoop(TURRET_TURN));
            return PlayState.CONTINUE;
        });
        controllers.add(turret);
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        return distanceSquared <= 22.0 * 22.0 ? List.of(FIRE) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        return 20;
    }

    @Override
    public int getActionCooldown(String action) {
        return 72;
    }

    @Override
    public double getCombatHoldDistance() {
        return 8.5;
    }

    @Override
    public double getCombatRetreatDistance() {
        // Retreat distance 7.5 sits just inside the hold distance of 8.5, which leaves a one-block
        // band where the tank neither closes in nor backs off.
        return 7.5;
    }

    @Override
    public double getChaseSpeed() {
        return 0.86;
    }

    @Override
    public boolean canMoveDuringAction(String action) {
        // The tank can keep moving while the cannon action runs.
        return FIRE.equals(action);
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11841_, SoundSource.HOSTILE, 1.0F, 0.65F);
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // The shot leaves at tick 10 of the 20-tick action, after the sound that plays when the
        // action starts.
        if (FIRE.equals(action) && actionTick == 10) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11847_, SoundSource.HOSTILE, 1.6F, 0.55F);
            launchProjectile(target, WeaponMount.TANK_CANNON, WeaponMount.TANK_CANNON.muzzle(), false, false, 2.3, 0.0F);
        }
    }
}
