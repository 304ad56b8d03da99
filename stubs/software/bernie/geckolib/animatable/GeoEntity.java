// Stand-in for GeckoLib 4's GeoEntity: an animated entity, its clock and triggered animations.
package software.bernie.geckolib.animatable;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

public interface GeoEntity extends GeoAnimatable {
    @Override
    default double getTick(Object entity) {
        return ((Entity) entity).f_19797_;
    }

    /**
     * Triggers a triggerable animation on this entity's controller (any controller when null) and logs
     * {@code anim <entityId> <controller> <anim>} to the entity's level. On the server the trigger also reaches
     * the integrated client's copy of the entity, as GeckoLib's packet to the tracking clients would. When a client
     * has a GeckoLib renderer for the type, its model's animation json tells the controllers how long it lasts.
     */
    @SuppressWarnings("unchecked")
    default void triggerAnim(String controllerName, String animName) {
        Entity entity = (Entity) this;
        Level level = entity.m_9236_();
        Minecraft client = Minecraft.m_91087_();
        Map<String, Double> lengths = client != null && client.renderers.get(entity.m_6095_()) instanceof GeoRenderer<?> renderer
                ? GeoModel.animationLengths(((GeoModel<GeoAnimatable>) renderer.getGeoModel()).getAnimationResource(this))
                : null;
        if (!trigger(this, entity.m_19879_(), controllerName, animName, lengths)) {
            return;
        }
        level.log("anim " + entity.m_19879_() + " " + controllerName + " " + animName);
        if (!level.f_46443_ && client != null && client.f_91073_ != null
                && client.f_91073_.m_6815_(entity.m_19879_()) instanceof GeoAnimatable copy && copy != this) {
            trigger(copy, entity.m_19879_(), controllerName, animName, lengths);
        }
    }

    private static boolean trigger(GeoAnimatable animatable, int id, String controllerName, String animName,
            Map<String, Double> lengths) {
        AnimatableManager<GeoAnimatable> manager = animatable.getAnimatableInstanceCache().getManagerForId(id);
        if (lengths != null) {
            manager.getAnimationControllers().values().forEach(controller -> controller.setAnimationLengths(lengths));
        }
        return manager.tryTriggerAnimation(controllerName, animName);
    }
}
