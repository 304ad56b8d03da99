// Stand-in for Minecraft 1.20.1's EntityRenderer (SRG names): culling and the render entry point.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        if (!entity.m_6000_(camX, camY, camZ)) {
            return false;
        }
        if (entity.f_19811_) {
            return true;
        }
        // Unlike Minecraft's version, there is no fallback box when this box is empty or has NaN.
        return frustum.m_113029_(entity.m_6921_().m_82400_(0.5D));
    }

    /** Vanilla's base draws the name tag; there is no text rendering here, so it draws nothing. */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
    }

}
