// Stand-in for Minecraft 1.20.1's Holder: only the members Mechafauna calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        // A lambda, so it equals only itself; Minecraft's direct holders compare by value.
        return () -> value;
    }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
