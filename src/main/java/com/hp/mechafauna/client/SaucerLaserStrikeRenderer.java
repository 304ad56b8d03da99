/*
 * Draws a SaucerLaserStrike as a glowing beam from BEAM_HEIGHT above the entity down to its impact
 * point. It reuses FlyingSaucerRenderer's glow render type and its ground-laser drawing routine.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.SaucerLaserStrike;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class SaucerLaserStrikeRenderer extends EntityRenderer<SaucerLaserStrike> {
    public SaucerLaserStrikeRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A zero radius means the strike casts no shadow.
        f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SaucerLaserStrike entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Vec3 origin = entity.m_20318_(partialTick);
        Vec3 start = new Vec3(0.0D, SaucerLaserStrike.BEAM_HEIGHT, 0.0D);
        // The impact is made relative to the entity's interpolated position because the pose stack
        // is already at the entity's origin.
        Vec3 end = entity.getImpact().m_82546_(origin);
        VertexConsumer consumer = buffers.m_6299_(FlyingSaucerRenderer.GLOW);
        // Adding the partial tick keeps the beam animation smooth between game ticks.
        FlyingSaucerRenderer.renderGroundLaser(consumer, poseStack.m_85850_().m_252922_(), start, end, entity.getLaserTick() + partialTick);
    }

    @Override
    public ResourceLocation m_5478_(SaucerLaserStrike entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
