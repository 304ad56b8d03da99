/*
 * A GeckoLib model shared by the mod's animated mobs that builds its asset paths from one name and
 * poses bones in code every frame. After the normal animation runs, setCustomAnimations picks a
 * branch by entity type. The saucer spins its rings, aims, hides and spins weapon bones. The tank,
 * drones, heavy mech and flame crawler aim their mounts through aimWeapon. The prism sentinel
 * tilts and aims its lens while acting. aimWeapon builds the world transform of the yaw bone's
 * parent chain via applyParentPose and lets WeaponMount compute the angles.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.Mechafauna;
import com.hp.mechafauna.entity.AnimatedHostileMob;
import com.hp.mechafauna.entity.FlameCrawler;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.FlyingSaucerWeapon;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.WeaponMount;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class MechModel<T extends AnimatedHostileMob & GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    /**
     * For example, the name "heavy_mech" gives geo/heavy_mech.geo.json,
     * textures/entity/heavy_mech.png and animations/heavy_mech.animation.json.
     */
    public MechModel(String name) {
        this.model = new ResourceLocation(Mechafauna.MOD_ID, "geo/" + name + ".geo.json");
        this.texture = new ResourceLocation(Mechafauna.MOD_ID, "textures/entity/" + name + ".png");
        this.animation = new ResourceLocation(Mechafauna.MOD_ID, "animations/" + name + ".animation.json");
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getTextureResource(T animatable) {
        // Only the mechanical spider swaps textures, and only while m_21224_ is true. A new
        // location object is made on each such call.
        if (animatable instanceof MechanicalSpider spider && spider.m_21224_()) {
            return new ResourceLocation(Mechafauna.MOD_ID, "textures/entity/mechanical_spider_overload.png");
        }
        return texture;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        // The super call runs first so the keyframe pose is in place before the code overrides
        // bones.
        super.setCustomAnimations(animatable, instanceId, animationState);
        float partialTick = animationState.getPartialTick();
        if (animatable instanceof FlyingSaucerBoss saucer) {
            getBone("core_rings").ifPresent(bone -> {
                // The rings turn 0.025 rad per tick, smoothed by partialTick, so after 40 ticks
                // the angle is 1.0 rad.
                bone.updateRotation(0.0F, (saucer.f_19797_ + partialTick) * 0.025F, 0.0F);
                bone.resetStateChanges();
            });
            for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
                // The weapon's ordinal is the index passed to isWeaponDestroyed, so the enum order
                // must match the boss's weapon indexing.
                boolean destroyed = saucer.isWeaponDestroyed(weapon.ordinal());
                getBone(weapon.yawBone()).ifPresent(bone -> {
                    // Hiding the yaw bone and its children removes the whole destroyed turret at
                    // once.
                    bone.setHidden(destroyed);
                    bone.setChildrenHidden(destroyed);
                    bone.updateRotation(0.0F, (float) Math.toRadians(saucer.getWeaponYawDegrees(weapon)), 0.0F);
                    bone.resetStateChanges();
                });
                getBone(weapon.pitchBone()).ifPresent(bone -> {
                    // Pitch is applied on the Z axis for saucer weapons, unlike aimWeapon, which
                    // pitches about X.
                    bone.updateRotation(0.0F, 0.0F, (float) Math.toRadians(saucer.getWeaponPitchDegrees(weapon)));
                    bone.resetStateChanges();
                });
                // Weapons without a barrel bone return null here and skip the spin.
                if (weapon.barrelBone() != null) {
                    getBone(weapon.barrelBone()).ifPresent(bone -> {
                        // The barrel spins at 0.48 rad per tick and sets X only, leaving the yaw
                        // and pitch already applied to other bones unchanged.
                        bone.setRotX((saucer.f_19797_ + partialTick) * 0.48F);
                        bone.resetStateChanges();
                    });
                }
            }
        } else if (animatable instanceof MechanicalTank) {
            aimWeapon(animatable, WeaponMount.TANK_CANNON, partialTick);
        } else if (animatable instanceof MilitaryDrone) {
            aimWeapon(animatable, WeaponMount.MILITARY_DRONE_GUN, partialTick);
            getBone("gun_spin").ifPresent(bone -> {
                // The spin adds to the bone's initial Z rotation, at 0.45 rad per tick, so its
                // rest angle from the model file is kept.
                bone.setRotZ(bone.getInitialSnapshot().getRotZ() + (animatable.f_19797_ + partialTick) * 0.45F);
                bone.resetStateChanges();
            });
        } else if (animatable instanceof MechanicalDrone) {
            aimWeapon(animatable, WeaponMount.DRONE_GUN, partialTick);
        } else if (animatable instanceof HeavyMech) {
            aimWeapon(animatable, WeaponMount.MECH_GUN, partialTick);
            aimWeapon(animatable, WeaponMount.MECH_MISSILES, partialTick);
        } else if (animatable instanceof FlameCrawler) {
            aimWeapon(animatable, WeaponMount.FLAME_CRAWLER, partialTick);
        } else if (animatable instanceof PrismSentinel prism && prism.isPerformingAction()) {
            getBone("body").ifPresent(bone -> {
                // The tilt is added to the bone's current rotation from the animation, not set
                // absolutely.
                bone.updateRotation(bone.getRotX() + prism.getBodyTiltRadians(partialTick), bone.getRotY(), bone.getRotZ());
                bone.resetStateChanges();
            });
            WeaponMount.Aim laserAim = prism.getLaserAim(partialTick);
            getBone("lens_yaw").ifPresent(bone -> {
                bone.updateRotation(0.0F, laserAim.yaw(), 0.0F);
                bone.resetStateChanges();
            });
            getBone("lens_pitch").ifPresent(bone -> {
                bone.updateRotation(laserAim.pitch(), 0.0F, 0.0F);
                bone.resetStateChanges();
            });
        }
    }

    /**
     * Points one weapon mount's yaw and pitch bones at a world position, or returns them to rest
     * when there is nothing to aim at.
     */
    private void aimWeapon(T entity, WeaponMount mount, float partialTick) {
        GeoBone yawBone = getBone(mount.yawBone()).orElse(null);
        GeoBone pitchBone = getBone(mount.pitchBone()).orElse(null);
        // Both bones must exist in the geometry; if either is missing, nothing is posed.
        if (yawBone == null || pitchBone == null) {
            return;
        }

        // A piloted drone aims where its rider looks; everything else aims at its combat target
        Vec3 target = null;
        if (entity instanceof MechanicalDrone drone && drone.isOwnedDrone()
                && drone.m_6688_() instanceof Player rider) {
            // The rider's target is a point 48 units along m_20154_ from m_146892_.
            target = rider.m_146892_().m_82549_(rider.m_20154_().m_82490_(48.0D));
        } else {
            LivingEntity combatTarget = entity.getCombatTarget();
            if (combatTarget != null) {
                // Aims at mid-height: the target's m_20318_ position at partialTick, raised by
                // half of m_20206_.
                target = combatTarget.m_20318_(partialTick).m_82520_(0.0D, combatTarget.m_20206_() * 0.5D, 0.0D);
            }
        }

        if (target == null) {
            // With no target, the tank's yaw bone is left as it is, so its turret stays where it
            // was. Other mounts snap back to their initial yaw.
            if (!(entity instanceof MechanicalTank)) {
                yawBone.setRotY(yawBone.getInitialSnapshot().getRotY());
            }
            pitchBone.setRotX(pitchBone.getInitialSnapshot().getRotX());
        } else {
            // Body yaw comes from Mth.m_14189_ with partialTick and the two yaw fields, matching
            // the smoothed pose being drawn.
            float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
            Matrix4d parentToWorld = WeaponMount.modelToWorld(entity.m_20318_(partialTick), bodyYaw, entity.getModelScale());
            applyParentPose(parentToWorld, yawBone.getParent());
            // X is negated here, as in applyParentPose, so the yaw bone's offset uses the same
            // sign convention as its ancestors.
            parentToWorld.translate(-yawBone.getPosX(), yawBone.getPosY(), yawBone.getPosZ());
            WeaponMount.Aim aim = mount.aim(parentToWorld, target);
            yawBone.updateRotation(0.0F, aim.yaw(), 0.0F);
            pitchBone.updateRotation(aim.pitch(), 0.0F, 0.0F);
        }
        // Each edited bone is reset after posing, in both branches.
        yawBone.resetStateChanges();
        pitchBone.resetStateChanges();
    }

    // Applies the transforms of the bone and all of its ancestors, root first
    private void applyParentPose(Matrix4d matrix, GeoBone bone) {
        if (bone == null) {
            return;
        }
        applyParentPose(matrix, bone.getParent());
        // Per bone: move by its position, step to its pivot, rotate Z then Y then X, scale, then
        // step back from the pivot. Changing this order changes the aim.
        matrix.translate(-bone.getPosX(), bone.getPosY(), bone.getPosZ())
                .translate(bone.getPivotX(), bone.getPivotY(), bone.getPivotZ())
                .rotateZ(bone.getRotZ())
                .rotateY(bone.getRotY())
                .rotateX(bone.getRotX())
                .scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ())
                .translate(-bone.getPivotX(), -bone.getPivotY(), -bone.getPivotZ());
    }
}
