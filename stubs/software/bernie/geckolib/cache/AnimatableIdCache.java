// Stand-in for GeckoLib 4's AnimatableIdCache: hands out item-stack animation ids, counting per server level.
package software.bernie.geckolib.cache;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class AnimatableIdCache {
    /**
     * Memory only; GeckoLib saves it.
     */
    private static final Map<ServerLevel, Integer> LAST_IDS = new WeakHashMap<>();

    private AnimatableIdCache() {
    }

    public static synchronized int getFreeId(ServerLevel level) {
        int id = LAST_IDS.getOrDefault(level, -1) + 1;
        LAST_IDS.put(level, id);
        return id;
    }
}
