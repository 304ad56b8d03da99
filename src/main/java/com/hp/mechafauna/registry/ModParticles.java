/*
 * Registers one particle type, scaled_explosion, whose options are carried by
 * ExplosionParticleOptions. The deserializer goes through the constructor, and the anonymous
 * subclass supplies the codec.
 */
package com.hp.mechafauna.registry;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.f_256890_,
            "mechafauna");

    public static final RegistryObject<ParticleType<ExplosionParticleOptions>> SCALED_EXPLOSION = PARTICLE_TYPES.register("scaled_explosion",
            () -> new ParticleType<ExplosionParticleOptions>(true, ExplosionParticleOptions.DESERIALIZER) {
                // ParticleType leaves this abstract; returning ExplosionParticleOptions.CODEC
                // keeps both the codec and the deserializer drawn from the same options class.
                @Override
                public Codec<ExplosionParticleOptions> m_7652_() {
                    return ExplosionParticleOptions.CODEC;
                }
            });

    private ModParticles() {
    }
}
