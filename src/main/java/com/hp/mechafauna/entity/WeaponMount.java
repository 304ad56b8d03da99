/*
 * The constants hold each weapon's bone names plus its yaw pivot, pitch pivot and muzzle point in
 * model units, with X mirrored by point. modelToWorld builds the transform from model space to the
 * world for an entity's origin, body yaw and scale. aim takes that transform and a world target,
 * maps the target into model space, then solves yaw about yawPivot and pitch about pitchPivot in
 * the yawed frame. It returns both angles with the combined transform, through which Aim.muzzle
 * maps model points to the world.
 */
package com.hp.mechafauna.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.joml.Quaternionf;
import org.joml.Vector3d;

/**
 * Maps weapon joints from the Blockbench geometry into world space.
 */
public record WeaponMount(String modelName, String yawBone, String pitchBone,
                          Vec3 yawPivot, Vec3 pitchPivot, Vec3 muzzle) {
    /** Mechanical drone gun. */
    public static final WeaponMount DRONE_GUN = new WeaponMount("mechanical_drone", "gun_yaw", "gun_pitch",
            point(0.0D, 16.2D, -2.0D), point(0.0D, 12.9D, -2.0D), point(0.0D, 11.2D, -13.7D));
    /** Military drone gun. */
    public static final WeaponMount MILITARY_DRONE_GUN = new WeaponMount("military_drone", "gun_yaw", "gun_pitch",
            point(-0.44592D, 16.2D, -2.0D), point(-0.44592D, 12.9D, -2.0D),
            point(-0.44592D, 12.9D, -12.08D));
    /**
     * The cannon's muzzle sits 18.05 units forward of its pitch pivot at the same height, so its
     * pitch needs no height correction.
     */
    public static final WeaponMount TANK_CANNON = new WeaponMount("mechanical_tank", "turret", "cannon_pitch",
            point(0.0D, 8.95D, 1.0D), point(0.0D, 11.4D, -4.9D), point(0.0D, 11.4D, -22.95D));
    /**
     * Once point mirrors X, the gun's pivots land at model x 21 and the missile mount below at x
     * −21, on opposite sides of the mech.
     */
    public static final WeaponMount MECH_GUN = new WeaponMount("heavy_mech", "gun_mount", "gun_pitch",
            point(-13.8D, 38.3D, 1.0D), point(-21.0D, 38.3D, -1.0D), point(-21.0D, 38.3D, -22.0D));
    public static final WeaponMount MECH_MISSILES = new WeaponMount("heavy_mech", "missile_mount", "missile_pitch",
            point(13.8D, 38.5D, 0.6D), point(21.0D, 38.5D, -1.8D), point(21.0D, 38.5D, -10.8D));
    /** Flame crawler nozzle. */
    public static final WeaponMount FLAME_CRAWLER = new WeaponMount("flame_crawler", "sprayer_yaw", "sprayer_pitch",
            point(0.0D, 10.0D, -8.8D), point(0.0D, 10.0D, -10.0D), point(0.0D, 9.0D, -24.15D));
    /** Prism sentinel lens. */
    public static final WeaponMount PRISM_LENS = new WeaponMount("prism_sentinel", "lens_yaw", "lens_pitch",
            point(0.0D, 12.15D, -3.06D), point(0.0D, 12.15D, -3.06D), point(0.0D, 12.15D, -5.13D));

    /** Converts Blockbench coordinates to model space by mirroring X. */
    public static Vec3 point(double x, double y, double z) {
        return new Vec3(-x, y, z);
    }

    /**
     * Transform from model coordinates (16 units per block) to world space at the
     * given body yaw and scale.
     */
    public static Matrix4d modelToWorld(Vec3 origin, float bodyYaw, double scale) {
        // JOML applies these steps to a point in reverse order: lift 0.16 units, scale by
        // scale/16, turn about Y by 180° − bodyYaw, then move to origin. For example, at scale 1
        // the model point (0, 16, 0) ends 1.01 blocks above origin.
        return new Matrix4d()
                .translate(origin.f_82479_, origin.f_82480_, origin.f_82481_)
                .rotateY(Math.toRadians(180.0D - bodyYaw))
                .scale(scale / 16.0D)
                .translate(0.0D, 0.16D, 0.0D);
    }

    /** Rotation for a projectile facing along the given yaw and pitch. */
    public static Quaternionf projectileRotation(float yaw, float pitch) {
        // The pitch about X is applied to a vector first, then the yaw about Y offset by 180°.
        return new Quaternionf().rotationY((float) Math.toRadians(180.0D + yaw))
                .rotateX((float) Math.toRadians(pitch));
    }

    public static Vec3 transform(Matrix4d matrix, Vec3 point) {
        // transformPosition includes the matrix translation, so this suits points, not directions.
        Vector3d result = matrix.transformPosition(new Vector3d(point.f_82479_, point.f_82480_, point.f_82481_));
        return new Vec3(result.x, result.y, result.z);
    }

    /**
     * Finds the yaw/pitch pair whose muzzle (not merely the pivot) points at the
     * target, solving both axes in closed form.
     */
    public Aim aim(Matrix4d parentToWorld, Vec3 targetWorld) {
        // Inverts a copy, because JOML's invert changes the matrix it is called on, and the
        // caller's parentToWorld must stay intact.
        Vec3 target = transform(new Matrix4d(parentToWorld).invert(), targetWorld);
        Vec3 horizontal = target.m_82546_(yawPivot);
        double horizontalRadius = horizontal.m_165924_();
        double yaw;
        // A target directly above or below the pivot has no heading, so yaw falls back to 0.
        if (horizontalRadius < 1.0E-6D) {
            yaw = 0.0D;
        } else {
            double heading = Math.atan2(-horizontal.f_82479_, -horizontal.f_82481_);
            double ratio = Mth.m_14008_((muzzle.f_82479_ - yawPivot.f_82479_) / horizontalRadius, -1.0D, 1.0D);
            // Heading is 0 for a target straight ahead along −Z. The asin term turns the mount
            // further so that the muzzle, which sits sideways of the pivot, lines up: for MECH_GUN
            // the offset is 21 − 13.8 = 7.2, so at 72 units away yaw adds asin(0.1) ≈ 0.1 rad. The
            // clamp keeps asin defined when the target is nearer than that offset.
            yaw = heading + Math.asin(ratio);
        }
        // The rotation is about yawPivot rather than the model origin: shift to the pivot, rotate,
        // then shift back.
        Matrix4d yawTransform = new Matrix4d().translate(yawPivot.f_82479_, yawPivot.f_82480_, yawPivot.f_82481_)
                .rotateY(yaw).translate(-yawPivot.f_82479_, -yawPivot.f_82480_, -yawPivot.f_82481_);

        // Undoing the yaw leaves the target in a frame where only the pitch remains, measured from
        // pitchPivot; x is ignored from here on.
        Vec3 vertical = transform(new Matrix4d(yawTransform).invert(), target).m_82546_(pitchPivot);
        double verticalRadius = Math.hypot(vertical.f_82480_, vertical.f_82481_);
        double pitch;
        if (verticalRadius < 1.0E-6D) {
            pitch = 0.0D;
        } else {
            double elevation = Math.atan2(vertical.f_82480_, -vertical.f_82481_);
            double ratio = Mth.m_14008_((muzzle.f_82480_ - pitchPivot.f_82480_) / verticalRadius, -1.0D, 1.0D);
            // Elevation is measured against −Z and corrected by the muzzle's height offset.
            // TANK_CANNON has muzzle and pivot both at 11.4, so its pitch equals the elevation.
            // FLAME_CRAWLER's muzzle is 1 unit low, so at 40 units it adds about 0.025 rad.
            pitch = elevation - Math.asin(ratio);
        }
        // parentToWorld is copied again because mul also modifies in place. The result maps model
        // points through yaw, then pitch, into the world.
        Matrix4d world = new Matrix4d(parentToWorld).mul(yawTransform)
                .translate(pitchPivot.f_82479_, pitchPivot.f_82480_, pitchPivot.f_82481_).rotateX(pitch)
                .translate(-pitchPivot.f_82479_, -pitchPivot.f_82480_, -pitchPivot.f_82481_);
        // The angles are in radians.
        return new Aim((float) yaw, (float) pitch, world);
    }

    public record Aim(float yaw, float pitch, Matrix4d transform) {
        /**
         * Passing the mount's muzzle point gives its world position for the solved aim.
         */
        public Vec3 muzzle(Vec3 origin) {
            return WeaponMount.transform(transform, origin);
        }
    }
}
