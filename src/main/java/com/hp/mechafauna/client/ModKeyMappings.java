/*
 * Declares the client-only fire-support key mapping, defaulting to X in the mod's own key
 * category. It is registered when the mod event bus posts RegisterKeyMappingsEvent.
 */
package com.hp.mechafauna.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "mechafauna", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeyMappings {
    /**
     * Created statically, so the instance handed to the event in register is the same one other
     * code reads through this field.
     */
    public static final KeyMapping FIRE_SUPPORT = new KeyMapping(
            "key.mechafauna.fire_support", GLFW.GLFW_KEY_X, "key.categories.mechafauna");

    private ModKeyMappings() {
    }

    @SubscribeEvent
    public static void register(final RegisterKeyMappingsEvent event) {
        event.register(FIRE_SUPPORT);
    }
}
