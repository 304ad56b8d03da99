// Stand-in for Minecraft 1.20.1's PlayerModel (SRG names): the outer layer follows the humanoid parts.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_ = new ModelPart();
    public final ModelPart f_103375_ = new ModelPart();
    public final ModelPart f_103376_ = new ModelPart();
    public final ModelPart f_103377_ = new ModelPart();
    public final ModelPart f_103378_ = new ModelPart();

    /** Named as the mod's PlayerDronePoseMixin targets it (method "setupAnim", remap = false). */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103378_.m_104315_(f_102810_);
    }
}
