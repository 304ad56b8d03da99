// Stand-in for Minecraft 1.20.1's ParticleType (SRG names): only the members Mechafauna calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    private final ParticleOptions.Deserializer<T> deserializer;

    /**
     * overrideLimiter is ignored, unlike Minecraft.
     */
    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.deserializer = deserializer;
    }

    public ParticleOptions.Deserializer<T> getDeserializer() {
        return deserializer;
    }

    public abstract Codec<T> m_7652_();
}
