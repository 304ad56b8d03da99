// Stand-in for GeckoLib 4's GeoEntityRenderer: renders a GeoAnimatable entity through its GeoModel.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        scaleWidth = scale;
        scaleHeight = scale;
        return this;
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    protected float getDeathMaxRotation(T animatable) {
        return 90F;
    }

    /** Faces the model along the yaw, and tips a dying living entity over by up to getDeathMaxRotation. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
            float partialTick) {
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180F - rotationYaw)));
        if (animatable instanceof LivingEntity living && living.f_20919_ > 0) {
            float death = (float) Math.sqrt((living.f_20919_ + partialTick - 1F) / 20F * 1.6F);
            poseStack.m_252781_(new Quaternionf().rotationZ(
                    (float) Math.toRadians(Math.min(death, 1F) * getDeathMaxRotation(animatable))));
        }
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        LivingEntity living = entity instanceof LivingEntity l ? l : null;
        float bodyYaw = living == null ? 0F : Mth.m_14189_(partialTick, living.f_20884_, living.f_20883_);
        float limbSwingAmount = 0F;
        if (living != null && living.m_20202_() == null && living.m_6084_()) {
            limbSwingAmount = Math.min(living.walkAnimation.speed(partialTick), 1F);
        }
        poseStack.m_85836_();
        poseStack.m_85841_(scaleWidth, scaleHeight, scaleWidth);
        applyRotations(entity, poseStack, entity.f_19797_ + partialTick, bodyYaw, partialTick);
        poseStack.m_252880_(0F, 0.01F, 0F);
        // packedLight is not passed to the model render, so lighting never reaches the vertices,
        // unlike GeckoLib, which lights the model with it.
        renderModel(entity, entity.m_19879_(), new AnimationState<>(limbSwingAmount, partialTick),
                poseStack, buffers);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
