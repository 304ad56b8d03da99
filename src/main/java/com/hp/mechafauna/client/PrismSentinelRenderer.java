/*
 * Renders the prism sentinel's GeckoLib model, then draws its charging and firing effects on top
 * from coloured, untextured quads in the LASER render type. While charge is positive, it draws two
 * shrinking rings, eight spiral strands closing on the muzzle and a short glowing core. While the
 * laser fires, it draws three nested tubes along the ray, a muzzle ring, up to four rings
 * travelling down the beam, an impact flash on block hits and a ring at each hit point. Every
 * world position from the sentinel is shifted by subtracting sentinel.m_20318_(partialTicks)
 * before drawing. The helpers cylinder, ring and vertex are package-level so PrismBeamRenderer can
 * reuse them.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.PrismSentinel;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class PrismSentinelRenderer extends GeoEntityRenderer<PrismSentinel> {
    /**
     * Position-and-colour quads in QUADS mode with a 4096 buffer, built from the shader,
     * transparency, cull, write-mask and depth-test shards in MechRenderStateAccess. Anything
     * emitted into it must come in groups of four vertices, which cylinder, ring and the strand
     * loop all keep.
     */
    static final RenderType LASER = RenderType.m_173215_("mechafauna_prism_beam",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 4096, false, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(MechRenderStateAccess.POSITION_COLOR_SHADER)
                    .m_110685_(MechRenderStateAccess.ADDITIVE_TRANSPARENCY)
                    .m_110661_(MechRenderStateAccess.NO_CULL)
                    .m_110687_(MechRenderStateAccess.COLOR_WRITE)
                    .m_110663_(MechRenderStateAccess.LEQUAL_DEPTH_TEST)
                    .m_110691_(false));

    public PrismSentinelRenderer(EntityRendererProvider.Context context) {
        super(context, new MechModel<>("prism_sentinel"));
    }

    @Override
    protected void applyRotations(
            final PrismSentinel sentinel, final PoseStack poseStack, final float ageInTicks,
            final float rotationYaw, final float partialTick) {
        // While the sentinel performs an action, the yaw passed on comes from getLaserModelYaw, so
        // the body turns with the laser instead of with rotationYaw.
        super.applyRotations(sentinel, poseStack, ageInTicks,
                sentinel.isPerformingAction() ? sentinel.getLaserModelYaw(partialTick) : rotationYaw, partialTick);
    }

    /**
     * Keeps the sentinel drawn when its own box is outside the frustum but a firing beam may cross
     * the view. This applies only when the inherited check fails, the laser is firing and m_6000_
     * accepts the camera position. The ray is sampled at partial tick 1.0, and its origin-to-end
     * box is widened with m_82400_(0.5D) before the frustum test.
     */
    @Override
    public boolean m_5523_(
            final PrismSentinel sentinel, final Frustum frustum, final double camX, final double camY, final double camZ) {
        if (super.m_5523_(sentinel, frustum, camX, camY, camZ)) {
            return true;
        }
        if (!sentinel.isLaserFiring() || !sentinel.m_6000_(camX, camY, camZ)) {
            return false;
        }
        final PrismSentinel.LaserRay ray = sentinel.getLaserRay(1.0F);
        return frustum.m_113029_(new AABB(ray.origin(), ray.end()).m_82400_(0.5D));
    }

    @Override
    public void m_7392_(
            final PrismSentinel sentinel, final float entityYaw, final float partialTicks,
            final PoseStack poseStack, final MultiBufferSource buffers, final int packedLight) {
        // The model is drawn first, and the effects below add to the same buffers afterward.
        super.m_7392_(sentinel, entityYaw, partialTicks, poseStack, buffers, packedLight);
        final float time = sentinel.f_19797_ + partialTicks;
        final float charge = sentinel.getLaserChargePower(partialTicks);
        // Charge and firing are checked separately, so both effects can appear in the same frame.
        if (charge > 0.0F) {
            renderEnergyGathering(sentinel, partialTicks, poseStack, buffers, time, charge);
        }
        if (!sentinel.isLaserFiring()) {
            return;
        }
        final PrismSentinel.LaserRay ray = sentinel.getLaserRay(partialTicks);
        // Beams shorter than 0.01 draw nothing, which avoids building tubes and rings on a
        // near-zero ray.
        final double length = ray.origin().m_82546_(ray.end()).m_82553_();
        if (length < 0.01D) {
            return;
        }

        final float power = sentinel.getLaserPower(partialTicks);
        // Flicker ranges from 0.955 to 1.045 and widens only the two outer tubes; the core radius
        // uses power alone.
        final float flicker = (float) (1 + 0.045 * Math.sin(time * 0.9));
        // The ray origin is moved into the same frame as the pose stack by subtracting the
        // sentinel's position for partialTicks, and every other effect point below is offset from
        // it.
        final Vec3 muzzle = ray.origin().m_82546_(sentinel.m_20318_(partialTicks));
        final Vec3 direction = ray.direction();
        final Vec3 side = Math.abs(direction.f_82480_) > 0.98
                ? new Vec3(1, 0, 0)
                : direction.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        final Vec3 up = side.m_82537_(direction).m_82541_();
        final VertexConsumer vertices = buffers.m_6299_(LASER);
        final Matrix4f pose = poseStack.m_85850_().m_252922_();

        // Tubes go from widest and faintest to thinnest and most opaque. Power scales every radius
        // and alpha, so at power 0 they collapse and vanish.
        cylinder(vertices, pose, muzzle, direction, side, up, length, 0.240 * flicker * power, 0.400F, 0.150F, 1.000F, 0.090F * power);
        cylinder(vertices, pose, muzzle, direction, side, up, length, 0.120 * flicker * power, 0.080F, 0.780F, 1.000F, 0.320F * power);
        cylinder(vertices, pose, muzzle, direction, side, up, length, 0.043 * power, 0.800F, 1.000F, 1.000F, 0.850F * power);
        // Muzzle ring set 0.025 along the beam, with radius 0.25*power and a band 0.035 thick.
        ring(vertices, pose, muzzle.m_82549_(direction.m_82490_(0.025D)), side, up,
                0.250 * power, 0.035D, time * 0.025D, power);

        // Four rings spaced 6 apart on a 24-unit cycle move 0.28 units per tick. At time 10, the
        // offsets are 2.8, 8.8, 14.8 and 20.8, and any offset not less than length is skipped, so
        // a 10-long beam shows two rings.
        for (int i = 0; i < 4; i++) {
            final double offset = (time * 0.28D + i * 6.0D) % 24.0D;
            if (offset < length) {
                ring(vertices, pose, muzzle.m_82549_(direction.m_82490_(offset)), side, up,
                        0.160 * power, 0.016D, time * 0.015D, 0.360F * power);
            }
        }

        if (ray.blockHit()) {
            // The flash sits 0.035 short of the ray end, and the max() keeps it at or past the
            // muzzle on very short beams.
            final Vec3 impact = muzzle.m_82549_(direction.m_82490_(Math.max(0.0D, length - 0.035D)));
            // Radius pulses between 0.16 and 0.24 times power, and the ring turns opposite to the
            // muzzle ring.
            ring(vertices, pose, impact, side, up, (0.200D + 0.040D * Math.sin(time)) * power, 0.070D, -time * 0.040D,
                    0.800F * power);
            // Short 0.060 tube starting 0.045 before the impact point, so it straddles the flash
            // and reaches 0.015 past it.
            cylinder(vertices, pose, impact.m_82546_(direction.m_82490_(0.045D)), direction, side, up, 0.060D,
                    0.110 * power, 0.700F, 1.000F, 1.000F, 0.800F * power);
        }

        for (final Vec3 hit : ray.hitPoints()) {
            // Hit points get the same position subtraction as the muzzle, and each is marked with
            // a counter-rotating ring.
            final Vec3 inside = hit.m_82546_(sentinel.m_20318_(partialTicks));
            ring(vertices, pose, inside, side, up, 0.160 * power, 0.045D, -time * 0.040D, 0.700F * power);
        }
    }

    /**
     * Charge drives the visuals. At charge 0 the rings have radii 0.46 and 0.35 with alpha 0, and
     * at charge 1 they shrink to 0.12 and 0.10 at alpha 0.48 and 0.28, times pulse. Direction
     * comes from the laser pitch and yaw for partialTicks, not from a LaserRay.
     */
    private static void renderEnergyGathering(
            final PrismSentinel sentinel, final float partialTicks, final PoseStack poseStack,
            final MultiBufferSource buffers, final float time, final float charge) {
        final Vec3 muzzle = sentinel.getLaserMuzzle(partialTicks).m_82546_(sentinel.m_20318_(partialTicks));
        final Vec3 direction = Vec3.m_82498_(sentinel.getLaserPitch(partialTicks), sentinel.getLaserYaw(partialTicks));
        final Vec3 side = Math.abs(direction.f_82480_) > 0.98
                ? new Vec3(1, 0, 0)
                : direction.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        final Vec3 up = side.m_82537_(direction).m_82541_();
        final VertexConsumer vertices = buffers.m_6299_(LASER);
        final Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Pulse ranges from 0.64 to 1.0 and multiplies every alpha in this method.
        final float pulse = (float) (0.82D + 0.18D * Math.sin(time * 0.55D));

        ring(vertices, pose, muzzle.m_82546_(direction.m_82490_(0.080D)), side, up,
                0.120 + 0.340 * (1.0 - charge), 0.025D, time * 0.040D, 0.480F * charge * pulse);
        ring(vertices, pose, muzzle.m_82546_(direction.m_82490_(0.280D)), side, up,
                0.100 + 0.250 * (1.0 - charge), 0.018D, -time * 0.035D, 0.280F * charge * pulse);

        // Eight spiral strands converging on the muzzle while charging
        for (int lane = 0; lane < 8; lane++) {
            // Lanes start a quarter of pi, 45 degrees, apart around the beam axis.
            final double startAngle = lane * Math.PI / 4.0D;
            Vec3 previous = convergingPoint(muzzle, direction, side, up, 0.0D, startAngle, time);
            for (int segment = 0; segment < 8; segment++) {
                final double firstProgress = segment / 8.0D;
                final double secondProgress = (segment + 1) / 8.0D;
                // Must match the angle formula in convergingPoint, so the ribbon's width vectors
                // stay aligned with the points they widen.
                final double firstAngle = startAngle + firstProgress * 2.4D + time * 0.018D;
                final double secondAngle = startAngle + secondProgress * 2.4D + time * 0.018D;
                final Vec3 next = convergingPoint(muzzle, direction, side, up, secondProgress, startAngle, time);
                // The width vector is a quarter turn from the point's radial offset in the side-up
                // plane: the point uses (cos, sin) of the angle and the width uses (-sin, cos).
                // The ribbon is therefore widened along the orbit circle.
                final Vec3 firstSide = side.m_82490_(-Math.sin(firstAngle)).m_82549_(up.m_82490_(Math.cos(firstAngle))).m_82541_();
                final Vec3 secondSide = side.m_82490_(-Math.sin(secondAngle)).m_82549_(up.m_82490_(Math.cos(secondAngle))).m_82541_();
                // Width tapers from 0.020 at the outer end, progress 0, to 0.002 at the muzzle,
                // progress 1.
                final double firstWidth = 0.018D * (1.0D - firstProgress) + 0.002D;
                final double secondWidth = 0.018D * (1.0D - secondProgress) + 0.002D;
                // A bright band sweeps from the outer end to the muzzle about every 18 ticks
                // (1/0.055), with each lane offset by 0.17. Traveling is 1 where a segment centre
                // meets the band and drops to 0 once it is 1/7 away.
                final float wave = (time * 0.055F + lane * 0.17F) % 1.0F;
                final float segmentCentre = (float) ((firstProgress + secondProgress) * 0.5D);
                final float traveling = Math.max(0.0F, 1.0F - Math.abs(segmentCentre - wave) * 7.0F);
                final float alpha = charge * (0.160F + 0.480F * traveling) * pulse;
                // Red on the near edge rises with segmentCentre, from about 0.21 on the first
                // segment to 0.56 on the last; the far edge uses a fixed paler colour.
                final float red = 0.180F + 0.400F * segmentCentre;

                vertex(vertices, pose, previous.m_82546_(firstSide.m_82490_(firstWidth)), red, 0.720F, 1.000F, alpha);
                vertex(vertices, pose, previous.m_82549_(firstSide.m_82490_(firstWidth)), red, 0.720F, 1.000F, alpha);
                vertex(vertices, pose, next.m_82549_(secondSide.m_82490_(secondWidth)), 0.720F, 0.960F, 1.000F, alpha);
                vertex(vertices, pose, next.m_82546_(secondSide.m_82490_(secondWidth)), 0.720F, 0.960F, 1.000F, alpha);
                // The next segment's first angle and width equal this one's second values, so
                // reusing next makes consecutive quads share an edge exactly.
                previous = next;
            }
        }

        // Core tube 0.080 long starting 0.025 behind the muzzle, with radius growing from 0.045 at
        // charge 0 to 0.080 at charge 1.
        final double coreRadius = 0.045D + 0.035D * charge;
        cylinder(vertices, pose, muzzle.m_82546_(direction.m_82490_(0.025D)), direction, side, up,
                0.080D, coreRadius, 0.450F, 0.920F, 1.000F, 0.620F * charge * pulse);
    }

    /**
     * Progress 0 is 0.28 behind the muzzle on a 0.535 orbit, and progress 1 is at the muzzle on a
     * 0.015 orbit. The angle twists 2.4 radians over that span and drifts 0.018 radians per tick.
     */
    private static Vec3 convergingPoint(
            final Vec3 muzzle, final Vec3 direction, final Vec3 side, final Vec3 up,
            final double progress, final double startAngle, final float time) {
        final double angle = startAngle + progress * 2.4D + time * 0.018D;
        final double orbit = 0.520 * (1.0D - progress) + 0.015D;
        return muzzle.m_82546_(direction.m_82490_(0.280D * (1.0D - progress)))
                .m_82549_(side.m_82490_(Math.cos(angle) * orbit))
                .m_82549_(up.m_82490_(Math.sin(angle) * orbit));
    }

    /**
     * Open eight-sided tube with no end caps. Each face is one quad between consecutive 45-degree
     * offsets of the given radius in the side-up plane, running from start to start plus direction
     * times length. The cross-section is round only when side and up are perpendicular unit
     * vectors.
     */
    static void cylinder(
            final VertexConsumer vertices, final Matrix4f pose, final Vec3 start,
            final Vec3 direction, final Vec3 side, final Vec3 up, final double length,
            final double radius, final float red, final float green, final float blue, final float alpha) {
        final Vec3 end = start.m_82549_(direction.m_82490_(length));
        for (int face = 0; face < 8; face++) {
            final double a = face * Math.PI / 4.0D;
            final double b = (face + 1) * Math.PI / 4.0D;
            final Vec3 offsetA = side.m_82490_(Math.cos(a) * radius).m_82549_(up.m_82490_(Math.sin(a) * radius));
            final Vec3 offsetB = side.m_82490_(Math.cos(b) * radius).m_82549_(up.m_82490_(Math.sin(b) * radius));
            vertex(vertices, pose, start.m_82549_(offsetA), red, green, blue, alpha);
            vertex(vertices, pose, start.m_82549_(offsetB), red, green, blue, alpha);
            vertex(vertices, pose, end.m_82549_(offsetB), red, green, blue, alpha);
            vertex(vertices, pose, end.m_82549_(offsetA), red, green, blue, alpha);
        }
    }

    /**
     * Flat annulus of 16 quads rotated by phase, with a fixed colour and only alpha varying per
     * call. The inner radius is radius minus thickness, floored at 0, so a ring thicker than its
     * radius fills in as a disc.
     */
    static void ring(
            final VertexConsumer vertices, final Matrix4f pose, final Vec3 center,
            final Vec3 side, final Vec3 up, final double radius, final double thickness,
            final double phase, final float alpha) {
        final double inner = Math.max(0.0D, radius - thickness);
        for (int segment = 0; segment < 16; segment++) {
            final double a = segment * Math.PI / 8.0D + phase;
            final double b = (segment + 1) * Math.PI / 8.0D + phase;
            final Vec3 va = side.m_82490_(Math.cos(a)).m_82549_(up.m_82490_(Math.sin(a)));
            final Vec3 vb = side.m_82490_(Math.cos(b)).m_82549_(up.m_82490_(Math.sin(b)));
            vertex(vertices, pose, center.m_82549_(va.m_82490_(inner)), 0.250F, 0.850F, 1.000F, alpha);
            vertex(vertices, pose, center.m_82549_(va.m_82490_(radius)), 0.250F, 0.850F, 1.000F, alpha);
            vertex(vertices, pose, center.m_82549_(vb.m_82490_(radius)), 0.250F, 0.850F, 1.000F, alpha);
            vertex(vertices, pose, center.m_82549_(vb.m_82490_(inner)), 0.250F, 0.850F, 1.000F, alpha);
        }
    }

    /**
     * Casts the double coordinates to float, emits them with pose and the given colour, and ends
     * the vertex. Callers emit these in fours to fill the QUADS layout.
     */
    static void vertex(
            final VertexConsumer vertices, final Matrix4f pose, final Vec3 point,
            final float red, final float green, final float blue, final float alpha) {
        vertices.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, alpha);
        vertices.m_5752_();
    }
}
