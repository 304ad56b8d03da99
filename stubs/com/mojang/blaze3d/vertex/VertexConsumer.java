// Stand-in for Mojang's Blaze3D VertexConsumer (Minecraft 1.20.1, SRG names): position, colour, end.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** Starts a vertex at a position already in the buffer's space. */
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(v.x(), v.y(), v.z());
    }
}
