// Stand-in for GeckoLib 4's GeoItemRenderer: renders a GeoAnimatable item stack through its GeoModel.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer
        implements GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    /** Animates (the stack handed to the controllers as DataTickets.ITEMSTACK) and draws the stack's model. */
    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        T animatable = (T) stack.m_41720_();
        // Partial tick is fixed at zero, while GeckoLib passes the frame's value, so controllers
        // see no progress between ticks.
        AnimationState<T> state = new AnimationState<>(0F, 0F);
        state.setData(DataTickets.ITEMSTACK, stack);
        poseStack.m_85836_();
        poseStack.m_252880_(0.5F, 0.51F, 0.5F);
        renderModel(animatable, GeoItem.getId(stack), state, poseStack, buffers);
        poseStack.m_85849_();
    }
}
