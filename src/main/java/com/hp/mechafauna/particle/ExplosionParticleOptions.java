/*
 * Describes one scaled explosion particle by a single float radius, and converts it to and from a
 * codec value, a network buffer and a command string. Each reader mirrors a writer: m_7711_ pairs
 * with m_6507_, and m_5942_ pairs with m_5739_.
 */
package com.hp.mechafauna.particle;

import com.hp.mechafauna.registry.ModParticles;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Particle options for the scaled explosion particle, carrying a radius payload.
 */
public record ExplosionParticleOptions(float radius) implements ParticleOptions {

    public static final Codec<ExplosionParticleOptions> CODEC =
            Codec.FLOAT.xmap(ExplosionParticleOptions::new, ExplosionParticleOptions::radius);

    public static final ParticleOptions.Deserializer<ExplosionParticleOptions> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public ExplosionParticleOptions m_5739_(ParticleType<ExplosionParticleOptions> type, StringReader reader)
                        throws CommandSyntaxException {
                    // The reader expects one space and then a float, so the text " 3.0" gives
                    // radius 3.0. If the space is missing, expect throws CommandSyntaxException.
                    reader.expect(' ');
                    return new ExplosionParticleOptions(reader.readFloat());
                }

                @Override
                public ExplosionParticleOptions m_6507_(ParticleType<ExplosionParticleOptions> type, FriendlyByteBuf buffer) {
                    return new ExplosionParticleOptions(buffer.readFloat());
                }
            };

    @Override
    public ParticleType<ExplosionParticleOptions> m_6012_() {
        return ModParticles.SCALED_EXPLOSION.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(this.radius);
    }

    @Override
    public String m_5942_() {
        // The string is the registry key of the type from m_6012_, then a space, then the radius.
        // This is the layout that m_5739_ parses back after the id.
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(this.m_6012_());
        return id + " " + this.radius;
    }
}
