/*
 * Runs at the end of PlayerModel setupAnim and overrides the pose computed before it, but only
 * while the entity's m_20202_ is a MechanicalDrone owned by that entity. It fixes rotations on
 * f_102810_ through f_102814_, mirroring pitch and roll on f_102811_ and f_102812_. Each paired
 * overlay part then copies its base part through m_104315_. A static set of entity ids logs one
 * debug line per mount and is shared by every model instance.
 */
package com.hp.mechafauna.mixin.client;

import com.hp.mechafauna.entity.MechanicalDrone;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerDronePoseMixin {

    private static final Logger mechafauna$logger = LogUtils.getLogger();
    /**
     * Entries are removed whenever the entity is not riding an owned drone, so each new mount logs
     * again.
     */
    private static final Set<Integer> mechafauna$loggedDroneRiders = ConcurrentHashMap.newKeySet();

    @Inject(method = "setupAnim", at = @At("TAIL"), remap = false)
    private void mechafauna$setDroneGripPose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                             float ageInTicks, float netHeadYaw, float headPitch,
                                             CallbackInfo ci) {
        // Clearing the id on every non-matching frame keeps the set limited to current riders.
        if (!(entity.m_20202_() instanceof MechanicalDrone drone) || !drone.isOwnedBy(entity)) {
            mechafauna$loggedDroneRiders.remove(entity.m_19879_());
            return;
        }

        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        model.f_102810_.f_104203_ = 0.0f;
        model.f_102810_.f_104204_ = 0.0f;

        // Raise both arms straight overhead to grip the drone; a small
        // opposite roll spreads them slightly apart.
        model.f_102811_.f_104203_ = -(float) Math.PI;
        model.f_102811_.f_104204_ = 0.0f;
        model.f_102811_.f_104205_ = 0.18f;
        model.f_102812_.f_104203_ = -(float) Math.PI;
        model.f_102812_.f_104204_ = 0.0f;
        model.f_102812_.f_104205_ = -0.18f;
        model.f_102813_.f_104203_ = 0.0f;
        model.f_102813_.f_104204_ = 0.0f;
        model.f_102813_.f_104205_ = 0.0f;
        model.f_102814_.f_104203_ = 0.0f;
        model.f_102814_.f_104204_ = 0.0f;
        model.f_102814_.f_104205_ = 0.0f;
        // These copies run after all rotations are set, so the overlay parts match the final pose.
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103378_.m_104315_(model.f_102810_);

        // add returns true only when the id is newly inserted, so the message is emitted once per
        // mount rather than every frame.
        if (mechafauna$loggedDroneRiders.add(entity.m_19879_())) {
            mechafauna$logger.debug(
                "Applied straight overhead drone grip pose entity={} riderOffset={} "
                    + "rightArmPitch={} rightArmRoll={} leftArmPitch={} leftArmRoll={}",
                entity.m_19879_(),
                entity.m_20182_().m_82546_(drone.m_20182_()),
                model.f_102811_.f_104203_,
                model.f_102811_.f_104205_,
                model.f_102812_.f_104203_,
                model.f_102812_.f_104205_);
        }
    }
}
