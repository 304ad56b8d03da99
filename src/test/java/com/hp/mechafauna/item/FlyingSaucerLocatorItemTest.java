/*
 * Tests using the flying saucer locator. Where the boss's box does not fit, use returns FAIL, no
 * boss appears, the locator stays at count 1 and the player gets a red message with the key
 * message.mechafauna.insufficient_space. With the creative flag set, use returns CONSUME and
 * spawns the boss, but the stack still holds one locator.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlyingSaucerLocatorItemTest {
    @TempDir
    Path runDir;

    /**
     * True as soon as any FlyingSaucerBoss exists in the test world.
     */
    private static boolean bossIn(TestWorld world) {
        return !world.all(FlyingSaucerBoss.class).isEmpty();
    }

    @Test
    void whereTheBossDoesNotFitNothingSpawnsTheLocatorStaysAndThePlayerIsToldInRed() {
        TestWorld world = TestWorld.start(runDir);
        world.player.m_6034_(0.0D, -20.0D, 0.0D); // underground: the boss's box would be in stone
        ItemStack locator = world.hold(ModItems.FLYING_SAUCER_LOCATOR.get());
        assertEquals(InteractionResult.FAIL, world.use());
        assertFalse(bossIn(world));
        assertEquals(1, locator.getCount());
        // The first chat message is read as a MutableComponent so that its translation key and
        // colour can be checked.
        MutableComponent message = (MutableComponent) world.player.messages.get(0);
        assertEquals("message.mechafauna.insufficient_space", message.getKey());
        assertEquals(ChatFormatting.RED, message.getColor());
    }

    @Test
    void inCreativeTheLocatorIsNotUsedUp() {
        TestWorld world = TestWorld.start(runDir);
        // Setting this flag on m_150110_ is what the test uses for creative mode.
        world.player.m_150110_().f_35937_ = true;
        ItemStack locator = world.hold(ModItems.FLYING_SAUCER_LOCATOR.get());
        assertEquals(InteractionResult.CONSUME, world.use());
        assertTrue(bossIn(world));
        // The boss spawned, yet the count is unchanged, unlike a normal use.
        assertEquals(1, locator.getCount());
    }
}
