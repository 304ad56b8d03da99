// Stand-in for Minecraft 1.20.1's RegistryAccess (SRG names): only the members Mechafauna calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** The level's registries: the built-in ones, and data-driven ones filled from the data packs. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> dataRegistries = new HashMap<>();

    public <E> void add(Registry<E> registry) {
        dataRegistries.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = dataRegistries.get(key);
        if (registry == null) {
            registry = BuiltInRegistries.registry((ResourceKey<Registry<E>>) key);
        }
        // A missing registry is created empty here; Minecraft throws instead.
        if (registry == null) {
            // A data registry that no data pack here fills (structures, template pools, ...): empty.
            registry = new Registry<>((ResourceKey<Registry<E>>) key);
            dataRegistries.put(key, registry);
        }
        return (Registry<E>) registry;
    }
}
