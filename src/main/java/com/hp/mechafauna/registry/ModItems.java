/*
 * Declares the mod's items and its own creative tab through two Forge deferred registers, both
 * under the mechafauna namespace, and places those items into creative tabs. Each item field holds
 * a supplier that resolves only after registration has run. For that reason, the tab's contents
 * lambda and addSpawnEggsToCreativeTab call get() when tabs are built rather than at class load.
 * The custom tab lists all twenty items. The event handler spreads the same items over two vanilla
 * tabs, with the four armor pieces in one and the other sixteen in the other.
 */
package com.hp.mechafauna.registry;

import com.hp.mechafauna.item.FlyingSaucerLocatorItem;
import com.hp.mechafauna.item.HeavyMechMachineGunItem;
import com.hp.mechafauna.item.MechArmorItem;
import com.hp.mechafauna.item.MechanicalSpiderThrowableItem;
import com.hp.mechafauna.item.MechanicalWolfSummonItem;
import com.hp.mechafauna.item.PrismCoreItem;
import com.hp.mechafauna.item.ReinforcementCoreItem;
import com.hp.mechafauna.item.WeaponizedDroneItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    /**
     * Entries queued here become real items only once this register is attached to the mod event
     * bus. Until then, get() on any field below fails.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS,
            "mechafauna");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_,
            "mechafauna");

    public static final Supplier<? extends Item> MECHANICAL_SCRAP = ITEMS.register("mechanical_scrap",
            () -> new Item(new Item.Properties()));
    public static final Supplier<? extends Item> MECHANICAL_WOLF_SUMMON = ITEMS.register("mechanical_wolf_summon",
            MechanicalWolfSummonItem::new);
    public static final Supplier<? extends Item> WEAPONIZED_DRONE = ITEMS.register("weaponized_drone",
            WeaponizedDroneItem::new);
    public static final Supplier<? extends Item> MECHANICAL_SPIDER_THROWABLE = ITEMS.register("mechanical_spider_throwable",
            MechanicalSpiderThrowableItem::new);
    public static final Supplier<? extends Item> PRISM_CORE = ITEMS.register("prism_core", PrismCoreItem::new);
    public static final Supplier<? extends Item> HEAVY_MECH_MACHINE_GUN = ITEMS.register("heavy_mech_machine_gun",
            HeavyMechMachineGunItem::new);
    /**
     * Typed as Supplier<ReinforcementCoreItem> rather than a wildcard, so callers can reach that
     * class's own members without a cast. The armor fields below do the same with MechArmorItem.
     */
    public static final Supplier<ReinforcementCoreItem> REINFORCEMENT_CORE = ITEMS.register("reinforcement_core",
            ReinforcementCoreItem::new);
    public static final Supplier<? extends Item> FLYING_SAUCER_LOCATOR = ITEMS.register("flying_saucer_locator",
            FlyingSaucerLocatorItem::new);

    /**
     * Spawn eggs take the entity type from ModEntities as a supplier, so the entity need not be
     * registered before this item's factory runs. Every egg here passes the same value for both of
     * its colors.
     */
    public static final Supplier<? extends Item> MECHANICAL_WOLF_SPAWN_EGG = ITEMS.register("mechanical_wolf_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MECHANICAL_WOLF, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final Supplier<? extends Item> MECHANICAL_TANK_SPAWN_EGG = ITEMS.register("mechanical_tank_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MECHANICAL_TANK, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final Supplier<? extends Item> MECHANICAL_DRONE_SPAWN_EGG = ITEMS.register("mechanical_drone_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MECHANICAL_DRONE, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final Supplier<? extends Item> MECHANICAL_SPIDER_SPAWN_EGG = ITEMS.register("mechanical_spider_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.MECHANICAL_SPIDER, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final Supplier<? extends Item> HEAVY_MECH_SPAWN_EGG = ITEMS.register("heavy_mech_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.HEAVY_MECH, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final Supplier<? extends Item> FLAME_CRAWLER_SPAWN_EGG = ITEMS.register("flame_crawler_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FLAME_CRAWLER, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final Supplier<? extends Item> PRISM_SENTINEL_SPAWN_EGG = ITEMS.register("prism_sentinel_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.PRISM_SENTINEL, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));

    /**
     * One MechArmorItem per armor slot; the slot type passed in is the only thing that differs
     * between the four.
     */
    public static final Supplier<MechArmorItem> MECH_HELMET = ITEMS.register("mech_helmet",
            () -> new MechArmorItem(ArmorItem.Type.HELMET));
    public static final Supplier<MechArmorItem> MECH_CHESTPLATE = ITEMS.register("mech_chestplate",
            () -> new MechArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final Supplier<MechArmorItem> MECH_LEGGINGS = ITEMS.register("mech_leggings",
            () -> new MechArmorItem(ArmorItem.Type.LEGGINGS));
    public static final Supplier<MechArmorItem> MECH_BOOTS = ITEMS.register("mech_boots",
            () -> new MechArmorItem(ArmorItem.Type.BOOTS));

    /**
     * Declared after the armor fields but still listed with the other eggs in both tab listings,
     * because listing order comes from the add calls and not from field order.
     */
    public static final Supplier<? extends Item> FLYING_SAUCER_BOSS_SPAWN_EGG = ITEMS.register("flying_saucer_boss_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.FLYING_SAUCER_BOSS, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));

    /**
     * Registered as "main" in the mechafauna namespace. The title is a translation key, and the
     * icon is a supplier, so the wolf egg is looked up only when the icon is first needed.
     */
    public static final RegistryObject<CreativeModeTab> MECHAFAUNA_TAB = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.mechafauna.main"))
                    .m_257737_(() -> new ItemStack(MECHANICAL_WOLF_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries appear in the order added: the eight spawn eggs, then scrap and
                        // the seven tool items, then the four armor pieces, twenty in all.
                        output.m_246326_(MECHANICAL_WOLF_SPAWN_EGG.get());
                        output.m_246326_(MECHANICAL_TANK_SPAWN_EGG.get());
                        output.m_246326_(MECHANICAL_DRONE_SPAWN_EGG.get());
                        output.m_246326_(MECHANICAL_SPIDER_SPAWN_EGG.get());
                        output.m_246326_(HEAVY_MECH_SPAWN_EGG.get());
                        output.m_246326_(FLAME_CRAWLER_SPAWN_EGG.get());
                        output.m_246326_(PRISM_SENTINEL_SPAWN_EGG.get());
                        output.m_246326_(FLYING_SAUCER_BOSS_SPAWN_EGG.get());
                        output.m_246326_(MECHANICAL_SCRAP.get());
                        output.m_246326_(MECHANICAL_WOLF_SUMMON.get());
                        output.m_246326_(WEAPONIZED_DRONE.get());
                        output.m_246326_(MECHANICAL_SPIDER_THROWABLE.get());
                        output.m_246326_(PRISM_CORE.get());
                        output.m_246326_(HEAVY_MECH_MACHINE_GUN.get());
                        output.m_246326_(REINFORCEMENT_CORE.get());
                        output.m_246326_(FLYING_SAUCER_LOCATOR.get());
                        output.m_246326_(MECH_HELMET.get());
                        output.m_246326_(MECH_CHESTPLATE.get());
                        output.m_246326_(MECH_LEGGINGS.get());
                        output.m_246326_(MECH_BOOTS.get());
                    })
                    .m_257652_());

    /**
     * Private constructor; the class only holds static registry fields.
     */
    private ModItems() {
    }

    /**
     * Handler for Forge's creative-tab build event. It compares the tab key against two vanilla
     * tab keys and adds items only on a match, so every other tab passes through unchanged. The
     * two separate ifs never both run, since a key equals at most one of them.
     */
    public static void addSpawnEggsToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().equals(CreativeModeTabs.f_256731_)) {
            // Sixteen entries: all eggs and tool items, leaving out the armor, which goes to the
            // second tab below.
            event.m_246326_(MECHANICAL_WOLF_SPAWN_EGG.get());
            event.m_246326_(MECHANICAL_TANK_SPAWN_EGG.get());
            event.m_246326_(MECHANICAL_DRONE_SPAWN_EGG.get());
            event.m_246326_(MECHANICAL_SPIDER_SPAWN_EGG.get());
            event.m_246326_(HEAVY_MECH_SPAWN_EGG.get());
            event.m_246326_(FLAME_CRAWLER_SPAWN_EGG.get());
            event.m_246326_(PRISM_SENTINEL_SPAWN_EGG.get());
            event.m_246326_(FLYING_SAUCER_BOSS_SPAWN_EGG.get());
            event.m_246326_(MECHANICAL_SCRAP.get());
            event.m_246326_(MECHANICAL_WOLF_SUMMON.get());
            event.m_246326_(WEAPONIZED_DRONE.get());
            event.m_246326_(MECHANICAL_SPIDER_THROWABLE.get());
            event.m_246326_(PRISM_CORE.get());
            event.m_246326_(HEAVY_MECH_MACHINE_GUN.get());
            event.m_246326_(REINFORCEMENT_CORE.get());
            event.m_246326_(FLYING_SAUCER_LOCATOR.get());
        }

        if (event.getTabKey().equals(CreativeModeTabs.f_256797_)) {
            // The four armor pieces in slot order; the handler adds them to this tab only.
            event.m_246326_(MECH_HELMET.get());
            event.m_246326_(MECH_CHESTPLATE.get());
            event.m_246326_(MECH_LEGGINGS.get());
            event.m_246326_(MECH_BOOTS.get());
        }
    }
}
