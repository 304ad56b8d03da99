/*
 * Draws the flying saucer boss model through GeckoLib and then layers translucent glow geometry
 * over it: a charging and firing ground laser with expanding shockwaves, a summoning beam that
 * builds and materializes a shape on the ground, and a death explosion. Every effect works from a
 * tick count plus the partial tick, and splits it into phases by subtracting timing constants read
 * from FlyingSaucerBoss. Each effect is built from a few shared primitives (rings, dashed rings,
 * cones, cylinders, discs, walls and ribbons). Each primitive writes its quads through vertex into
 * one GLOW buffer, so the only shared state is static and constant.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib draws the animated model in the super call of m_7392_; this subclass adds the effect
 * geometry on top of it in the same pose.
 */
public final class FlyingSaucerRenderer extends GeoEntityRenderer<FlyingSaucerBoss> {
	/**
	 * One render type serves the laser, summon and death effects. It uses QUADS mode, so every
	 * four vertex calls close one quad. Its state pieces come from MechRenderStateAccess, and it
	 * is package-visible so code in this package can reuse it.
	 */
	static final RenderType GLOW = RenderType.m_173215_("mechafauna_saucer_laser", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
			8192, false, false, RenderType.CompositeState.m_110628_().m_173292_(MechRenderStateAccess.POSITION_COLOR_SHADER)
			.m_110685_(MechRenderStateAccess.LIGHTNING_TRANSPARENCY).m_110661_(MechRenderStateAccess.NO_CULL)
			.m_110687_(MechRenderStateAccess.COLOR_WRITE).m_110663_(MechRenderStateAccess.LEQUAL_DEPTH_TEST).m_110691_(false));
	/**
	 * SIDE and FORWARD are the horizontal axes that flatRing, dashedRing and ribbon combine to
	 * place points on a circle lying flat.
	 */
	private static final Vec3 SIDE = new Vec3(1, 0, 0);
	private static final Vec3 FORWARD = new Vec3(0, 0, 1);
	/**
	 * Every laser, summon and core cylinder is extruded along DOWN, so a positive length runs from
	 * the start point toward the ground.
	 */
	private static final Vec3 DOWN = new Vec3(0, -1, 0);

	public FlyingSaucerRenderer(final EntityRendererProvider.Context context) {
		super(context, new MechModel<>("flying_saucer_boss"));
	}

	/**
	 * Returning zero gives GeckoLib no death rotation to apply, so the model is not tilted while
	 * renderDeathExplosion plays.
	 */
	@Override
	protected float getDeathMaxRotation(final FlyingSaucerBoss animatable) {
		return 0.0F;
	}

	/**
	 * The model is drawn first. Each effect then takes a fresh GLOW buffer and the pose's current
	 * matrix, so effect coordinates are offsets from the entity's render origin.
	 */
	@Override
	public void m_7392_(final FlyingSaucerBoss entity, final float entityYaw, final float partialTick, final PoseStack poseStack,
			final MultiBufferSource buffers, final int packedLight) {
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
		// The explosion is placed at fixed offsets around the entity, so it needs no world
		// positions.
		if (entity.m_21224_()) {
			renderDeathExplosion(buffers.m_6299_(GLOW), poseStack.m_85850_().m_252922_(), entity, partialTick);
		}
		// A positive summon tick means a summon is in progress; the summon time passed on is that
		// tick plus partialTick.
		if (entity.getSummonTick() > 0) {
			final Vec3 summonPosition = entity.m_20318_(partialTick);
			// World positions are turned into offsets from the entity's position at this partial
			// tick, because vertices are emitted relative to the entity.
			final Vec3 summonOrigin = entity.getLaserOrigin(summonPosition).m_82546_(summonPosition);
			final Vec3 summonGround = entity.getSummonPoint().m_82546_(summonPosition);
			// The summon beam is drawn only when the summon point lies below the beam origin;
			// otherwise the length computed inside renderSummon would be zero or negative.
			if (summonGround.f_82480_ < summonOrigin.f_82480_) {
				renderSummon(buffers.m_6299_(GLOW), poseStack.m_85850_().m_252922_(), summonOrigin, summonGround,
						entity.getSummonTick() + partialTick, entity.getSummonKind());
			}
		}
		final int laserTick = entity.getLaserTick();
		// A laser tick of zero or less means no laser attack is running, so nothing more is drawn.
		if (laserTick <= 0) {
			return;
		}
		final Vec3 position = entity.m_20318_(partialTick);
		final Vec3 origin = entity.getLaserOrigin(position).m_82546_(position);
		final Vec3 impact = entity.getLaserImpact().m_82546_(position);
		renderGroundLaser(buffers.m_6299_(GLOW), poseStack.m_85850_().m_252922_(), origin, impact, laserTick + partialTick);
	}

	/**
	 * This entry point splits laser time into charge, fire and wave phases. Worked order: while
	 * time is under LASER_CHARGE_TICKS only the charge effect shows. After that the beam shows for
	 * LASER_FIRE_TICKS, and the waves are asked to draw on every frame from the moment of firing.
	 */
	static void renderGroundLaser(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 origin, final Vec3 impact,
			final float time) {
		// Every later length, such as origin y minus impact y, depends on the impact lying
		// strictly below the origin. This early return keeps those lengths positive.
		if (impact.f_82480_ >= origin.f_82480_) {
			return;
		}
		final float fireTime = time - FlyingSaucerBoss.LASER_CHARGE_TICKS;
		if (fireTime < 0.0F) {
			// The charge fraction is time divided by the charge duration, so it rises from 0
			// toward 1 while charging and scales every alpha in renderCharge.
			renderCharge(vertices, matrix, origin, impact, time, time / FlyingSaucerBoss.LASER_CHARGE_TICKS);
			return;
		}
		// The beam stops once fireTime reaches LASER_FIRE_TICKS, but renderWaves still runs so
		// waves that have already started can finish.
		if (fireTime < FlyingSaucerBoss.LASER_FIRE_TICKS) {
			renderBeam(vertices, matrix, origin, impact, time, fireTime);
		}
		renderWaves(vertices, matrix, impact, fireTime);
	}

	/**
	 * Builds the charge-up look from three contracting rings under the origin, ten spiral lanes
	 * flowing inward, a growing core, a thin guide line down to the impact, and two warning rings
	 * on the ground.
	 */
	private static void renderCharge(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 origin, final Vec3 impact,
			final float time, final float charge) {
		final float pulse = 0.85F + 0.15F * Mth.m_14031_(time * 0.9F);
		for (int i = 0; i < 3; i++) {
			// Each ring's phase moves from 0 to 1 and then wraps. Its radius shrinks from 3.45 to
			// 0.25 while its alpha grows with phase, so the jump back to full size happens at
			// alpha zero and cannot be seen. Example: time 10 and i 1 give phase 0.783 and radius
			// about 0.94.
			final float phase = (time * 0.045F + i / 3.0F) % 1.0F;
			final double radius = 0.25 + 3.2 * (1.0 - phase);
			final float alpha = charge * phase * 0.7F * pulse;
			flatRing(vertices, matrix, origin.m_82520_(0.0, -0.15 - i * 0.12, 0.0), radius, 0.12 + 0.1 * (1.0 - phase), 32,
					time * 0.03 * (i + 1), 0.35F, 0.9F, 1.0F, alpha);
		}
		// Each lane is a chain of eight ribbons spiralling 2.2 radians inward and downward.
		// previous starts as null so the first point only seeds the chain.
		for (int lane = 0; lane < 10; lane++) {
			final double baseAngle = lane * Math.PI * 2.0 / 10 + time * 0.05;
			Vec3 previous = null;
			for (int segment = 0; segment <= 8; segment++) {
				final double progress = segment / 8.0;
				final double angle = baseAngle + progress * 2.2;
				final double radius = 3.6 * (1.0 - progress) + 0.05;
				final Vec3 point = origin.m_82520_(Math.cos(angle) * radius, -1.2 * (1.0 - progress) * Math.sin(progress * Math.PI + 0.4),
						Math.sin(angle) * radius);
				if (previous != null) {
					// flow is a bright band of half-width 0.2 in progress that travels along each
					// lane and wraps. Example: with time 0 and lane 0 the band sits at 0, so the
					// segment at progress 0.125 gets flow 0.375.
					final float flow = (float) Math.max(0.0, 1.0 - Math.abs(progress - (time * 0.07 + lane * 0.13) % 1.0) * 5.0);
					final float alpha = charge * (0.15F + 0.6F * flow) * pulse;
					ribbon(vertices, matrix, previous, point, 0.07 * (1.0 - progress) + 0.015, 0.3F, 0.85F, 1.0F, alpha);
				}
				previous = point;
			}
		}
		// The outer core tube starts coreRadius * 0.5 above the origin and extends coreRadius
		// down, so it stays centred on the origin as it grows. At charge 1 the radius is 0.75 and
		// the tube spans 0.375 above to 0.375 below.
		final double coreRadius = 0.2 + 0.55 * charge;
		cylinder(vertices, matrix, origin.m_82520_(0.0, coreRadius * 0.5, 0.0), DOWN, coreRadius, coreRadius, 0.55F, 0.95F, 1.0F,
				0.35F * charge * pulse);
		cylinder(vertices, matrix, origin.m_82520_(0.0, coreRadius * 0.3, 0.0), DOWN, coreRadius * 0.6, coreRadius * 0.55, 0.9F, 1.0F, 1.0F,
				0.75F * charge);
		// This length is positive because of the height check in renderGroundLaser. A thin guide
		// line therefore spans the full drop from the origin to the impact before the beam fires.
		final double length = origin.f_82480_ - impact.f_82480_;
		cylinder(vertices, matrix, origin, DOWN, length, 0.04 + 0.05 * charge, 0.3F, 0.85F, 1.0F, 0.25F * charge * pulse);
		// The outer warning ring breathes around 2.4 units, while the inner ring's radius is that
		// value times charge, so it closes on the outer ring as charging completes.
		final double warn = 2.4 * (1.15 - 0.15 * Mth.m_14031_(time * 0.6F));
		flatRing(vertices, matrix, impact.m_82520_(0.0, 0.06, 0.0), warn, 0.18, 40, -time * 0.04, 0.2F, 0.75F, 1.0F, 0.6F * charge);
		flatRing(vertices, matrix, impact.m_82520_(0.0, 0.06, 0.0), warn * charge, 0.1, 40, time * 0.05, 0.5F, 0.95F, 1.0F, 0.45F * charge);
	}

	/**
	 * Draws the firing beam as three nested cylinders, from a wide faint one to a narrow bright
	 * one, plus rings moving down the beam and a glowing impact area on the ground.
	 */
	private static void renderBeam(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 origin, final Vec3 impact,
			final float time, final float fireTime) {
		// open grows over the first three fire ticks and close shrinks over the last
		// LASER_FADE_TICKS. Taking the minimum means one power value fades every layer in and out
		// together. Example: fireTime 1.5 gives open 0.5.
		final float open = Mth.m_14036_(fireTime / 3.0F, 0.0F, 1.0F);
		final float close = Mth.m_14036_((FlyingSaucerBoss.LASER_FIRE_TICKS - fireTime) / FlyingSaucerBoss.LASER_FADE_TICKS, 0.0F, 1.0F);
		final float power = Math.min(open, close);
		final float pulse = 1.0F + 0.08F * Mth.m_14031_(time * 1.3F);
		final double length = origin.f_82480_ - impact.f_82480_;
		cylinder(vertices, matrix, origin, DOWN, length, 1.35 * pulse * power, 0.15F, 0.6F, 0.9F, 0.22F * power);
		cylinder(vertices, matrix, origin, DOWN, length, 0.8 * pulse * power, 0.3F, 0.88F, 1.0F, 0.45F * power);
		cylinder(vertices, matrix, origin, DOWN, length, 0.36 * power, 0.9F, 1.0F, 1.0F, 0.95F * power);
		for (int i = 0; i < 6; i++) {
			// Six rings start evenly spaced along the beam and move down 1.6 units per tick,
			// wrapping at length so they repeat. Length is positive here because renderGroundLaser
			// checked the height before calling.
			final double distance = (fireTime * 1.6 + i * length / 6.0) % length;
			flatRing(vertices, matrix, origin.m_82520_(0.0, -distance, 0.0), 1.1 * power, 0.14, 24, time * 0.05, 0.5F, 0.95F, 1.0F, 0.5F * power);
		}
		flatRing(vertices, matrix, origin, 1.6 * pulse * power, 0.35, 32, time * 0.04, 0.4F, 0.9F, 1.0F, 0.8F * power);
		final Vec3 ground = impact.m_82520_(0.0, 0.05, 0.0);
		disc(vertices, matrix, ground, 2.6 * pulse * power, 32, 0.6F, 0.95F, 1.0F, 0.55F * power);
		flatRing(vertices, matrix, ground, 3.2 * pulse * power, 0.4, 40, -time * 0.06, 0.3F, 0.85F, 1.0F, 0.7F * power);
		cylinder(vertices, matrix, ground.m_82520_(0.0, 1.2 * power, 0.0), DOWN, 1.2 * power, 1.9 * pulse * power, 0.4F, 0.9F, 1.0F, 0.3F * power);
	}

	/**
	 * Draws each of the boss's WAVE_COUNT shockwaves, each starting WAVE_INTERVAL ticks after the
	 * previous one and living for WAVE_LIFETIME ticks. The radius comes from
	 * FlyingSaucerBoss.waveRadius, so the drawn ring follows the same function as that class.
	 */
	private static void renderWaves(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 impact, final float fireTime) {
		final Vec3 ground = impact.m_82520_(0.0, 0.08, 0.0);
		for (int wave = 0; wave < FlyingSaucerBoss.WAVE_COUNT; wave++) {
			// A wave that has not started yet, or has outlived WAVE_LIFETIME, is skipped. Skipping
			// is what stops the waves, because renderGroundLaser keeps calling this method once
			// firing has begun.
			final float age = fireTime - wave * FlyingSaucerBoss.WAVE_INTERVAL;
			if (age < 0.0F || age >= FlyingSaucerBoss.WAVE_LIFETIME) {
				continue;
			}
			final float progress = age / FlyingSaucerBoss.WAVE_LIFETIME;
			// The fade is quadratic: halfway through a wave's life it is 0.25. Over the same life
			// the ring thickness drops from 1.45 to 0.35.
			final float fade = (1.0F - progress) * (1.0F - progress);
			final double radius = FlyingSaucerBoss.waveRadius(age);
			final double thickness = 0.35 + 1.1 * (1.0 - progress);
			flatRing(vertices, matrix, ground, radius, thickness, 64, 0.0, 0.3F, 0.88F, 1.0F, 0.85F * fade);
			flatRing(vertices, matrix, ground, radius * 0.86, thickness * 1.8, 64, 0.0, 0.12F, 0.55F, 0.85F, 0.3F * fade);
			flatRing(vertices, matrix, ground.m_82520_(0.0, 0.01, 0.0), radius, 0.1, 64, 0.0, 0.9F, 1.0F, 1.0F, 0.9F * fade);
			final double height = 1.4 * (1.0 - progress) + 0.15;
			wall(vertices, matrix, ground, radius, height, 64, 0.35F, 0.9F, 1.0F, 0.6F * fade);
		}
	}

	/**
	 * Splits summon time into a charge phase that lowers a guide line, a beam phase of cones,
	 * rings and streaks reaching the ground, and a retract phase during the last
	 * SUMMON_FADE_TICKS. The summon kind picks the footprint radius here and the shape height
	 * through FlyingSaucerBoss.summonHeight.
	 */
	private void renderSummon(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 origin, final Vec3 ground, final float time, final int kind) {
		final float charge = Mth.m_14036_(time / FlyingSaucerBoss.SUMMON_CHARGE_TICKS, 0.0F, 1.0F);
		final float beamTime = time - FlyingSaucerBoss.SUMMON_CHARGE_TICKS;
		// retract stays at 0 until SUMMON_FADE_TICKS before SUMMON_TOTAL_TICKS and then rises to 1
		// at the end. Because power is multiplied by 1 - retract, every beam layer fades with it.
		final float retract = Mth.m_14036_((time - (FlyingSaucerBoss.SUMMON_TOTAL_TICKS - FlyingSaucerBoss.SUMMON_FADE_TICKS))
				/ FlyingSaucerBoss.SUMMON_FADE_TICKS, 0.0F, 1.0F);
		double baseRadius = 2.6;
		if (kind == FlyingSaucerBoss.SUMMON_MECH) {
			baseRadius = 2.0;
		}
		final double height = FlyingSaucerBoss.summonHeight(kind);
		final double length = origin.f_82480_ - ground.f_82480_;
		final Vec3 floor = ground.m_82520_(0.0, 0.06, 0.0);
		if (beamTime < 0.0F) {
			// ease = 1 - (1 - charge)^2 eases out: at charge 0.5 the guide line already reaches
			// 75% of the way down. The early return keeps the beam layers hidden until the charge
			// phase is over.
			final float ease = 1.0F - (1.0F - charge) * (1.0F - charge);
			flatRing(vertices, matrix, origin, 0.3 + 1.5 * ease, 0.22, 32, time * 0.08, 0.4F, 0.9F, 1.0F, 0.8F * charge);
			cylinder(vertices, matrix, origin, DOWN, length * ease, 0.05, 0.6F, 0.95F, 1.0F, 0.55F * charge);
			dashedRing(vertices, matrix, floor, baseRadius * 1.35, 0.16, 24, -time * 0.03, 0.3F, 0.85F, 1.0F, 0.6F * charge * charge);
			return;
		}
		final float open = Mth.m_14036_(beamTime / 6.0F, 0.0F, 1.0F);
		final float power = open * (1.0F - retract);
		// The beam's bottom point is derived from retract squared, so the beam end rises toward
		// the origin slowly at first and faster near the end of the retract.
		final double bottomY = Mth.m_14139_(retract * retract, ground.f_82480_, origin.f_82480_);
		final double beamLength = origin.f_82480_ - bottomY;
		final Vec3 bottom = new Vec3(ground.f_82479_, bottomY, ground.f_82481_);
		final double topRadius = 0.7 * power;
		final double bottomRadius = baseRadius * power;
		cone(vertices, matrix, origin, bottom, topRadius * 1.2, bottomRadius * 1.15, 24, 0.2F, 0.7F, 1.0F, 0.2F * power, 0.12F * power);
		cone(vertices, matrix, origin, bottom, topRadius * 0.7, bottomRadius * 0.6, 24, 0.45F, 0.92F, 1.0F, 0.28F * power, 0.2F * power);
		cylinder(vertices, matrix, origin, DOWN, beamLength, 0.12 * power, 0.9F, 1.0F, 1.0F, 0.55F * power);
		for (int i = 0; i < 7; i++) {
			// Seven rings travel down the beam and wrap. Their alpha follows a sine of progress
			// times pi, so each ring is invisible at both ends and brightest halfway down.
			final double progress = (beamTime * 0.025 + i / 7.0) % 1.0;
			final double radius = Mth.m_14139_(progress, topRadius, bottomRadius);
			final float alpha = 0.5F * power * Mth.m_14031_((float) (progress * Math.PI));
			flatRing(vertices, matrix, origin.m_82520_(0.0, -progress * beamLength, 0.0), radius, 0.1, 32, 0.0, 0.55F, 0.95F, 1.0F, alpha);
		}
		for (int lane = 0; lane < 14; lane++) {
			final double angle = lane * Math.PI * 2.0 / 14 + time * 0.012;
			// Each of the 14 lanes draws one streak covering 0.14 of the beam's length, starting
			// at a lane-specific offset. The end is capped at 1.0, so a streak near the bottom is
			// shortened rather than drawn below the floor.
			final double start = (beamTime * 0.04 + lane * 0.37) % 1.0;
			final double end = Math.min(1.0, start + 0.14);
			final Vec3 from = conePoint(origin, beamLength, topRadius * 0.95, bottomRadius * 0.95, angle, start);
			final Vec3 to = conePoint(origin, beamLength, topRadius * 0.95, bottomRadius * 0.95, angle, end);
			final float alpha = 0.6F * power * Mth.m_14031_((float) (start * Math.PI));
			ribbon(vertices, matrix, from, to, 0.035, 0.75F, 1.0F, 1.0F, alpha);
		}
		flatRing(vertices, matrix, origin, 1.8 * power, 0.3, 32, time * 0.05, 0.4F, 0.9F, 1.0F, 0.75F * power);
		disc(vertices, matrix, floor, bottomRadius * 1.25, 32, 0.5F, 0.95F, 1.0F, 0.45F * power);
		dashedRing(vertices, matrix, floor, baseRadius * 1.35, 0.18, 24, -time * 0.03, 0.3F, 0.85F, 1.0F, 0.7F * power);
		dashedRing(vertices, matrix, floor.m_82520_(0.0, 0.01, 0.0), baseRadius * 1.65, 0.1, 36, time * 0.02, 0.5F, 0.95F, 1.0F, 0.5F * power);
		flatRing(vertices, matrix, floor, baseRadius * 1.9, 0.08, 48, 0.0, 0.3F, 0.85F, 1.0F, 0.4F * power);
		renderMaterialize(vertices, matrix, floor, time, baseRadius, height, power);
	}

	/**
	 * Before SUMMON_SPAWN_TICK it draws a column growing from the floor to full height, starting
	 * at tick 26. After that tick it draws a 16-tick flash with an outward pulse, and a ring that
	 * rises and fades over 12 ticks.
	 */
	private void renderMaterialize(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 floor, final float time,
			final double baseRadius, final double height, final float power) {
		final float spawnAge = time - FlyingSaucerBoss.SUMMON_SPAWN_TICK;
		final float buildStart = 26.0F;
		// build is the fraction of the way from tick 26 to SUMMON_SPAWN_TICK. The column top sits
		// at height * build above the floor, and nothing is drawn while build is still zero.
		final float build = Mth.m_14036_((time - buildStart) / (FlyingSaucerBoss.SUMMON_SPAWN_TICK - buildStart), 0.0F, 1.0F);
		if (spawnAge < 0.0F) {
			if (build <= 0.0F) {
				return;
			}
			final Vec3 top = floor.m_82520_(0.0, height * build, 0.0);
			cone(vertices, matrix, top, floor, baseRadius * 0.8, baseRadius * 0.8, 24, 0.45F, 0.95F, 1.0F, 0.1F * power, 0.35F * power);
			flatRing(vertices, matrix, top, baseRadius * 0.85, 0.12, 32, 0.0, 0.85F, 1.0F, 1.0F, 0.8F * power);
			final double scan = height * build * (0.5 + 0.5 * Mth.m_14031_(time * 0.35F));
			flatRing(vertices, matrix, floor.m_82520_(0.0, scan, 0.0), baseRadius * 0.9, 0.08, 32, 0.0, 0.6F, 1.0F, 1.0F, 0.6F * power);
			return;
		}
		// flash starts at 1 on the spawn tick and falls by 1/16 per tick. The pulse ring grows
		// from baseRadius to 3.2 * baseRadius. Example: spawnAge 8 gives flash 0.5 and, with
		// baseRadius 2.6, a pulse radius of 5.46.
		final float flash = Mth.m_14036_(1.0F - spawnAge / 16.0F, 0.0F, 1.0F);
		if (flash > 0.0F) {
			final Vec3 top = floor.m_82520_(0.0, height * (1.0 + 0.3 * (1.0F - flash)), 0.0);
			cone(vertices, matrix, top, floor, baseRadius * 0.8, baseRadius * 0.85, 24, 0.7F, 1.0F, 1.0F, 0.05F * flash, 0.6F * flash);
			final double pulse = baseRadius * (1.0 + 2.2 * (1.0F - flash));
			flatRing(vertices, matrix, floor.m_82520_(0.0, 0.02, 0.0), pulse, 0.5 * flash + 0.1, 48, 0.0, 0.8F, 1.0F, 1.0F, 0.85F * flash);
			disc(vertices, matrix, floor.m_82520_(0.0, 0.03, 0.0), baseRadius * 1.4, 32, 0.9F, 1.0F, 1.0F, 0.7F * flash * flash);
		}
		// The ring starts at the shape's top and climbs to twice its height as rise goes from 0 to
		// 1, fading out as it climbs. It is no longer drawn once rise reaches 1.
		final float rise = Mth.m_14036_(spawnAge / 12.0F, 0.0F, 1.0F);
		if (rise < 1.0F) {
			flatRing(vertices, matrix, floor.m_82520_(0.0, height * (1.0 + rise), 0.0), baseRadius * 0.85, 0.1, 32, 0.0, 0.7F, 1.0F, 1.0F,
					0.7F * (1.0F - rise) * power);
		}
	}

	/**
	 * Returns a point on a beam that runs straight down from top. Progress 0 is at top with
	 * topRadius, and progress 1 is length below it with bottomRadius, at the given angle around
	 * the axis.
	 */
	private static Vec3 conePoint(final Vec3 top, final double length, final double topRadius, final double bottomRadius, final double angle, final double progress) {
		final double radius = Mth.m_14139_(progress, topRadius, bottomRadius);
		return top.m_82520_(Math.cos(angle) * radius, -progress * length, Math.sin(angle) * radius);
	}

	/**
	 * Each segment writes one quad joining the top rim edge (a to b) to the bottom rim edge (b to
	 * a), so the quad's corners go around in order. Separate top and bottom alphas give a vertical
	 * gradient. If top and bottom radii are equal, the result is a straight column.
	 */
	private static void cone(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 top, final Vec3 bottom, final double topRadius,
			final double bottomRadius, final int segments, final float red, final float green, final float blue, final float topAlpha,
			final float bottomAlpha) {
		if (topAlpha <= 0.003F && bottomAlpha <= 0.003F) {
			return;
		}
		for (int i = 0; i < segments; i++) {
			final double a = i * Math.PI * 2.0 / segments;
			final double b = (i + 1) * Math.PI * 2.0 / segments;
			vertex(vertices, matrix, top.m_82520_(Math.cos(a) * topRadius, 0.0, Math.sin(a) * topRadius), red, green, blue, topAlpha);
			vertex(vertices, matrix, top.m_82520_(Math.cos(b) * topRadius, 0.0, Math.sin(b) * topRadius), red, green, blue, topAlpha);
			vertex(vertices, matrix, bottom.m_82520_(Math.cos(b) * bottomRadius, 0.0, Math.sin(b) * bottomRadius), red, green, blue, bottomAlpha);
			vertex(vertices, matrix, bottom.m_82520_(Math.cos(a) * bottomRadius, 0.0, Math.sin(a) * bottomRadius), red, green, blue, bottomAlpha);
		}
	}

	/**
	 * Like flatRing but drawn as separate dashes with an even alpha. phase rotates the whole
	 * pattern.
	 */
	private static void dashedRing(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 center, final double radius,
			final double thickness, final int dashes, final double phase, final float red, final float green, final float blue, final float alpha) {
		if (alpha <= 0.003F) {
			return;
		}
		final double outer = radius + thickness * 0.5;
		final double inner = radius - thickness * 0.5;
		final double step = Math.PI * 2.0 / dashes;
		for (int i = 0; i < dashes; i++) {
			final double a = i * step + phase;
			// Each dash fills 60% of its angular step and leaves the rest as a gap. Example: 24
			// dashes give 15-degree steps, so 9-degree dashes with 6-degree gaps.
			final double b = a + step * 0.6;
			final Vec3 va = SIDE.m_82490_(Math.cos(a)).m_82549_(FORWARD.m_82490_(Math.sin(a)));
			final Vec3 vb = SIDE.m_82490_(Math.cos(b)).m_82549_(FORWARD.m_82490_(Math.sin(b)));
			vertex(vertices, matrix, center.m_82549_(va.m_82490_(inner)), red, green, blue, alpha);
			vertex(vertices, matrix, center.m_82549_(va.m_82490_(outer)), red, green, blue, alpha);
			vertex(vertices, matrix, center.m_82549_(vb.m_82490_(outer)), red, green, blue, alpha);
			vertex(vertices, matrix, center.m_82549_(vb.m_82490_(inner)), red, green, blue, alpha);
		}
	}

	/**
	 * An open tube with no caps, always built from 12 segments of 30 degrees each. Its circular
	 * cross-section stays flat around start whatever the direction, so it suits only vertical
	 * directions such as DOWN and (0, 1, 0). Unlike the rings, it has no alpha cutoff.
	 */
	private static void cylinder(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 start, final Vec3 direction,
			final double length, final double radius, final float red, final float green, final float blue, final float alpha) {
		final Vec3 end = start.m_82549_(direction.m_82490_(length));
		for (int i = 0; i < 12; i++) {
			final double a = i * Math.PI / 6.0;
			final double b = (i + 1) * Math.PI / 6.0;
			final Vec3 offsetA = new Vec3(Math.cos(a) * radius, 0.0, Math.sin(a) * radius);
			final Vec3 offsetB = new Vec3(Math.cos(b) * radius, 0.0, Math.sin(b) * radius);
			vertex(vertices, matrix, start.m_82549_(offsetA), red, green, blue, alpha);
			vertex(vertices, matrix, start.m_82549_(offsetB), red, green, blue, alpha);
			vertex(vertices, matrix, end.m_82549_(offsetB), red, green, blue, alpha);
			vertex(vertices, matrix, end.m_82549_(offsetA), red, green, blue, alpha);
		}
	}

	/**
	 * Draws a flat band of the given thickness centred on radius. Faint or zero-radius rings are
	 * skipped, which is how effects whose power has dropped to zero vanish.
	 */
	private static void flatRing(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 center, final double radius,
			final double thickness, final int segments, final double phase, final float red, final float green, final float blue, final float alpha) {
		if (alpha <= 0.003F || radius <= 0.0) {
			return;
		}
		final double outer = radius + thickness * 0.5;
		// The inner edge is kept at zero or more, so a band thicker than twice its radius becomes
		// a filled disc instead of folding over the centre.
		final double inner = Math.max(0.0, radius - thickness * 0.5);
		for (int i = 0; i < segments; i++) {
			final double a = i * Math.PI * 2.0 / segments + phase;
			final double b = (i + 1) * Math.PI * 2.0 / segments + phase;
			final Vec3 va = SIDE.m_82490_(Math.cos(a)).m_82549_(FORWARD.m_82490_(Math.sin(a)));
			final Vec3 vb = SIDE.m_82490_(Math.cos(b)).m_82549_(FORWARD.m_82490_(Math.sin(b)));
			// Inner vertices carry a quarter of the alpha and outer vertices the full alpha, so
			// every ring grows brighter toward its outer edge.
			vertex(vertices, matrix, center.m_82549_(va.m_82490_(inner)), red, green, blue, alpha * 0.25F);
			vertex(vertices, matrix, center.m_82549_(va.m_82490_(outer)), red, green, blue, alpha);
			vertex(vertices, matrix, center.m_82549_(vb.m_82490_(outer)), red, green, blue, alpha);
			vertex(vertices, matrix, center.m_82549_(vb.m_82490_(inner)), red, green, blue, alpha * 0.25F);
		}
	}

	/**
	 * A fan of quads, one per segment, each with full alpha at the centre and zero alpha at the
	 * rim, so the disc fades out toward its edge.
	 */
	private static void disc(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 center, final double radius,
			final int segments, final float red, final float green, final float blue, final float alpha) {
		for (int i = 0; i < segments; i++) {
			final double a = i * Math.PI * 2.0 / segments;
			final double b = (i + 1) * Math.PI * 2.0 / segments;
			// The centre is written twice so the four-vertex quad collapses into the triangle
			// centre–a–b.
			vertex(vertices, matrix, center, red, green, blue, alpha);
			vertex(vertices, matrix, center.m_82520_(Math.cos(a) * radius, 0.0, Math.sin(a) * radius), red, green, blue, 0.0F);
			vertex(vertices, matrix, center.m_82520_(Math.cos(b) * radius, 0.0, Math.sin(b) * radius), red, green, blue, 0.0F);
			vertex(vertices, matrix, center, red, green, blue, alpha);
		}
	}

	/**
	 * A vertical band standing on a circle. Its bottom edge carries the full alpha and its top
	 * edge zero, so the wave edge fades upward.
	 */
	private static void wall(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 center, final double radius,
			final double height, final int segments, final float red, final float green, final float blue, final float alpha) {
		if (alpha <= 0.003F) {
			return;
		}
		for (int i = 0; i < segments; i++) {
			final double a = i * Math.PI * 2.0 / segments;
			final double b = (i + 1) * Math.PI * 2.0 / segments;
			final Vec3 bottomA = center.m_82520_(Math.cos(a) * radius, 0.0, Math.sin(a) * radius);
			final Vec3 bottomB = center.m_82520_(Math.cos(b) * radius, 0.0, Math.sin(b) * radius);
			vertex(vertices, matrix, bottomA, red, green, blue, alpha);
			vertex(vertices, matrix, bottomB, red, green, blue, alpha);
			vertex(vertices, matrix, bottomB.m_82520_(0.0, height, 0.0), red, green, blue, 0.0F);
			vertex(vertices, matrix, bottomA.m_82520_(0.0, height, 0.0), red, green, blue, 0.0F);
		}
	}

	/**
	 * Draws a segment as two crossed quads at right angles around the line from from to to, so it
	 * keeps some width from any viewing angle. Segments shorter than 1.0E-4 are skipped.
	 */
	private static void ribbon(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 from, final Vec3 to, final double width,
			final float red, final float green, final float blue, final float alpha) {
		final Vec3 along = to.m_82546_(from);
		if (along.m_82556_() < 1.0E-8) {
			return;
		}
		// For a straight vertical segment this first axis comes out near zero, so SIDE is used in
		// its place to keep the ribbon from collapsing.
		Vec3 horizontal = along.m_82537_(new Vec3(0.0, 1.0, 0.0));
		if (horizontal.m_82556_() < 1.0E-8) {
			horizontal = SIDE;
		}
		final Vec3 first = horizontal.m_82541_().m_82490_(width);
		// The second axis is built from along and the first axis and scaled to the same width.
		// Together they give the two perpendicular quads used below.
		final Vec3 second = along.m_82537_(first).m_82541_().m_82490_(width);
		for (final Vec3 offset : new Vec3[]{first, second}) {
			vertex(vertices, matrix, from.m_82546_(offset), red, green, blue, alpha);
			vertex(vertices, matrix, from.m_82549_(offset), red, green, blue, alpha);
			vertex(vertices, matrix, to.m_82549_(offset), red, green, blue, alpha);
			vertex(vertices, matrix, to.m_82546_(offset), red, green, blue, alpha);
		}
	}

	/**
	 * Writes one coloured vertex placed with matrix, narrowing the double coordinates to float.
	 * Four calls in a row form one quad in GLOW.
	 */
	private static void vertex(final VertexConsumer vertices, final Matrix4f matrix, final Vec3 point, final float red, final float green, final float blue, final float alpha) {
		vertices.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_).m_85950_(red, green, blue, alpha);
		vertices.m_5752_();
	}

	/**
	 * Plays for 100 ticks, measured as entity.f_20919_ plus partialTick. The explosion is made of
	 * two growing core tubes, an upward jet for the first 60% of the time, eight orbiting arcs,
	 * and a ground shockwave for the first half.
	 */
	private void renderDeathExplosion(final VertexConsumer vertices, final Matrix4f matrix, final FlyingSaucerBoss entity, final float partialTick) {
		final float time = entity.f_20919_ + partialTick;
		// progress runs from 0 to 1 over the 100 ticks; at 0.5 the core radius is 5.5 and
		// coreAlpha is 0.3.
		final float progress = time / 100.0F;
		if (progress >= 1.0F) {
			return; // Explosion finished
		}

		// Main explosion core - expanding layered cylinders
		final double coreRadius = 1.5 + progress * 8.0;
		final float coreAlpha = (1.0F - progress) * 0.6F;
		cylinder(vertices, matrix, new Vec3(0.0, 3.0, 0.0), DOWN, coreRadius, coreRadius, 
				0.4F, 0.85F, 1.0F, coreAlpha);
		// The inner core tube starts higher and has a radius of 0.7 of the outer one. Its alpha
		// factor of 1.2 reaches 0.72 at progress 0, so it is the brightest layer.
		cylinder(vertices, matrix, new Vec3(0.0, 3.0 + coreRadius * 0.5, 0.0), DOWN, coreRadius, coreRadius * 0.7, 
				0.8F, 0.95F, 1.0F, coreAlpha * 1.2F);

		// Vertical energy column
		if (progress < 0.6F) {
			final float jetProgress = progress / 0.6F;
			final double height = jetProgress * 12.0;
			// The jet climbs from 0 to 12 units tall while its radius tightens from 1.2 to 0.6 and
			// its alpha falls to zero as it ends.
			final double jetRadius = 1.2 * (1.0F - jetProgress * 0.5F);
			cylinder(vertices, matrix, new Vec3(0.0, 3.0, 0.0), new Vec3(0, 1, 0), height, jetRadius,
					0.3F, 0.8F, 1.0F, (1.0F - jetProgress) * 0.5F);
		}

		// Electric arcs/sparks emanating outward
		for (int i = 0; i < 8; i++) {
			final double angle = i * Math.PI * 2.0 / 8 + time * 0.1;
			// Each arc's progress wraps every 12.5 ticks, and arcs are drawn only while it is
			// below 0.7. Their radius runs from 3.5 out to 4.9, with a lift of up to 1.5 from the
			// sine term.
			final double arcProgress = (time * 0.08 + i * 0.15) % 1.0;
			if (arcProgress < 0.7) {
				final double x = Math.cos(angle) * (3.5 + arcProgress * 2.0);
				final double z = Math.sin(angle) * (3.5 + arcProgress * 2.0);
				final double y = 2.5 + Math.sin(arcProgress * Math.PI) * 1.5;
				
				// The end point is the same curve taken 0.1 further on, so each ribbon is one
				// short piece of the arc's path.
				final double nextX = Math.cos(angle) * (3.5 + (arcProgress + 0.1) * 2.0);
				final double nextZ = Math.sin(angle) * (3.5 + (arcProgress + 0.1) * 2.0);
				final double nextY = 2.5 + Math.sin((arcProgress + 0.1) * Math.PI) * 1.5;
				
				final float arcAlpha = (1.0F - (float)arcProgress) * (1.0F - progress) * 0.8F;
				ribbon(vertices, matrix, new Vec3(x, y, z), new Vec3(nextX, nextY, nextZ), 0.15,
						0.5F, 0.9F, 1.0F, arcAlpha);
			}
		}

		// Shockwave ring
		if (progress < 0.5F) {
			final float shockProgress = progress / 0.5F;
			// The shockwave ring spreads from 0 to 10 units during the first 50 ticks and fades
			// linearly as it spreads.
			final double shockRadius = 10.0 * shockProgress;
			final float shockAlpha = (1.0F - shockProgress) * 0.7F;
			flatRing(vertices, matrix, new Vec3(0.0, 0.1, 0.0), shockRadius, 0.6, 48, -time * 0.05,
					0.3F, 0.85F, 1.0F, shockAlpha);
		}
	}
}
