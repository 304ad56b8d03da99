// Stand-in for Minecraft 1.20.1's PathNavigation (SRG names): only the members Mechafauna calls.
// Paths are straight lines on the flat world: the mob walks toward the target until it reaches it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public Path m_26524_(double x, double y, double z, int accuracy) {
        // Always a one-point straight path, never null; Minecraft pathfinds around blocks and can
        // return null.
        return new Path(new Vec3(x, y, z));
    }

    public boolean m_26536_(Path path, double speedModifier) {
        this.path = path;
        this.speedModifier = speedModifier;
        return path != null;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26536_(m_26524_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 1), speedModifier);
    }

    public boolean m_26571_() {
        return path == null;
    }

    public void m_26573_() {
        path = null;
    }

    public Path getPath() {
        return path;
    }

    /** Whether the mob stands close enough to the point to call it reached. */
    protected boolean reached(Vec3 target) {
        double reach = mob.m_20205_() > 0.75F ? mob.m_20205_() / 2.0F : 0.75F - mob.m_20205_() / 2.0F;
        double dx = target.f_82479_ - mob.m_20185_();
        double dz = target.f_82481_ - mob.m_20189_();
        return dx * dx + dz * dz < reach * reach && Math.abs(target.f_82480_ - mob.m_20186_()) < 1.0D;
    }

    public void tick() {
        if (path == null) {
            return;
        }
        if (reached(path.target())) {
            path = null;
            return;
        }
        Vec3 target = path.target();
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speedModifier);
    }
}
