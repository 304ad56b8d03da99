/*
 * Tests the wolf summon item. Used on a block, it spawns an owned RideableMechanicalWolf centred
 * on top of that block; used in the air, it spawns one at z 1.6. Another player cannot mount a
 * wolf, but the owner can ride one forward and jump on release of the jump key. The owner's attack
 * is refused, and sneaking while interacting takes the wolf back into the inventory as an item.
 * Where there is no space, nothing spawns and the item is kept.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.entity.RideableMechanicalWolf;
import com.hp.mechafauna.registry.ModItems;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechanicalWolfSummonItemTest {
    @TempDir
    Path runDir;

    @Test
    void summonedWolfCarriesJumpsAndIsRecalled() {
        TestWorld world = TestWorld.start(runDir);
        ItemStack summon = world.hold(ModItems.MECHANICAL_WOLF_SUMMON.get());
        // Two items so that both uses, on a block and in the air, can be made from one stack,
        // which ends empty.
        summon.setCount(2);
        // Using the top of the block at (2, -1, 3) spawns the wolf at the centre of the block
        // above: (2.5, 0, 3.5).
        assertEquals(InteractionResult.CONSUME, world.useOnTop(new BlockPos(2, -1, 3)));
        assertEquals(InteractionResult.CONSUME, world.use());
        assertEquals(0, summon.getCount());
        List<RideableMechanicalWolf> wolves = world.all(RideableMechanicalWolf.class);
        RideableMechanicalWolf wolf = wolves.get(0);
        assertEquals(new Vec3(2.5, 0, 3.5), wolf.m_20182_());
        assertEquals(1.6, wolves.get(1).m_20189_(), 1.0E-6);
        assertTrue(wolf.isOwnedBy(world.player) && wolves.get(1).isOwnedBy(world.player));

        Player other = FakePlayerFactory.get(world.level, new GameProfile(UUID.randomUUID(), "other"));
        other.interactOn(wolves.get(1), InteractionHand.MAIN_HAND);
        // The other player's interaction leaves it riding nothing, since the wolf is not theirs.
        assertNull(other.m_20202_());

        world.player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertSame(wolf, world.player.m_20202_());
        // Holding the forward key for 20 ticks carries the wolf beyond z 10.
        world.press(world.client.f_91066_.keyUp, 20);
        assertTrue(wolf.m_20189_() > 10, "carried forward to " + wolf.m_20189_());

        // The jump charges while the key is held for 15 ticks and the wolf stays at y 0; it leaves
        // the ground within 5 ticks of release.
        world.press(world.client.f_91066_.f_92089_, 15);
        assertEquals(0.0, wolf.m_20186_(), "no jump while the key is held");
        world.tickUntil(5, () -> wolf.m_20186_() >= 0.2);
        assertTrue(wolf.m_20186_() >= 0.2, "jumped on release");

        // The owner's damage attempt returns false and the wolf keeps its full 40.
        assertFalse(wolf.m_6469_(world.player.m_269291_().m_269075_(world.player), 10.0F));
        assertEquals(40.0F, wolf.m_21223_());

        // Sneaking changes the interaction from mounting to recall: the wolf is removed, the rider
        // is dismounted and a summon item goes back into the inventory.
        world.player.setShiftKeyDown(true);
        world.player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(wolf.m_213877_());
        assertNull(world.player.m_20202_());
        assertTrue(world.player.m_150109_().findSlot(new ItemStack(ModItems.MECHANICAL_WOLF_SUMMON.get())) >= 0);
    }

    @Test
    void noSpaceSpawnsNothingAndKeepsTheItem() {
        TestWorld world = TestWorld.start(runDir);
        ItemStack summon = world.hold(ModItems.MECHANICAL_WOLF_SUMMON.get());
        // The top of the block at y -5 is underground, so the wolf has no room; use fails and the
        // count stays at 1.
        assertEquals(InteractionResult.FAIL, world.useOnTop(new BlockPos(2, -5, 3)));
        assertEquals(1, summon.getCount());
        assertTrue(world.all(RideableMechanicalWolf.class).isEmpty());
    }
}
