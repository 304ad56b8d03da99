/*
 * Draws mech projectiles in two ways: ordinary ones go through the inherited GeckoLib model path,
 * while laser tracers skip the model and are drawn as two coloured layers of crossed flat quads.
 * Both paths turn the pose the same way, with yaw and pitch taken from partialTick and the
 * entity's rotation values and passed to WeaponMount.projectileRotation. The tracer branch does
 * this inside the draw override, and applyRotations does it for the model path.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.WeaponMount;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class MechProjectileRenderer extends GeoEntityRenderer<MechProjectile> {
    public MechProjectileRenderer(EntityRendererProvider.Context context) {
        super(context, new MechProjectileModel());
    }

    @Override
    public void m_7392_(
            final MechProjectile entity, final float entityYaw, final float partialTick,
            final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight) {
        // Non-tracer projectiles return right after the inherited model draw, so none of the quad
        // code below runs for them.
        if (!entity.isLaserTracer()) {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }

        // Matched by the call in the finally block, so the rotation applied below stays scoped to
        // this draw even if emitting vertices throws.
        poseStack.m_85836_();
        try {
            final float yaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
            final float pitch = Mth.m_14189_(partialTick, entity.f_19860_, entity.m_146909_());
            // Same yaw, pitch and rotation as applyRotations, so a tracer points the same way the
            // model version of the projectile would.
            poseStack.m_252781_(WeaponMount.projectileRotation(yaw, pitch));

            final VertexConsumer vertexConsumer =
                    bufferSource.m_6299_(RenderType.m_269166_());
            final Matrix4f pose = poseStack.m_85850_().m_252922_();

            // Each branch draws a wide, faint layer first and then a narrow, more opaque core. The
            // cyan and prism branches pass the same numbers, so they look alike.
            if (entity.isCyanLaserTracer()) {
                renderLaserLayer(vertexConsumer, pose, 0.110f, 0.480f, 0.000f, 0.620f, 0.720f, 0.340f);
                renderLaserLayer(vertexConsumer, pose, 0.035f, 0.460f, 0.630f, 1.000f, 0.960f, 0.980f);
            } else if (entity.isPrismLaserTracer()) {
                renderLaserLayer(vertexConsumer, pose, 0.110f, 0.480f, 0.000f, 0.620f, 0.720f, 0.340f);
                renderLaserLayer(vertexConsumer, pose, 0.035f, 0.460f, 0.630f, 1.000f, 0.960f, 0.980f);
            } else {
                // Default tracer: the outer layer is 0.090 half-width by 0.220 half-length at
                // alpha 0.260, and the core is 0.028 by 0.190 at alpha 0.950. Both have the red
                // channel at 1.0.
                renderLaserLayer(vertexConsumer, pose, 0.090f, 0.220f, 1.000f, 0.015f, 0.000f, 0.260f);
                renderLaserLayer(vertexConsumer, pose, 0.028f, 0.190f, 1.000f, 0.120f, 0.080f, 0.950f);
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    @Override
    protected void applyRotations(
            final MechProjectile entity, final PoseStack poseStack, final float ageInTicks,
            final float rotationYaw, final float partialTick) {
        final float yaw = Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_());
        final float pitch = Mth.m_14189_(partialTick, entity.f_19860_, entity.m_146909_());
        poseStack.m_252781_(WeaponMount.projectileRotation(yaw, pitch));
    }

    /**
     * Emits two four-vertex groups that cross along the local z axis, one lying in the x-z plane
     * and one in the y-z plane, so the streak shows from more than one side. Each spans
     * 2*halfWidth across and 2*halfLength along z; for example, the 0.110/0.480 layer is 0.22 by
     * 0.96.
     */
    private static void renderLaserLayer(
            final VertexConsumer vertexConsumer, final Matrix4f pose,
            final float halfWidth, final float halfLength,
            final float red, final float green, final float blue, final float alpha) {
        vertexConsumer.m_252986_(pose, -halfWidth, 0.0f, -halfLength).m_85950_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(pose, halfWidth, 0.0f, -halfLength).m_85950_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(pose, halfWidth, 0.0f, halfLength).m_85950_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(pose, -halfWidth, 0.0f, halfLength).m_85950_(red, green, blue, alpha).m_5752_();

        vertexConsumer.m_252986_(pose, 0.0f, -halfWidth, -halfLength).m_85950_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(pose, 0.0f, halfWidth, -halfLength).m_85950_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(pose, 0.0f, halfWidth, halfLength).m_85950_(red, green, blue, alpha).m_5752_();
        vertexConsumer.m_252986_(pose, 0.0f, -halfWidth, halfLength).m_85950_(red, green, blue, alpha).m_5752_();
    }
}
