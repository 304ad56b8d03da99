/*
 * Tests the held machine gun. Each volley fires nine MechProjectiles, one volley every two ticks
 * while the gun is used. Ten ticks of use cost 45 durability, and release starts a 10-tick
 * cooldown during which use fails. The first volley spreads between 5 and 10 degrees from its
 * centre and hurts a zombie 10 blocks ahead. Firing past 60 ticks sets targets alight, and a use
 * that runs to its limit leaves a cooldown of at least 199 ticks.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeavyMechMachineGunItemTest {
    @TempDir
    Path runDir;

    @Test
    void heldGunFiresVolleysOfNineAtTheAimPointThenCoolsDown() {
        TestWorld world = TestWorld.start(runDir);
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, 0, 0, 10);
        Item gun = ModItems.HEAVY_MECH_MACHINE_GUN.get();
        ItemStack stack = world.hold(gun);
        assertEquals(InteractionResult.CONSUME, world.use());
        // LinkedHashMap keeps first-seen order, so the first nine entries are the first volley;
        // putIfAbsent records each bullet's velocity only when it is first seen.
        Map<Integer, Vec3> bullets = new LinkedHashMap<>();
        for (int i = 0; i < 10; i++) {
            world.tick(1);
            world.all(MechProjectile.class).forEach(bullet -> bullets.putIfAbsent(bullet.m_19879_(), bullet.m_20184_()));
            // (i / 2 + 1) * 9 gives 9, 9, 18, 18, ..., 45 for i = 0 to 9, so volleys come on ticks
            // 1, 3, 5, 7 and 9.
            assertEquals((i / 2 + 1) * 9, bullets.size(), "volleys of nine every 2 ticks");
        }
        world.player.releaseUsingItem();
        // One point of durability per bullet: 5 volleys × 9 = 45.
        assertEquals(45, stack.getDamageValue());
        assertEquals(10, world.player.m_36335_().getRemaining(gun));
        // The 10-tick cooldown blocks an immediate new use.
        assertEquals(InteractionResult.FAIL, world.use());

        // The volley's pattern is symmetric about its aim: each bullet within 5 degrees (and 1.5 of jitter) per axis.
        Vec3 center = bullets.values().stream().limit(9).map(Vec3::m_82541_).reduce(Vec3.f_82478_, Vec3::m_82549_).m_82541_();
        double widest = bullets.values().stream().limit(9)
                .mapToDouble(velocity -> Math.toDegrees(Math.acos(velocity.m_82541_().m_82526_(center)))).max().orElseThrow();
        assertTrue(widest > 5.0 && widest < 10.0, "spread " + widest);
        // Twenty more ticks give the bullets time to reach the zombie 10 blocks away.
        world.tick(20);
        assertTrue(zombie.m_21223_() < 20.0F);
    }

    @Test
    void fireLongerThanSixtyTicksSetsTargetsAlightAndTheLimitCoolsDownFor200() {
        TestWorld world = TestWorld.start(runDir);
        Zombie early = world.spawnStill(EntityType.ZOMBIE, 0, 0, 3);
        Item gun = ModItems.HEAVY_MECH_MACHINE_GUN.get();
        world.hold(gun);
        world.use();
        // Up to 10 ticks for a close hit; a hit this early in the use must not ignite the zombie.
        world.tickUntil(10, () -> early.m_21223_() != 20.0F);
        assertTrue(early.m_21223_() < 20.0F && !early.isOnFire());
        early.m_146870_();
        // Advances until 136 (200 - 64) use ticks remain; the test treats this as 64 ticks of
        // firing, past the 60-tick mark, before the second zombie appears.
        world.tick(world.player.getUseItemRemainingTicks() - (200 - 64));
        Zombie late = world.spawnStill(EntityType.ZOMBIE, 0, 0, 3);
        world.tickUntil(20, late::isOnFire);
        assertTrue(late.isOnFire());

        // Keeps ticking without releasing until the use ends by itself at its limit.
        while (world.player.m_6117_()) {
            world.tick(1);
        }
        // At least 199 rather than exactly 200: a cooldown set during the player's tick has
        // already counted that tick down, as PrismCoreItemTest also notes.
        assertTrue(world.player.m_36335_().getRemaining(gun) >= 199);
    }
}
