// Stand-in for Minecraft 1.20.1's Music: only the members Mechafauna calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public record Music(Holder<SoundEvent> event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {

    @Override
    public String toString() {
        return event.value().getLocation().toString();
    }
}
