// Stand-in for Forge 47's ForgeEventFactory: the hooks the mod calls, posting on the FORGE bus.
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Returns true when a listener canceled the explosion. */
    public static boolean onExplosionStart(Level level, Explosion explosion) {
        return MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(explosion));
    }

    public static void onExplosionDetonate(Level level, Explosion explosion, List<Entity> list, double diameter) {
        // The entity list is dropped; Forge's Detonate lets listeners edit it.
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(explosion));
    }
}
