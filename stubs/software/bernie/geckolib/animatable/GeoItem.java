// Stand-in for GeckoLib 4's GeoItem: an animated item; each stack's animations keyed by an id in its tag.
package software.bernie.geckolib.animatable;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.AnimatableIdCache;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    String ID_NBT_KEY = "GeckoLibID";

    /** The stack's animation id, Long.MAX_VALUE when it has none. */
    static long getId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128441_(ID_NBT_KEY) ? Long.MAX_VALUE : tag.m_128451_(ID_NBT_KEY);
    }

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(ID_NBT_KEY)) {
            tag.m_128405_(ID_NBT_KEY, AnimatableIdCache.getFreeId(level));
        }
        return tag.m_128451_(ID_NBT_KEY);
    }

    /** Items animate on the client's clock: its level's game time (0 without a client). */
    @Override
    default double getTick(Object itemStack) {
        Minecraft client = Minecraft.m_91087_();
        return client == null || client.f_91073_ == null ? 0 : client.f_91073_.getGameTime();
    }
}
