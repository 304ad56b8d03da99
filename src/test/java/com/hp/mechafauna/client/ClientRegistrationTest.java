package com.hp.mechafauna.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.mechafauna.TestWorld;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.sounds.Music;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;

class ClientRegistrationTest {
    @TempDir
    Path runDir;

    @Test
    void theFireSupportKeyIsRegisteredOnX() {
        TestWorld world = TestWorld.start(runDir);
        assertSame(ModKeyMappings.FIRE_SUPPORT, world.client.f_91066_.byName("key.mechafauna.fire_support"));
        assertSame(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_X), ModKeyMappings.FIRE_SUPPORT.getKey());
        assertEquals("key.categories.mechafauna", ModKeyMappings.FIRE_SUPPORT.getCategory());
    }

    /** The injection handler of the mixin: the method named by its @Inject. */
    private static Method handler(String mixin) throws ClassNotFoundException {
        return Arrays.stream(Class.forName("com.hp.mechafauna.mixin." + mixin).getDeclaredMethods())
                .filter(method -> method.isAnnotationPresent(Inject.class)).findFirst().orElseThrow();
    }

    @Test
    void theMixinsAreListedAndTheirTargetsHaveTheInjectedSignatures() throws Exception {
        JsonObject config;
        try (var in = getClass().getResourceAsStream("/mechafauna.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals("com.hp.mechafauna.mixin", config.get("package").getAsString());
        assertEquals(List.of("client.PlayerDronePoseMixin", "client.SaucerBossMusicMixin"),
                config.getAsJsonArray("client").asList().stream().map(element -> element.getAsString()).toList());

        // PlayerModel.setupAnim takes the handler's arguments before its CallbackInfo
        Method pose = handler("client.PlayerDronePoseMixin");
        Class<?>[] parameters = pose.getParameterTypes();
        Method setupAnim = PlayerModel.class.getMethod(pose.getAnnotation(Inject.class).method()[0],
                Arrays.copyOf(parameters, parameters.length - 1));
        assertEquals(void.class, setupAnim.getReturnType());
        assertEquals(PlayerModel.class, setupAnim.getDeclaringClass());

        // Minecraft.getSituationalMusic takes nothing and returns the Music the handler may replace
        Method music = handler("client.SaucerBossMusicMixin");
        assertEquals(1, music.getParameterCount());
        assertEquals(Music.class, Minecraft.class.getMethod(music.getAnnotation(Inject.class).method()[0]).getReturnType());
    }
}
