/*
 * Checks the client HUD drawn for flying saucer bosses and the boss music override. Each test
 * starts a TestWorld in a temporary run directory, spawns saucers and ticks once so the client
 * draws. It then inspects the fills and texts recorded by the HUD's GuiGraphics, finding boss bars
 * by width and y and weapon bars by their top-left corner. The music test moves a saucer and
 * compares what SaucerBossMusicEvents.overrideMusic returns with the game's default music.
 */
package com.hp.mechafauna.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.FlyingSaucerWeapon;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaucerHudTest {
    /**
     * Weapon labels in the order the HUD draws them, matching FlyingSaucerWeapon ordinals 0 to 3.
     */
    private static final List<String> WEAPONS = List.of("Starboard Gatling", "Port Gatling", "Fore Missiles", "Aft Missiles");
    /**
     * Colour of a weapon bar's filled part; EMPTY below is the colour of its background.
     */
    private static final int FULL = 0xFFFF9628;
    private static final int EMPTY = 0xFF3A1010;

    @TempDir
    Path runDir;

    private static FlyingSaucerBoss saucer(TestWorld world, double x, double z) {
        return world.spawnStill(ModEntities.FLYING_SAUCER_BOSS.get(), x, 10, z);
    }

    /**
     * Colours of every fill whose top-left corner is exactly (x, y), in drawing order. A healthy
     * weapon draws its EMPTY background first and FULL over it, giving [EMPTY, FULL].
     */
    private static List<Integer> fillColours(GuiGraphics graphics, float y, float x) {
        return graphics.fills.stream().filter(fill -> fill.y1() == y && fill.x1() == x).map(GuiGraphics.Fill::color).toList();
    }

    @Test
    void theSaucersBossBarHasItsFourWeaponBarsUnderItAndPushesTheNextBarDown() {
        TestWorld world = TestWorld.start(runDir);
        saucer(world, -10, -20);
        saucer(world, 10, -20);
        world.tick(1);
        GuiGraphics hud = world.client.hud().graphics();

        // Two boss bars (background and progress each): the second 19 + 16 below the first
        assertEquals(List.of(12F, 12F, 47F, 47F), hud.fills.stream().filter(fill -> fill.x2() - fill.x1() == 182)
                .map(GuiGraphics.Fill::y1).toList());
        for (float barY : List.of(12F, 47F)) {
            // Weapon labels sit 7 below their boss bar: 19 for the first bar and 54 for the
            // second.
            assertEquals(WEAPONS, hud.texts.stream().filter(text -> text.y() == barY + 7).map(GuiGraphics.Text::text).toList());
            for (int weapon = 0; weapon < 4; weapon++) {
                // Weapon bars are 13 below the boss bar, starting at x 122 and 46 apart, so weapon
                // 3 starts at 122 + 138 = 260.
                assertEquals(List.of(EMPTY, FULL), fillColours(hud, barY + 13, 122 + weapon * 46));
            }
        }
        // Only texts at scale 1 are counted, which leaves one boss name per saucer and filters out
        // the weapon labels.
        assertEquals(List.of("Flying Saucer", "Flying Saucer"),
                hud.texts.stream().filter(text -> text.scale() == 1F).map(GuiGraphics.Text::text).toList());
    }

    @Test
    void aDestroyedWeaponsBarIsGreyedOutAndEmpty() {
        TestWorld world = TestWorld.start(runDir);
        FlyingSaucerBoss saucer = saucer(world, 0, -20);
        saucer.getParts()[1 + FlyingSaucerWeapon.FORE_MISSILE.ordinal()].m_6469_(world.level.damageSources().generic(), 10000F);
        world.tick(1);
        GuiGraphics hud = world.client.hud().graphics();

        for (int weapon = 0; weapon < 4; weapon++) {
            boolean destroyed = weapon == FlyingSaucerWeapon.FORE_MISSILE.ordinal();
            // With one saucer, the first four recorded texts are its weapon labels, in weapon
            // order.
            GuiGraphics.Text label = hud.texts.get(weapon);
            assertEquals(WEAPONS.get(weapon), label.text());
            assertEquals(destroyed ? 0x777777 : 0xFFFFFF, label.color(), label.text());
            // y 25 is the first bar's 12 plus 13; a destroyed weapon keeps only its EMPTY
            // background.
            assertEquals(destroyed ? List.of(EMPTY) : List.of(EMPTY, FULL), fillColours(hud, 25, 122 + weapon * 46),
                    label.text());
        }
    }

    /** The music with the saucer moved there, as SaucerBossMusicMixin routes getSituationalMusic through overrideMusic. */
    private static String musicWithSaucerAt(TestWorld world, FlyingSaucerBoss saucer, double y, double z) {
        saucer.m_6034_(0, y, z);
        // The tick lets the client see the new position before the music is asked for.
        world.tick(1);
        return SaucerBossMusicEvents.overrideMusic(world.client.hud().music()).toString();
    }

    @Test
    void theBossMusicPlaysWhileALiveSaucerIsWithin96Blocks() {
        TestWorld world = TestWorld.start(runDir);
        String boss = "mechafauna:music.flying_saucer_boss";
        String fallback = world.client.hud().music().toString();
        assertEquals("minecraft:music.game", fallback);

        FlyingSaucerBoss saucer = saucer(world, 0, 95);
        // The pairs bracket the 96-block limit: z 95 plays the boss music and z 96 does not.
        // Straight above, y 96 still plays it and y 96.5 does not.
        assertEquals(boss, musicWithSaucerAt(world, saucer, 10, 95));
        assertEquals(fallback, musicWithSaucerAt(world, saucer, 10, 96));
        assertEquals(boss, musicWithSaucerAt(world, saucer, 96, 0));
        assertEquals(fallback, musicWithSaucerAt(world, saucer, 96.5, 0));

        saucer.m_21153_(0F);
        // After m_21153_(0F) the saucer no longer counts as live, so even at z 20 the fallback
        // plays.
        assertEquals(fallback, musicWithSaucerAt(world, saucer, 10, 20));
    }
}
