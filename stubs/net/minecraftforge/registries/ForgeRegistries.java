// Stand-in for Forge 47's ForgeRegistries: the Forge views of the vanilla registries the mod names.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Only ITEMS here; Forge has many more.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.ITEM);

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> wrap(Registry<V> registry) {
        return registry::key;
    }
}
