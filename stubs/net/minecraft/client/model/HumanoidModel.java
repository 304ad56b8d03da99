// Stand-in for Minecraft 1.20.1's HumanoidModel (SRG names) with Forge 47's ArmPose.create.
package net.minecraft.client.model;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_ = new ModelPart();
    public final ModelPart f_102810_ = new ModelPart();
    public final ModelPart f_102811_ = new ModelPart();
    public final ModelPart f_102812_ = new ModelPart();
    public final ModelPart f_102813_ = new ModelPart();
    public final ModelPart f_102814_ = new ModelPart();
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel() {
        f_102811_.x = -5.0F;
        f_102811_.y = 2.0F;
        f_102812_.x = 5.0F;
        f_102812_.y = 2.0F;
        f_102813_.x = -1.9F;
        f_102813_.y = 12.0F;
        f_102814_.x = 1.9F;
        f_102814_.y = 12.0F;
    }

    /** Poses head, arms and legs from the look and the walk cycle, then applies the arm poses. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
        f_102810_.f_104204_ = 0.0F;
        // ageInTicks goes unused, where Minecraft also bobs the arms with it, and crouching,
        // swimming and attack swings are not posed.
        float swing = limbSwing * 0.6662F;
        f_102811_.f_104203_ = (float) Math.cos(swing + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(swing) * limbSwingAmount;
        f_102811_.f_104204_ = f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = f_102814_.f_104204_ = 0.0F;
        f_102813_.f_104205_ = f_102814_.f_104205_ = 0.0F;
        // Always right then left; Minecraft poses the other arm first when the main-hand side's
        // pose is two-handed, and poses vanilla arm poses such as ITEM itself.
        rightArmPose.applyTransform(this, entity, HumanoidArm.RIGHT);
        leftArmPose.applyTransform(this, entity, HumanoidArm.LEFT);
    }

    /** Vanilla's arm-pose enum; Forge extends it at run time with create(...), a plain class here. */
    public static final class ArmPose {
        public static final ArmPose EMPTY = new ArmPose("EMPTY", null);

        private final String name;
        private final IArmPoseTransformer transformer;

        private ArmPose(String name, IArmPoseTransformer transformer) {
            this.name = name;
            this.transformer = transformer;
        }

        /**
         * twoHanded is dropped; Minecraft's created pose keeps it and reports it through
         * isTwoHanded.
         */
        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            return new ArmPose(name, transformer);
        }

        public String name() {
            return name;
        }


        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) {
            if (transformer != null) {
                transformer.applyTransform(model, entity, arm);
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
