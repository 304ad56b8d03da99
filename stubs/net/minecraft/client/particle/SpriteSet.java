// Stand-in for Minecraft 1.20.1's SpriteSet: the frames of a particle type (named, no textures here).
package net.minecraft.client.particle;

import java.util.List;

public final class SpriteSet {
    private final List<String> frames;

    public SpriteSet(List<String> frames) {
        this.frames = List.copyOf(frames);
    }

    /** The frame for this age: frames run from first to last over the lifetime. */
    public String get(int age, int lifetime) {
        int last = frames.size() - 1;
        // Clamps to the last frame and accepts lifetime zero; Minecraft's version does neither.
        return frames.get(lifetime <= 0 ? last : Math.min(last, age * last / lifetime));
    }
}
