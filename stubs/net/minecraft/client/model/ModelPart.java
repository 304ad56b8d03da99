// Stand-in for Minecraft 1.20.1's ModelPart (SRG names): a part's offset and rotation (no cubes).
package net.minecraft.client.model;

/**
 * Empty; Minecraft's version handles every incoming packet.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;

    public void m_104315_(ModelPart other) {
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        x = other.x;
        y = other.y;
        z = other.z;
    }
}
