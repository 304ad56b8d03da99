/*
 * Tests the fire support key with mech armour. One press with all four pieces worn spawns one
 * drone, one laser strike, two spiders and two sentinels, each tied to the player. It also starts
 * a cooldown on every worn piece: 200 ticks for the chestplate and 400 for the others. A second
 * press during those cooldowns adds no mob or strike. A helmet upgraded with the reinforcement
 * core cools down in 200 ticks instead of 400.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.client.ModKeyMappings;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.SaucerLaserStrike;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.ItemCooldowns;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FireSupportTest {
    @TempDir
    Path runDir;

    /**
     * Sets all four armour slots together; passing ItemStack.EMPTY leaves a slot bare, so only the
     * pieces given take part in a press.
     */
    private static void wear(TestWorld world, ItemStack helmet, ItemStack chest, ItemStack legs, ItemStack boots) {
        world.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        world.player.setItemSlot(EquipmentSlot.CHEST, chest);
        world.player.setItemSlot(EquipmentSlot.LEGS, legs);
        world.player.setItemSlot(EquipmentSlot.FEET, boots);
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    @Test
    void fireSupportKeyCallsEachWornPiecesSupportOncePerCooldown() {
        TestWorld world = TestWorld.start(runDir);
        wear(world, stack(ModItems.MECH_HELMET.get()), stack(ModItems.MECH_CHESTPLATE.get()),
                stack(ModItems.MECH_LEGGINGS.get()), stack(ModItems.MECH_BOOTS.get()));
        // A one-tick press is enough to trigger every worn piece's support.
        world.press(ModKeyMappings.FIRE_SUPPORT, 1);

        List<MilitaryDrone> drones = world.all(MilitaryDrone.class);
        List<MechanicalSpider> spiders = world.all(MechanicalSpider.class);
        List<PrismSentinel> sentinels = world.all(PrismSentinel.class);
        assertEquals(1, drones.size());
        assertTrue(drones.get(0).isOwnedBy(world.player));
        assertEquals(1, world.all(SaucerLaserStrike.class).size());
        assertEquals(2, spiders.size());
        // Spiders are checked against the player's m_20148_ value, sentinels against
        // getSupportOwner, and the drone through isOwnedBy.
        assertTrue(spiders.stream().allMatch(spider -> spider.isSummonedBy(world.player.m_20148_())));
        assertEquals(2, sentinels.size());
        assertTrue(sentinels.stream().allMatch(sentinel -> world.player.m_20148_().equals(sentinel.getSupportOwner())));
        ItemCooldowns cooldowns = world.player.m_36335_();
        // The order is helmet, chestplate, leggings, boots; the chestplate's 200 is half the
        // others' 400.
        assertEquals(List.of(400, 200, 400, 400), List.of(cooldowns.getRemaining(ModItems.MECH_HELMET.get()),
                cooldowns.getRemaining(ModItems.MECH_CHESTPLATE.get()), cooldowns.getRemaining(ModItems.MECH_LEGGINGS.get()),
                cooldowns.getRemaining(ModItems.MECH_BOOTS.get())));

        // spawn, unlike spawnStill, lets the zombie move; the spiders get up to 100 ticks to pick
        // it as their m_5448_.
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0, 0, 6);
        world.tickUntil(100, () -> spiders.get(0).m_5448_() == zombie);
        assertSame(zombie, spiders.get(0).m_5448_(), "the spiders fight monsters");
        // lastId is the largest m_19879_ among current entities; anything the second press added
        // would have to exceed it.
        int lastId = world.level.getEntitiesList().stream().mapToInt(Entity::m_19879_).max().orElseThrow();
        world.press(ModKeyMappings.FIRE_SUPPORT, 1);
        // Only mobs and laser strikes are counted, the kinds the supports spawned above, so other
        // entities from the fight do not affect the check.
        assertTrue(world.level.getEntitiesList().stream().noneMatch(entity -> entity.m_19879_() > lastId
                && (entity instanceof Mob || entity instanceof SaucerLaserStrike)), "nothing during the cooldown");
    }

    @Test
    void anUpgradedPieceCoolsDownInHalfTheTime() {
        TestWorld world = TestWorld.start(runDir);
        // Uses the anvil helper shared from ReinforcementCoreItemTest to get an upgraded helmet.
        ItemStack helmet = ReinforcementCoreItemTest.anvil(world, stack(ModItems.MECH_HELMET.get()), ModItems.REINFORCEMENT_CORE.get());
        // With only the helmet worn, the press starts no other piece's cooldown.
        wear(world, helmet, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
        world.press(ModKeyMappings.FIRE_SUPPORT, 1);
        // 200, where the plain helmet got 400 in the test above.
        assertEquals(200, world.player.m_36335_().getRemaining(ModItems.MECH_HELMET.get()));
    }
}
