/*
 * Checks client registration. A started world's f_91066_.byName must return the very
 * ModKeyMappings.FIRE_SUPPORT object, checked with assertSame rather than equality. The mixin
 * config on the classpath must name package com.hp.mechafauna.mixin with exactly the two client
 * mixins, in that order.
 */
package com.hp.mechafauna.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.mechafauna.TestWorld;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRegistrationTest {
    @TempDir
    Path runDir;

    @Test
    void theFireSupportKeyIsRegistered() {
        TestWorld world = TestWorld.start(runDir);
        assertSame(ModKeyMappings.FIRE_SUPPORT, world.client.f_91066_.byName("key.mechafauna.fire_support"));
    }

    @Test
    void bothMixinsAreListedInTheMixinConfig() throws Exception {
        JsonObject config;
        // try-with-resources closes the stream once parsed; a missing resource yields null and
        // fails when the reader is built.
        try (var in = getClass().getResourceAsStream("/mechafauna.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals("com.hp.mechafauna.mixin", config.get("package").getAsString());
        assertEquals(List.of("client.PlayerDronePoseMixin", "client.SaucerBossMusicMixin"),
                config.getAsJsonArray("client").asList().stream().map(element -> element.getAsString()).toList());
    }
}
