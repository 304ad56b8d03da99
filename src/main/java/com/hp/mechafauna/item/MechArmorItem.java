/*
 * Defines an armor piece of the MECH material for whatever slot type it is built with, drawn by a
 * GeckoLib renderer in place of the original humanoid model. The client extension returns one
 * renderer, built on the first request and prepared on every call with the entity, stack, slot and
 * original model. No animation controllers are registered. The tooltip shows a slot-specific line
 * that takes a component built from key.mechafauna.fire_support as its argument, plus a gold line
 * when the stack has the armor cooldown upgrade.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.client.renderer.MechArmorRenderer;
import com.hp.mechafauna.registry.ModArmorMaterials;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MechArmorItem extends ArmorItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MechArmorItem(ArmorItem.Type type) {
        super(ModArmorMaterials.MECH, type, new Properties());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private MechArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity livingEntity,
                    ItemStack itemStack,
                    EquipmentSlot equipmentSlot,
                    HumanoidModel<?> original
            ) {
                if (renderer == null) {
                    renderer = new MechArmorRenderer();
                }
                // prepForRender runs on every call, not only when the renderer is built, because
                // the single instance is reused for every wearer, stack and slot.
                renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Switches on the item's slot type; any type other than the four listed gives null, and so
        // no slot line is added.
        String key = switch (f_265916_) {
            case HELMET -> "item.mechafauna.mech_helmet.tooltip";
            case CHESTPLATE -> "item.mechafauna.mech_chestplate.tooltip";
            case LEGGINGS -> "item.mechafauna.mech_leggings.tooltip";
            case BOOTS -> "item.mechafauna.mech_boots.tooltip";
            default -> null;
        };
        if (key != null) {
            // The key line is gray and the upgrade line below is gold, which matches the machine
            // gun's tooltip.
            tooltip.add(Component.m_237110_(key, Component.m_237117_("key.mechafauna.fire_support"))
                    .m_130940_(ChatFormatting.GRAY));
        }
        if (ReinforcementCoreItem.hasArmorCooldownUpgrade(stack)) {
            tooltip.add(Component.m_237115_("item.mechafauna.reinforcement_core.armor_upgrade")
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
