/*
 * Tests reinforcement-core upgrades made through Forge's AnvilUpdateEvent. Mech armour gets the
 * half fire support cooldown upgrade and the machine gun gets stronger bullets, each shown as a
 * tooltip line. All nine reinforced bullets of one volley land on a single zombie despite its hurt
 * cooldown. The anvil gives no output for an already upgraded piece, for the prism core, or when
 * the right-hand item is not the core.
 */
package com.hp.mechafauna.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReinforcementCoreItemTest {
    @TempDir
    Path runDir;

    /**
     * Posts the event with an empty name and a cost of 0 and returns whatever output the handlers
     * set; an empty output means no upgrade. FireSupportTest also uses this helper.
     */
    static ItemStack anvil(TestWorld world, ItemStack left, Item right) {
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, new ItemStack(right), "", 0, world.player);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getOutput();
    }

    /**
     * Builds the item's tooltip with the NORMAL flag and returns each line as a plain string, so
     * lines can be matched as text.
     */
    private static List<String> tooltip(TestWorld world, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, world.level, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void coreUpgradesArmourAndGunWhoseReinforcedBulletsIgnoreTheHurtCooldown() {
        TestWorld world = TestWorld.start(runDir);
        ItemStack helmet = anvil(world, new ItemStack(ModItems.MECH_HELMET.get()), ModItems.REINFORCEMENT_CORE.get());
        assertTrue(ReinforcementCoreItem.hasArmorCooldownUpgrade(helmet));
        assertTrue(tooltip(world, helmet).contains("Reinforced: half fire support cooldown"));

        ItemStack gun = anvil(world, new ItemStack(ModItems.HEAVY_MECH_MACHINE_GUN.get()), ModItems.REINFORCEMENT_CORE.get());
        assertTrue(ReinforcementCoreItem.hasBulletDamageUpgrade(gun));
        assertTrue(tooltip(world, gun).contains("Reinforced: stronger bullets"));

        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, 0, 0, 6);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        // One tick of use fires a single volley of nine; releasing right after stops any second
        // volley.
        world.use();
        world.tick(1);
        world.player.releaseUsingItem();
        // Fifteen ticks let the bullets cross the 6 blocks to the zombie.
        world.tick(15);
        // All nine bullets land, each 1 damage less the zombie's 2 armour points (6%).
        assertEquals(20.0F - 9 * 0.94F, zombie.m_21223_(), 1.0E-3);
    }

    @Test
    void anvilGivesNothingForUpgradedOrOtherItems() {
        TestWorld world = TestWorld.start(runDir);
        Item core = ModItems.REINFORCEMENT_CORE.get();
        ItemStack boots = anvil(world, new ItemStack(ModItems.MECH_BOOTS.get()), core);
        // The first anvil use upgraded the boots, so a second core gives an empty output.
        assertTrue(anvil(world, boots, core).m_41619_());
        // Likewise, a gun that has been upgraded once gets nothing from a second core.
        assertTrue(anvil(world, anvil(world, new ItemStack(ModItems.HEAVY_MECH_MACHINE_GUN.get()), core), core).m_41619_());
        assertTrue(anvil(world, new ItemStack(ModItems.PRISM_CORE.get()), core).m_41619_());
        // The prism core on the right is not the reinforcement core, so the boots get no output.
        assertTrue(anvil(world, new ItemStack(ModItems.MECH_BOOTS.get()), ModItems.PRISM_CORE.get()).m_41619_());
    }
}
