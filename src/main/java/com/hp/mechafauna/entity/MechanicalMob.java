/*
 * Shared base for the mechanical mobs: m_142535_ always returns false, damage tagged f_268415_ is
 * cut to 40 percent, and static helpers find the player owner behind a summoned entity.
 */
package com.hp.mechafauna.entity;

import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class MechanicalMob extends AnimatedHostileMob {
    protected MechanicalMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    public static UUID playerSummonOwner(Entity entity) {
        // Checks the three types in order and returns null for any other entity.
        if (entity instanceof MilitaryDrone drone) return drone.m_21805_();
        if (entity instanceof MechanicalSpider spider) return spider.getSummonerUUID();
        if (entity instanceof PrismSentinel prism) return prism.getSupportOwner();
        return null;
    }

    public static boolean samePlayerSummon(Entity first, Entity second) {
        UUID firstOwner = playerSummonOwner(first);
        // A null first owner gives false, even if both owners are null.
        return firstOwner != null && firstOwner.equals(playerSummonOwner(second));
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource damageSource) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // For example, 10 damage with the tag becomes 4 before reaching the superclass.
        return super.m_6469_(damageSource, damageSource.m_269533_(DamageTypeTags.f_268415_) ? amount * 0.4F : amount);
    }
}
