package com.hp.mechafauna.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mechafauna", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeyMappings {
    // 88 is the GLFW key code for X
    public static final KeyMapping FIRE_SUPPORT = new KeyMapping(
            "key.mechafauna.fire_support", 88, "key.categories.mechafauna");

    private ModKeyMappings() {
    }

    @SubscribeEvent
    public static void register(final RegisterKeyMappingsEvent event) {
        event.register(FIRE_SUPPORT);
    }
}
