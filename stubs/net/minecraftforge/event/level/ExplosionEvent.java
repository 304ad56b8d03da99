// Stand-in for Forge 47's ExplosionEvent: Start (cancelable, before anything happens) and Detonate.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Explosion explosion;

    public ExplosionEvent(Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    public static class Start extends ExplosionEvent {
        public Start(Explosion explosion) {
            super(explosion);
        }
    }

    /**
     * Forge's Detonate also exposes the affected blocks and entities; this one carries only the
     * explosion.
     */
    public static class Detonate extends ExplosionEvent {
        public Detonate(Explosion explosion) {
            super(explosion);
        }
    }
}
