// Stand-in for Forge 47's IForgeRegistry: Forge's view of a registry (here: which vanilla registry it is).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * Forge's interface has many more methods.
 */
public interface IForgeRegistry<V> {
    ResourceKey<? extends Registry<V>> getRegistryKey();
}
