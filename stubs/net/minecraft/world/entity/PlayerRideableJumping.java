// Stand-in for Minecraft 1.20.1's PlayerRideableJumping (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    void m_7888_(int power);

    boolean m_7132_();

    void m_7199_(int power);

    void m_8012_();
}
