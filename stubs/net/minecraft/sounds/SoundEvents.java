// Stand-in for Minecraft 1.20.1's SoundEvents (SRG names): only the members Mechafauna calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11679_ = event("item.armor.equip_netherite");
    public static final SoundEvent f_11736_ = event("block.beacon.activate");
    public static final SoundEvent f_11739_ = event("block.beacon.power_select");
    public static final SoundEvent f_11837_ = event("entity.creeper.primed");
    public static final SoundEvent f_11841_ = event("item.crossbow.loading_end");
    public static final SoundEvent f_11847_ = event("item.crossbow.shoot");
    public static final SoundEvent f_11852_ = event("entity.enderman.teleport");
    public static final SoundEvent f_11874_ = event("item.firecharge.use");
    public static final SoundEvent f_11913_ = event("entity.generic.explode");
    public static final SoundEvent f_11942_ = event("item.flintandsteel.use");
    public static final SoundEvent f_12617_ = event("entity.wolf.ambient");
    public static final SoundEvent f_12619_ = event("entity.wolf.growl");
    public static final SoundEvent f_215771_ = event("entity.warden.sonic_boom");
    public static final SoundEvent MUSIC_GAME = event("music.game");

    private SoundEvents() {
    }

    /**
     * Unlike Minecraft, the events made here are not registered in the sound event registry; each
     * is only created.
     */
    private static SoundEvent event(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
