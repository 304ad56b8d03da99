// Stand-in for Minecraft 1.20.1's Explosion (SRG names): only the members Mechafauna calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final DamageSource damageSource;
    private final Vec3 center;
    private final float radius;
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.damageSource = damageSource == null ? level.damageSources().m_269036_(source, source) : damageSource;
    }

    public Vec3 getPosition() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public DamageSource m_46077_() {
        return damageSource;
    }

    /**
     * Stays empty in this stub, since nothing fills it; Minecraft's explosion records each player
     * it knocks back.
     */
    public Map<Player, Vec3> m_46078_() {
        return hitPlayers;
    }

    /** The share of points spread through the entity's box that the explosion centre reaches unblocked. */
    public static float m_46064_(Vec3 center, Entity entity) {
        AABB box = entity.m_20191_();
        double stepX = 1.0D / ((box.maxX - box.minX) * 2.0D + 1.0D);
        double stepY = 1.0D / ((box.maxY - box.minY) * 2.0D + 1.0D);
        double stepZ = 1.0D / ((box.maxZ - box.minZ) * 2.0D + 1.0D);
        int seen = 0;
        int total = 0;
        for (double fx = 0.0D; fx <= 1.0D; fx += stepX) {
            for (double fy = 0.0D; fy <= 1.0D; fy += stepY) {
                for (double fz = 0.0D; fz <= 1.0D; fz += stepZ) {
                    // Samples start at the box's minimum corner, whereas Minecraft shifts the grid
                    // by half the leftover to centre it.
                    Vec3 point = new Vec3(Mth.m_14139_(fx, box.minX, box.maxX), Mth.m_14139_(fy, box.minY, box.maxY),
                            Mth.m_14139_(fz, box.minZ, box.maxZ));
                    if (entity.m_9236_().m_45547_(new ClipContext(point, center, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, entity)).m_6662_() == HitResult.Type.MISS) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    public enum BlockInteraction {
        KEEP
    }
}
