/*
 * Adds an anvil upgrade. A reinforcement core in the right slot, with a MechArmorItem or the heavy
 * mech machine gun on the left, yields a copy of the left item with a boolean NBT flag set. The
 * flag depends on the item type, and the two static has-methods read it back. An item that already
 * has its flag gets no output.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mechafauna", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReinforcementCoreItem extends Item {

    private static final String ARMOR_COOLDOWN_TAG = "mechafauna_reinforced_armor_cooldown";
    private static final String BULLET_DAMAGE_TAG = "mechafauna_reinforced_bullet_damage";

    public ReinforcementCoreItem() {
        super(new Properties()
            .m_41487_(16));
    }

    public static boolean hasArmorCooldownUpgrade(ItemStack stack) {
        return hasUpgrade(stack, ARMOR_COOLDOWN_TAG);
    }

    public static boolean hasBulletDamageUpgrade(ItemStack stack) {
        return hasUpgrade(stack, BULLET_DAMAGE_TAG);
    }

    /**
     * A stack without a tag counts as not upgraded.
     */
    private static boolean hasUpgrade(ItemStack stack, String tag) {
        CompoundTag compoundTag = stack.m_41783_();
        return compoundTag != null && compoundTag.m_128471_(tag);
    }

    private static void applyUpgrade(ItemStack stack, String tag) {
        stack.m_41784_().m_128379_(tag, true);
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        // Returning without setting an output leaves the anvil's normal handling in place.
        if (!event.getRight().m_150930_(ModItems.REINFORCEMENT_CORE.get())) {
            return;
        }

        ItemStack left = event.getLeft();
        String tag;
        if (left.m_41720_() instanceof MechArmorItem) {
            tag = ARMOR_COOLDOWN_TAG;
        } else if (left.m_150930_(ModItems.HEAVY_MECH_MACHINE_GUN.get())) {
            tag = BULLET_DAMAGE_TAG;
        } else {
            return;
        }

        if (hasUpgrade(left, tag)) {
            return;
        }

        // The left stack is copied so the input itself is never flagged before the anvil result is
        // taken.
        ItemStack output = left.m_41777_();
        applyUpgrade(output, tag);
        event.setOutput(output);
        // Costs 5 experience levels and consumes one core from the right slot.
        event.setCost(5);
        event.setMaterialCost(1);
    }
}
