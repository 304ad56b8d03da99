/*
 * Checks that an ExplosionEffects.explode call on the server leads to exactly one
 * ScaledExplosionParticle on the client. The particle must sit at the explosion and be sized from
 * its radius, and it must leave the particle engine once its lifetime has run.
 */
package com.hp.mechafauna.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.ExplosionEffects;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.particle.Particle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScaledExplosionParticleTest {
    @TempDir
    Path runDir;

    @Test
    void anExplosionMakesAScaledExplosionParticleOnTheClientSizedByItsRadius() {
        TestWorld world = TestWorld.start(runDir);
        ExplosionEffects.explode(world.level, null, null, 6, 1, -4, 2.5F, ExplosionEffects.DEFAULT);
        world.tick(1);

        List<Particle> made = world.client.particleEngine.getParticles().stream()
                .filter(ScaledExplosionParticle.class::isInstance).toList();
        assertEquals(1, made.size());
        ScaledExplosionParticle particle = (ScaledExplosionParticle) made.get(0);
        // Quad size is twice the radius here: 2.5 gives 5.0.
        assertEquals(5.0F, particle.getQuadSize());
        assertEquals(List.of(6.0, 1.0, -4.0), List.of(particle.getX(), particle.getY(), particle.getZ()));
        // The lifetime is only checked against the range 6 to 9, not a single value.
        assertTrue(particle.getLifetime() >= 6 && particle.getLifetime() <= 9, "lifetime " + particle.getLifetime());

        // It lives out its lifetime (its first tick came with the one that made it), then is gone
        world.tick(particle.getLifetime() - 1);
        assertTrue(particle.isAlive());
        world.tick(1);
        assertFalse(particle.isAlive());
        // The tick that ends its life also drops it from the engine's particle list.
        assertFalse(world.client.particleEngine.getParticles().contains(particle));
    }
}
