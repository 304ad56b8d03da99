// Stand-in for Minecraft 1.20.1's EntityRendererProvider: makes a renderer from the client's context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What vanilla hands renderers (model sets, dispatchers); nothing of it is used here. */
    class Context {
        public Context() {
        }
    }
}
