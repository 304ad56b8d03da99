// Stand-in for Minecraft 1.20.1's SingleQuadParticle (SRG names): a particle drawn as one billboard quad.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    public float getQuadSize() {
        return f_107663_;
    }

    @Override
    public String toString() {
        return super.toString() + ", size " + f_107663_;
    }
}
