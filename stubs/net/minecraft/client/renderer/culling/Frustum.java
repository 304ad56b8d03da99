// Stand-in for Minecraft 1.20.1's Frustum (SRG names): a plain view volume, a box around the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private final double camX;
    private final double camY;
    private final double camZ;
    private final double range;

    /** Sees every box that reaches within {@code range} blocks of the camera on each axis. */
    public Frustum(double camX, double camY, double camZ, double range) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.range = range;
    }

    public boolean m_113029_(AABB box) {
        return box.maxX >= camX - range && box.minX <= camX + range
                && box.maxY >= camY - range && box.minY <= camY + range
                && box.maxZ >= camZ - range && box.minZ <= camZ + range;
    }
}
