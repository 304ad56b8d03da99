// Stand-in for Minecraft 1.20.1's SimpleParticleType: only the members Mechafauna calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, null);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
    }

    @Override
    public String m_5942_() {
        return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this));
    }

    /**
     * Throws here, unlike the game's SimpleParticleType, whose codec gives back this same type.
     */
    @Override
    public Codec<SimpleParticleType> m_7652_() {
        throw new UnsupportedOperationException("Simple particles carry no data");
    }
}
