/*
 * Turns worn mech armor into summons. Each of the four mech pieces the player wears triggers its
 * own summon: a drone, a laser strike, a pair of spiders or a pair of prism sentinels. Each piece
 * has its own item cooldown, and an upgrade on the stack can halve it. A cooldown only starts when
 * the summon actually put an entity into the world, so a failed summon costs nothing. The paired
 * summons share one helper that places the two mobs on either side of the player.
 */
package com.hp.mechafauna.item;

import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.SaucerLaserStrike;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FireSupport {
    /**
     * All three values are in ticks; at the game's 20 ticks per second, 400 ticks is 20 seconds
     * and 200 is 10.
     */
    public static final int COOLDOWN_TICKS = 400;
    public static final int CHEST_COOLDOWN_TICKS = 200;
    public static final int DURATION_TICKS = 400;

    private FireSupport() {}

    public static void activate(final ServerPlayer player) {
        final ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        final ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        final ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        final ItemStack boots = player.m_6844_(EquipmentSlot.FEET);

        // Each worn mech armor piece triggers its own support ability
        if (helmet.m_150930_(ModItems.MECH_HELMET.get()))
            tryActivate(player, ModItems.MECH_HELMET.get(),
                    cooldown(helmet, COOLDOWN_TICKS), () -> summonDrone(player));
        if (chest.m_150930_(ModItems.MECH_CHESTPLATE.get()))
            tryActivate(player, ModItems.MECH_CHESTPLATE.get(),
                    cooldown(chest, CHEST_COOLDOWN_TICKS), () -> summonLaser(player));
        if (legs.m_150930_(ModItems.MECH_LEGGINGS.get()))
            tryActivate(player, ModItems.MECH_LEGGINGS.get(),
                    cooldown(legs, COOLDOWN_TICKS), () -> summonSpiders(player));
        if (boots.m_150930_(ModItems.MECH_BOOTS.get()))
            tryActivate(player, ModItems.MECH_BOOTS.get(),
                    cooldown(boots, COOLDOWN_TICKS), () -> summonPrisms(player));
    }

    /**
     * The upgrade halves the cooldown with integer division, so 400 becomes 200 and the
     * chestplate's 200 becomes 100.
     */
    private static int cooldown(final ItemStack armorStack, final int baseCooldown) {
        return ReinforcementCoreItem.hasArmorCooldownUpgrade(armorStack) ? baseCooldown / 2 : baseCooldown;
    }

    /**
     * Returns early while the item's cooldown is running. The cooldown starts only when the action
     * reports success.
     */
    private static void tryActivate(
            final ServerPlayer player,
            final Item item,
            final int cooldown,
            final BooleanSupplier action) {
        if (player.m_36335_().m_41519_(item)) return;
        if (action.getAsBoolean()) player.m_36335_().m_41524_(item, cooldown);
    }

    /**
     * The drone appears 2.5 blocks ahead along the horizontal parts of the look vector and 1.2
     * blocks above the player's feet. Its owner and life limit are set before it is added, and the
     * add result becomes the success flag.
     */
    private static boolean summonDrone(final ServerPlayer player) {
        final ServerLevel level = player.m_284548_();
        final MilitaryDrone drone =
                ModEntities.MILITARY_DRONE.get().m_20615_(level);
        // The entity type can give back null, which counts as failure, so no cooldown starts.
        if (drone == null) return false;
        final Vec3 look = player.m_20154_();
        drone.setOwner(player);
        drone.limitLife(DURATION_TICKS);
        drone.m_7678_(
                player.m_20185_() + look.f_82479_ * 2.5,
                player.m_20186_() + 1.2,
                player.m_20189_() + look.f_82481_ * 2.5,
                player.m_146908_(), 0f);
        return level.m_7967_(drone);
    }

    private static boolean summonLaser(final ServerPlayer player) {
        final ServerLevel level = player.m_284548_();
        final SaucerLaserStrike laser =
                ModEntities.SAUCER_LASER_STRIKE.get().m_20615_(level);
        if (laser == null) return false;
        laser.placeAt(player);
        return level.m_7967_(laser);
    }

    /**
     * Spiders spawn at foot height; both get the player's UUID and the same life limit. The side
     * sign is not used here.
     */
    private static boolean summonSpiders(final ServerPlayer player) {
        return summonPair(player,
                ModEntities.MECHANICAL_SPIDER.get().m_20615_(player.m_284548_()),
                0.0,
                (spider, sign) -> {
                    spider.setSummonerUUID(player.m_20148_());
                    spider.limitLife(DURATION_TICKS);
                });
    }

    /**
     * Prisms spawn 1.6 blocks higher than spiders and are tied to the player through
     * assignSupport.
     */
    private static boolean summonPrisms(final ServerPlayer player) {
        return summonPair(player,
                ModEntities.PRISM_SENTINEL.get().m_20615_(player.m_284548_()),
                1.6,
                (prism, sign) -> prism.assignSupport(player, DURATION_TICKS));
    }

    /**
     * The caller creates the first mob, and the second is a new instance of the same entity type.
     * Index 0 goes 1.6 blocks to one side and index 1 goes 1.6 blocks to the other. The result is
     * true if at least one of the two was added to the level.
     */
    private static <T extends Mob> boolean summonPair(
            final ServerPlayer player,
            final T first,
            final double height,
            final PairSetup<T> setup) {
        // When the first instance is null, no second one is attempted.
        if (first == null) return false;
        final Vec3 side = sideOf(player);
        boolean spawned = false;
        for (int index = 0; index < 2; index++) {
            final T mob = index == 0 ? first : copyType(player, first);
            // A second mob that fails to create is skipped, so the first can still count as
            // success.
            if (mob == null) continue;
            final double sign = index == 0 ? 1.0 : -1.0;
            setup.prepare(mob, sign);
            mob.m_7678_(
                    player.m_20185_() + side.f_82479_ * 1.6 * sign,
                    player.m_20186_() + height,
                    player.m_20189_() + side.f_82481_ * 1.6 * sign,
                    player.m_146908_(), 0f);
            spawned |= player.m_284548_().m_7967_(mob);
        }
        return spawned;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Mob> T copyType(final ServerPlayer player, final T sample) {
        return (T) sample.m_6095_().m_20615_(player.m_284548_());
    }

    /**
     * Rotates the look vector a quarter turn in the horizontal plane, mapping (x, z) to (−z, x).
     * Looking along +z (0,0,1) gives the side vector (−1,0,0).
     */
    private static Vec3 sideOf(final ServerPlayer player) {
        final Vec3 look = player.m_20154_();
        final Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // When the player looks almost straight up or down, the horizontal part is near zero and
        // cannot be normalized, so the +x axis is used instead.
        if (side.m_82556_() < 1.0E-4) return new Vec3(1, 0, 0);
        return side.m_82541_();
    }

    @FunctionalInterface
    private interface PairSetup<T extends Mob> {
        void prepare(T mob, double sideSign);
    }
}
