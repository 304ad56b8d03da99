/*
 * Registers the boss music sound event through a deferred register, which takes effect once
 * attached to the mod event bus.
 */
package com.hp.mechafauna.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.f_256840_,
            "mechafauna");

    /**
     * The location given to the factory repeats the registry name, so the event's id matches its
     * registry key; change both together.
     */
    public static final RegistryObject<SoundEvent> FLYING_SAUCER_BOSS_MUSIC = SOUND_EVENTS.register("music.flying_saucer_boss",
            () -> SoundEvent.m_262824_(new ResourceLocation("mechafauna", "music.flying_saucer_boss")));

    private ModSounds() {
    }
}
