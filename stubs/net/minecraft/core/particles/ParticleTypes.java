// Stand-in for Minecraft 1.20.1's ParticleTypes (SRG names): only the members Mechafauna calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = simple("flame");
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123756_ = simple("lava");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter");
    public static final SimpleParticleType f_123813_ = simple("explosion");
    /**
     * The block type here has a null deserializer and a codec that throws, unlike the game's,
     * which reads and writes block states.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = BuiltInRegistries.f_257034_.register(
            new ResourceLocation("minecraft", "block"), new ParticleType<BlockParticleOption>(false, null) {
                @Override
                public Codec<BlockParticleOption> m_7652_() {
                    throw new UnsupportedOperationException("Block particles are not serialised here");
                }
            });

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String name) {
        return BuiltInRegistries.f_257034_.register(new ResourceLocation("minecraft", name), new SimpleParticleType(false));
    }
}
