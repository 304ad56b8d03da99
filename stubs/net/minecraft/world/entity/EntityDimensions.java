// Stand-in for Minecraft 1.20.1's EntityDimensions (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/**
 * Holds a width and height with no fixed flag, so scale always makes new scaled dimensions, unlike
 * Minecraft, where fixed dimensions stay unscaled.
 */
public class EntityDimensions {
    public final float width;
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.width = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    public EntityDimensions scale(float factor) {
        return new EntityDimensions(width * factor, f_20378_ * factor);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }
}
