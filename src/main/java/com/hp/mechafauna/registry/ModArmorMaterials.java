/*
 * Defines one armor material, MECH, whose per-slot numbers come from fixed tables and whose repair
 * ingredient is mechanical scrap. The material is a stateless singleton, and each m_7366_ call
 * builds a fresh defense map.
 */
package com.hp.mechafauna.registry;

import java.util.EnumMap;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public final class ModArmorMaterials {

    public static final ArmorMaterial MECH = new MechArmorMaterial();

    private ModArmorMaterials() {
    }

    /**
     * Across a full set the slot values sum to 3 + 8 + 6 + 3 = 20. Any type missing from the map
     * reads as 0 through getOrDefault.
     */
    private static EnumMap<ArmorItem.Type, Integer> defense() {
        EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.HELMET, 3);
        defense.put(ArmorItem.Type.CHESTPLATE, 8);
        defense.put(ArmorItem.Type.LEGGINGS, 6);
        defense.put(ArmorItem.Type.BOOTS, 3);
        return defense;
    }

    private static final class MechArmorMaterial implements ArmorMaterial {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            // Each slot's base number is multiplied by 37. For example, the chestplate gives 16 *
            // 37 = 592 and the helmet gives 11 * 37 = 407. The switch has no default, so it
            // compiles only while these four cases cover every ArmorItem.Type constant.
            return switch (type) {
                case HELMET -> 11 * 37;
                case CHESTPLATE -> 16 * 37;
                case LEGGINGS -> 15 * 37;
                case BOOTS -> 13 * 37;
            };
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return defense().getOrDefault(type, 0);
        }

        @Override
        public int m_6646_() {
            return 12;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11679_;
        }

        @Override
        public Ingredient m_6230_() {
            // The scrap item is fetched through its registry object on every call, so the lookup
            // depends on items having already been registered.
            return Ingredient.m_43929_(ModItems.MECHANICAL_SCRAP.get());
        }

        @Override
        public String m_6082_() {
            return "mechafauna:mech";
        }

        @Override
        public float m_6651_() {
            return 2.0F;
        }

        @Override
        public float m_6649_() {
            return 0.15F;
        }
    }
}
