/*
 * An explosion particle whose on-screen size follows the radius carried in
 * ExplosionParticleOptions. The Provider creates one per spawn and passes in its shared sprite
 * set. Each tick the particle picks its sprite frame from its age and stays in place. It removes
 * itself after a random lifetime of 6 to 9 ticks and always renders at full brightness.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.particle.ExplosionParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

public final class ScaledExplosionParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    private ScaledExplosionParticle(ClientLevel level, double x, double y, double z, float radius, SpriteSet sprites) {
        super(level, x, y, z);
        // nextInt(4) yields 0 to 3, so the lifetime is 6 to 9 ticks.
        this.f_107225_ = 6 + this.f_107223_.m_188503_(4);
        // The same value in the range 0.4 to 1.0 goes to red, green and blue, giving a grey tint.
        float brightness = this.f_107223_.m_188501_() * 0.6f + 0.4f;
        this.f_107227_ = brightness;
        this.f_107228_ = brightness;
        this.f_107229_ = brightness;
        // The quad size is twice the radius: radius 1.5 gives 3.0, while 0 or a negative radius
        // gives the 0.1 floor.
        this.f_107663_ = Math.max(0.1f, radius * 2.0f);
        this.sprites = sprites;
        this.m_108339_(sprites);
    }

    public int m_6355_(float partialTick) {
        // Packed light 15728880 puts block and sky light at maximum, so surrounding darkness does
        // not dim the flash.
        return 15728880;
    }

    public void m_5989_() {
        // Copying the current position into the previous one keeps interpolation still, since no
        // motion is ever applied.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // The post-increment compares the old age, so removal happens on the tick after age
        // reaches the lifetime.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.m_108339_(this.sprites);
        }
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }

    public static final class Provider implements ParticleProvider<ExplosionParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ExplosionParticleOptions options, ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd) {
            // The spawn velocities are ignored, and only the radius is taken from the options.
            return new ScaledExplosionParticle(level, x, y, z, options.radius(), this.sprites);
        }
    }
}
