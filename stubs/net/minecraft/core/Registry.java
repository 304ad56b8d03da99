// Stand-in for Minecraft 1.20.1's Registry (SRG names): only the members Mechafauna calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Nothing freezes here, but Minecraft's registry refuses new entries once frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        }
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public T m_7745_(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    public Holder<T> m_263177_(T value) {
        ResourceLocation id = ids.get(value);
        // Makes a new reference on each call, while Minecraft's registry keeps one per entry and
        // returns that same object.
        return id == null ? Holder.direct(value) : new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> valueKey) {
        T value = byId.get(valueKey.location());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key.location() + ": " + valueKey.location());
        }
        return new Holder.Reference<>(valueKey, value);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() {
        return Collections.unmodifiableSet(byId.entrySet());
    }
}
