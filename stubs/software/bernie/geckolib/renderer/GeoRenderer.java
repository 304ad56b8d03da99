// Stand-in for GeckoLib 4's GeoRenderer: the shared frame of entity, item and armour renderers.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    /**
     * One frame: loads the model's bones, runs its animations (every controller's handler, then
     * setCustomAnimations) and draws the visible cubes into the model's render type.
     */
    default void renderModel(T animatable, long instanceId, AnimationState<T> state, PoseStack poseStack,
            MultiBufferSource buffers) {
        GeoModel<T> model = getGeoModel();
        List<GeoBone> roots = model.getBakedModel(model.getModelResource(animatable));
        model.handleAnimations(animatable, instanceId, state);
        VertexConsumer buffer = buffers.m_6299_(model.getRenderType(animatable, model.getTextureResource(animatable)));
        for (GeoBone bone : roots) {
            renderRecursively(poseStack, bone, buffer);
        }
    }

    /** Bone transform as GeckoLib applies it (units: pixels, 1/16 block), then its cubes and child bones. */
    static void renderRecursively(PoseStack poseStack, GeoBone bone, VertexConsumer buffer) {
        poseStack.m_85836_();
        poseStack.m_252880_(-bone.getPosX() / 16F, bone.getPosY() / 16F, bone.getPosZ() / 16F);
        poseStack.m_252880_(bone.getPivotX() / 16F, bone.getPivotY() / 16F, bone.getPivotZ() / 16F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        poseStack.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        poseStack.m_252880_(-bone.getPivotX() / 16F, -bone.getPivotY() / 16F, -bone.getPivotZ() / 16F);
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) {
                renderCube(poseStack, cube, buffer);
            }
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) {
                renderRecursively(poseStack, child, buffer);
            }
        }
        poseStack.m_85849_();
    }

    /** The cube's six faces, four vertices each. */
    static void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer) {
        poseStack.m_85836_();
        Vector3f pivot = new Vector3f(cube.pivot()).div(16F);
        poseStack.m_252880_(pivot.x, pivot.y, pivot.z);
        poseStack.m_252781_(new Quaternionf().rotationZYX(cube.rotation().z, cube.rotation().y, cube.rotation().x));
        poseStack.m_252880_(-pivot.x, -pivot.y, -pivot.z);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        float[] low = {cube.origin().x / 16F, cube.origin().y / 16F, cube.origin().z / 16F};
        float[] size = {cube.size().x / 16F, cube.size().y / 16F, cube.size().z / 16F};
        for (int axis = 0; axis < 3; axis++) {
            int u = (axis + 1) % 3;
            int v = (axis + 2) % 3;
            for (int side = 0; side < 2; side++) {
                for (int corner = 0; corner < 4; corner++) {
                    float[] point = low.clone();
                    point[axis] += side * size[axis];
                    point[u] += corner == 1 || corner == 2 ? size[u] : 0F;
                    point[v] += corner >= 2 ? size[v] : 0F;
                    // Each vertex gets only a position and white colour, with no UV, overlay,
                    // light or normal, so nothing is textured, while GeckoLib writes the full
                    // vertex format for every quad.
                    buffer.m_252986_(pose, point[0], point[1], point[2]).m_85950_(1F, 1F, 1F, 1F).m_5752_();
                }
            }
        }
        poseStack.m_85849_();
    }
}
