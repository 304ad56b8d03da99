/*
 * Chooses the background music on the client: the flying saucer boss track while a living boss is
 * within 96 blocks of the local player, otherwise the fallback passed in. Two static fields carry
 * state between calls. The active flag only records the last result, so the debug log fires on
 * changes. The Music instance is built once on first need and then reused.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.Music;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

public final class SaucerBossMusicEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final double MUSIC_RANGE = 96.0D;

    private static Music music;
    private static boolean active;

    private SaucerBossMusicEvents() {
    }

    public static Music overrideMusic(Music fallback) {
        Minecraft minecraft = Minecraft.m_91087_();

        // With no level or player there is nothing to measure, so the flag resets and the caller's
        // music is kept.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            if (active) {
                active = false;
                LOGGER.debug("Saucer boss music active=false");
            }
            return fallback;
        }

        boolean bossNearby = false;

        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity instanceof FlyingSaucerBoss boss && boss.m_6084_()
                    && boss.m_20280_(minecraft.f_91074_) <= MUSIC_RANGE * MUSIC_RANGE) {
                bossNearby = true;
                break;
            }
        }

        if (bossNearby != active) {
            active = bossNearby;
            LOGGER.debug("Saucer boss music active={}", active);
        }

        if (!bossNearby) {
            return fallback;
        }

        if (music == null) {
            // Built with zero minimum and maximum delay and the replace-current flag set.
            music = new Music(
                    BuiltInRegistries.f_256894_.m_263177_(ModSounds.FLYING_SAUCER_BOSS_MUSIC.get()),
                    0,
                    0,
                    true
            );
        }

        return music;
    }
}
