// Stand-in for Minecraft 1.20.1's Music: only the members Mechafauna calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public record Music(Holder<SoundEvent> event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
    public Holder<SoundEvent> getEvent() {
        return event;
    }

    @Override
    public String toString() {
        return event.value().getLocation().toString();
    }
}
