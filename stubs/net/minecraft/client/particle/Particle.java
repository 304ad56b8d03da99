// Stand-in for Minecraft 1.20.1's Particle (SRG names): only the members Mechafauna calls or overrides.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected final RandomSource f_107223_;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107223_ = RandomSource.create();
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /**
     * Only saves the previous position and ages the particle; Minecraft's Particle tick also
     * applies gravity, velocity and friction, so a particle here never moves.
     */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
        }
    }

    public void m_107274_() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public int m_6355_(float partialTick) {
        return level.getLightColor(BlockPos.m_274561_(f_107212_, f_107213_, f_107214_));
    }

    public abstract ParticleRenderType m_7556_();


    public int getLifetime() {
        return f_107225_;
    }

    public double getX() {
        return f_107212_;
    }

    public double getY() {
        return f_107213_;
    }

    public double getZ() {
        return f_107214_;
    }

    @Override
    public String toString() {
        return String.format("%s at %.2f %.2f %.2f, lifetime %d", getClass().getSimpleName(), f_107212_, f_107213_, f_107214_,
                f_107225_);
    }
}
