// Stand-in for Forge 47's IClientItemExtensions: an item's client hooks, asked for once per item.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };
    /** Forge keeps this on the item; here one map: item → the extensions its initializeClient gave. */
    Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();
    BlockEntityWithoutLevelRenderer PLAIN_RENDERER = new BlockEntityWithoutLevelRenderer();

    static IClientItemExtensions of(Item item) {
        // Forge asks for these when the item is built; this stub asks on first use, and two
        // threads racing here may both run initializeClient.
        IClientItemExtensions known = BY_ITEM.get(item);
        if (known == null) {
            IClientItemExtensions[] given = {DEFAULT};
            item.initializeClient(extensions -> given[0] = extensions);
            known = BY_ITEM.computeIfAbsent(item, i -> given[0]);
        }
        return known;
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return PLAIN_RENDERER;
    }

    /** Null: the vanilla pose for the held item. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        return null;
    }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> original) {
        return original;
    }
}
