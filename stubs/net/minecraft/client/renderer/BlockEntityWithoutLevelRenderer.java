// Stand-in for Minecraft 1.20.1's BlockEntityWithoutLevelRenderer: the custom item renderer base.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    /** Draws the stack; the base draws nothing here (vanilla's special block items do not exist). */
    public void renderByItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }
}
