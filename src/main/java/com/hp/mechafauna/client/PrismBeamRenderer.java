/*
 * Draws a free-standing prism beam entity with the geometry helpers from PrismSentinelRenderer. It
 * builds three nested eight-sided tubes of shrinking radius and rising opacity, plus a rotating
 * ring at the far end. The tubes start at the entity's local origin and run along the direction
 * built from the beam's pitch and yaw for getBeamLength units. A flicker factor derived from
 * f_19797_ plus partialTicks scales every radius and alpha.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.PrismBeam;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class PrismBeamRenderer extends EntityRenderer<PrismBeam> {
    public PrismBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(
            final PrismBeam beam, final float entityYaw, final float partialTicks,
            final PoseStack poseStack, final MultiBufferSource buffers, final int packedLight) {
        final float time = beam.f_19797_ + partialTicks;
        // Flicker is 0.82 plus 0.18 times a term centred on 0.5, so it swings around 0.91 as time
        // advances.
        final float flicker = 0.82F + 0.18F * (0.5F + 0.5F * Mth.m_14031_(time * 0.5F));
        final Vec3 direction = Vec3.m_82498_(beam.getBeamPitch(), beam.getBeamYaw());
        // side and up frame the beam for the tube and ring offsets. When the direction's y
        // component exceeds 0.98 in magnitude, the side vector derived from world up would nearly
        // vanish, so the fixed x axis is used instead.
        final Vec3 side = Math.abs(direction.f_82480_) > 0.98
                ? new Vec3(1, 0, 0)
                : direction.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        final Vec3 up = side.m_82537_(direction).m_82541_();
        final VertexConsumer vertices = buffers.m_6299_(PrismSentinelRenderer.LASER);
        final Matrix4f pose = poseStack.m_85850_().m_252922_();
        final double length = beam.getBeamLength();
        // Outer glow has radius 0.240 and alpha 0.120, both times flicker. The next two tubes
        // shrink to 0.120 and 0.043 while alpha rises to 0.360 and 0.920, so the core is thinnest
        // and most opaque.
        PrismSentinelRenderer.cylinder(vertices, pose, Vec3.f_82478_, direction, side, up, length, 0.240 * flicker,
                0.150F, 0.400F, 1.000F, 0.120F * flicker);
        PrismSentinelRenderer.cylinder(vertices, pose, Vec3.f_82478_, direction, side, up, length, 0.120 * flicker,
                0.080F, 0.780F, 1.000F, 0.360F * flicker);
        PrismSentinelRenderer.cylinder(vertices, pose, Vec3.f_82478_, direction, side, up, length, 0.043 * flicker,
                0.800F, 1.000F, 1.000F, 0.920F * flicker);
        // The ring sits at the beam's end, direction times length from the origin. Its phase
        // advances 0.04 radians per tick, so it spins.
        PrismSentinelRenderer.ring(vertices, pose, direction.m_82490_(length), side, up,
                0.180 * flicker, 0.050, time * 0.04D, 0.75F * flicker);
    }

    /**
     * Satisfies the inherited texture lookup; the beam geometry itself goes into the untextured
     * LASER render type.
     */
    @Override
    public ResourceLocation m_5478_(final PrismBeam beam) {
        return new ResourceLocation("mechafauna", "textures/block/prism_core.png");
    }
}
