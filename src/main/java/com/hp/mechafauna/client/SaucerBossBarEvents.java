/*
 * Draws a row of small per-weapon health bars under the boss bar of a flying saucer boss, on the
 * client only. For each boss bar event it finds the loaded FlyingSaucerBoss whose boss bar id
 * matches the event's id and ignores all other bars. It splits the 182-pixel width evenly among
 * the FlyingSaucerWeapon values and draws a half-scale label and a thin progress bar for each. It
 * then raises the event's increment so the next boss bar is pushed down to make room.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.FlyingSaucerWeapon;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mechafauna", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SaucerBossBarEvents {
    private static final int BAR_WIDTH = 182;
    private static final int GAP = 4;
    private static final int SMALL_BAR_HEIGHT = 3;
    private static final int SECTION_HEIGHT = 16;

    private SaucerBossBarEvents() {
    }

    @SubscribeEvent
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91073_ == null) {
            return;
        }

        UUID eventId = event.getBossEvent().m_18860_();
        FlyingSaucerBoss boss = null;
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity instanceof FlyingSaucerBoss candidate && candidate.getBossBarId().filter(eventId::equals).isPresent()) {
                boss = candidate;
                break;
            }
        }

        if (boss == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        FlyingSaucerWeapon[] weapons = FlyingSaucerWeapon.values();
        // Integer division truncates, so with three weapons each slot is (182 - 4*2) / 3 = 58
        // pixels, and the row can end a few pixels short of the full width.
        int weaponWidth = (BAR_WIDTH - GAP * (weapons.length - 1)) / weapons.length;
        int y = event.getY() + 7;

        for (FlyingSaucerWeapon weapon : weapons) {
            // values() returns weapons in ordinal order, so the ordinal works as the slot index
            // here.
            int x = event.getX() + weapon.ordinal() * (weaponWidth + GAP);
            float maxHealth = boss.getWeaponMaxHealth();
            // A non-positive maximum would divide by zero, so progress falls back to 0, and the
            // clamp keeps overhealed or negative values inside 0..1.
            float progress = maxHealth <= 0.0F ? 0.0F : Mth.m_14036_(boss.getWeaponHealth(weapon.ordinal()) / maxHealth, 0.0F, 1.0F);
            boolean destroyed = boss.isWeaponDestroyed(weapon.ordinal());
            Component label = Component.m_237115_("entity.mechafauna.flying_saucer_boss.part." + weapon.name().toLowerCase(Locale.ROOT));
            int labelColor = 0xFFFFFF;
            if (destroyed) {
                labelColor = 0x777777;
            }

            graphics.m_280168_().m_85836_();
            // The pose is moved to the slot's centre before scaling, so the label's half width,
            // measured at full size, is halved as well and the text stays centred.
            graphics.m_280168_().m_252880_(x + weaponWidth / 2.0F, y, 0.0F);
            graphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);
            graphics.m_280430_(minecraft.f_91062_, label, -minecraft.f_91062_.m_92852_(label) / 2, 0, labelColor);
            // Popping restores the pose so the half scale does not affect the bars or later
            // overlay drawing.
            graphics.m_280168_().m_85849_();

            int progressY = y + 6;
            // A black rectangle one pixel larger on every side forms the border, and the dark red
            // fill drawn over it marks lost health.
            graphics.m_280509_(x - 1, progressY - 1, x + weaponWidth + 1, progressY + SMALL_BAR_HEIGHT + 1, 0xFF000000);
            graphics.m_280509_(x, progressY, x + weaponWidth, progressY + SMALL_BAR_HEIGHT, 0xFF3A1010);
            if (!destroyed) {
                // Full health gives red 255, green 150 and blue 0x28, an orange tone; empty health
                // gives 230, 40, 0x28, a deep red.
                int red = (int) Mth.m_14179_(progress, 230.0F, 255.0F);
                int green = (int) Mth.m_14179_(progress, 40.0F, 150.0F);
                int color = 0xFF000000 | red << 16 | green << 8 | 0x28;
                graphics.m_280509_(x, progressY, x + Math.round(weaponWidth * progress), progressY + SMALL_BAR_HEIGHT, color);
            }
        }

        // Without this, the next vanilla boss bar would be drawn over the weapon row.
        event.setIncrement(event.getIncrement() + SECTION_HEIGHT);
    }
}
