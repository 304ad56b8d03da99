// Stand-in for GeckoLib 4's GeoArmorRenderer: a HumanoidModel that renders a GeoItem armour piece.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

@SuppressWarnings("rawtypes")
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected T animatable;
    protected Entity currentEntity;
    protected ItemStack currentStack;
    protected HumanoidModel<?> baseModel;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    /**
     * The slot is ignored here, while GeckoLib uses it to show only the bones for that armour
     * piece.
     */
    @SuppressWarnings("unchecked")
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
        this.currentEntity = entity;
        this.currentStack = stack;
        this.animatable = (T) stack.m_41720_();
        this.baseModel = baseModel;
    }




    /** Draws the piece prepared by prepForRender, posed like the wearer's model. */
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (baseModel != null) {
            f_102808_.m_104315_(baseModel.f_102808_);
            f_102810_.m_104315_(baseModel.f_102810_);
            f_102811_.m_104315_(baseModel.f_102811_);
            f_102812_.m_104315_(baseModel.f_102812_);
            f_102813_.m_104315_(baseModel.f_102813_);
            f_102814_.m_104315_(baseModel.f_102814_);
        }
        // Partial tick is fixed at zero and packedLight goes unused, while GeckoLib passes both on
        // to the render.
        AnimationState<T> state = new AnimationState<>(0F, 0F);
        state.setData(DataTickets.ITEMSTACK, currentStack);
        long instanceId = GeoItem.getId(currentStack) + (currentEntity == null ? 0 : currentEntity.m_19879_());
        renderModel(animatable, instanceId, state, poseStack, buffers);
    }
}
