// Stand-in for Minecraft 1.20.1's Musics: only the members the host calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class Musics {
    public static final Music GAME = new Music(Holder.direct(SoundEvents.MUSIC_GAME), 12000, 24000, false);

    private Musics() {
    }
}
