/*
 * Starts one world and checks what the mod registered. It expects 13 entity types and 20 items in
 * its namespace, and 20 entries in its own tab. The spawn-egg tab must hold 16 entries and the
 * combat tab exactly the four mech armour pieces. It also checks two base values for
 * Attributes.f_22276_ (26 and 300), a particle and a sound id, the channel's message map and the
 * spawn egg's registry identity.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.network.DroneControlPayload;
import com.hp.mechafauna.network.FireSupportPayload;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @TempDir
    Path runDir;

    private static long modEntries(Iterable<ResourceLocation> ids) {
        // Counts ids whose m_135827_() is "mechafauna"; ids from other namespaces add 0.
        long count = 0;
        for (ResourceLocation id : ids) {
            count += id.m_135827_().equals("mechafauna") ? 1 : 0;
        }
        return count;
    }

    private static List<String> tab(String id) {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation(id));
        // Item ids come back in display order, so the combat-tab assertion checks the
        // helmet-to-boots order as well as the contents.
        return tab.getDisplayItems().stream().map(ItemStack::m_41720_).map(Object::toString).toList();
    }

    @Test
    void theModLoadsItsRegistrationsAttributesTabsAndChannel() {
        TestWorld.start(runDir);

        assertEquals(13, modEntries(BuiltInRegistries.ENTITY_TYPE.keySet()));
        assertEquals(20, modEntries(BuiltInRegistries.ITEM.keySet()));
        assertEquals(20, tab("mechafauna:main").size());
        assertEquals(16, tab("minecraft:spawn_eggs").size());
        assertEquals(List.of("mechafauna:mech_helmet", "mechafauna:mech_chestplate", "mechafauna:mech_leggings",
                "mechafauna:mech_boots"), tab("minecraft:combat"));
        assertEquals(26.0D, DefaultAttributes.getSupplier(ModEntities.MECHANICAL_WOLF.get()).getBaseValue(Attributes.f_22276_));
        assertEquals(300.0D, DefaultAttributes.getSupplier(ModEntities.FLYING_SAUCER_BOSS.get()).getBaseValue(Attributes.f_22276_));
        assertTrue(BuiltInRegistries.f_257034_.keySet().contains(new ResourceLocation("mechafauna", "scaled_explosion")));
        assertTrue(BuiltInRegistries.f_256894_.keySet().contains(new ResourceLocation("mechafauna", "music.flying_saucer_boss")));
        // Map equality needs exactly these two indices and classes, so any extra or renumbered
        // message type fails.
        assertEquals(Map.of(0, DroneControlPayload.class, 1, FireSupportPayload.class),
                NetworkRegistry.getChannels().get(new ResourceLocation("mechafauna", "main")).getMessageTypes());
        // Compares the registered object with the one ModItems holds, so both names lead to the
        // same item.
        assertEquals(ModItems.MECHANICAL_WOLF_SPAWN_EGG.get(), BuiltInRegistries.ITEM.m_7745_(
                new ResourceLocation("mechafauna", "mechanical_wolf_spawn_egg")));
    }
}
