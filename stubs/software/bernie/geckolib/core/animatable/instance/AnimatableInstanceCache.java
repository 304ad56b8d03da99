// Stand-in for GeckoLib 4's AnimatableInstanceCache: the AnimatableManager of each instance of an animatable.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /**
     * The manager for this instance, its controllers registered on first use. An entity has one (GeckoLib's
     * singleton cache); an item one per stack id (its instanced cache).
     */
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        long key = animatable instanceof GeoItem ? uniqueId : 0L;
        AnimatableManager<?> manager = managers.get(key);
        if (manager == null) {
            manager = new AnimatableManager<>(animatable);
            managers.put(key, manager);
        }
        return (AnimatableManager<T>) manager;
    }
}
