/*
 * Solves yaw and pitch for a two-axis mount that turns about the Y axis through a yaw pivot, then
 * about the Z axis through a pitch pivot, in the parent's local space. aim works out the angles
 * that point the muzzle at a world target, and transform builds the matching matrix.
 */
package com.hp.mechafauna.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

public final class RadialWeaponAim {
	private RadialWeaponAim() {
	}

	public static Angles aim(Matrix4d parentToWorld, Vec3 yawPivot, Vec3 pitchPivot, Vec3 muzzle, Vec3 target) {
		Vec3 localTarget = WeaponMount.transform(new Matrix4d(parentToWorld).invert(), target);
		double dx = localTarget.f_82479_ - yawPivot.f_82479_;
		double dz = localTarget.f_82481_ - yawPivot.f_82481_;
		// atan2(-dz, dx) gives 0 for a target along local +x and -90 degrees for one along +z.
		double yaw = Math.atan2(-dz, dx);
		Matrix4d yawTransform = rotationY(yawPivot, yaw);
		Vec3 afterYaw = WeaponMount.transform(new Matrix4d(yawTransform).invert(), localTarget);
		double vertical = afterYaw.f_82480_ - pitchPivot.f_82480_;
		double horizontal = Math.hypot(afterYaw.f_82479_ - pitchPivot.f_82479_, afterYaw.f_82481_ - pitchPivot.f_82481_);
		double radius = Math.hypot(horizontal, vertical);
		// The muzzle sits above or below the pitch axis, so the angle is lowered by asin(offset /
		// radius). The ratio is clamped to [-1, 1], and the radius is floored at 1e-6 for a target
		// on the pivot.
		double muzzleOffset = Mth.m_14008_((muzzle.f_82480_ - pitchPivot.f_82480_) / Math.max(radius, 1.0e-6), -1.0, 1.0);
		double pitch = Math.atan2(vertical, horizontal) - Math.asin(muzzleOffset);
		return new Angles((float) Math.toDegrees(yaw), (float) Math.toDegrees(pitch));
	}

	public static Matrix4d transform(Matrix4d parentToWorld, Vec3 yawPivot, Vec3 pitchPivot,
									 float yawDegrees, float pitchDegrees) {
		// Applies yaw about yawPivot, then pitch about Z through pitchPivot, in the same order aim
		// assumes.
		return new Matrix4d(parentToWorld)
			.mul(rotationY(yawPivot, Math.toRadians(yawDegrees)))
			.translate(pitchPivot.f_82479_, pitchPivot.f_82480_, pitchPivot.f_82481_)
			.rotateZ(Math.toRadians(pitchDegrees))
			.translate(-pitchPivot.f_82479_, -pitchPivot.f_82480_, -pitchPivot.f_82481_);
	}

	private static Matrix4d rotationY(Vec3 pivot, double angle) {
		return new Matrix4d()
			.translate(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_)
			.rotateY(angle)
			.translate(-pivot.f_82479_, -pivot.f_82480_, -pivot.f_82481_);
	}

	public record Angles(float yawDegrees, float pitchDegrees) {
	}
}
