// Stand-in for Minecraft 1.20.1's AnimationUtils (SRG names): the crossbow-hold arm pose.
package net.minecraft.client.model;

public final class AnimationUtils {
    private AnimationUtils() {
    }

    public static void m_102097_(ModelPart rightArm, ModelPart leftArm, ModelPart head, boolean rightHanded) {
        ModelPart main = rightHanded ? rightArm : leftArm;
        ModelPart other = rightHanded ? leftArm : rightArm;
        main.f_104204_ = (rightHanded ? -0.3F : 0.3F) + head.f_104204_;
        other.f_104204_ = (rightHanded ? 0.6F : -0.6F) + head.f_104204_;
        main.f_104203_ = -((float) Math.PI / 2F) + head.f_104203_ + 0.1F;
        other.f_104203_ = -1.5F + head.f_104203_;
    }
}
