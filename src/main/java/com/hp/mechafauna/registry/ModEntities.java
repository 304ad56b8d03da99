/*
 * Declares every entity type the mod adds through one deferred register, and attaches default
 * attributes to each living type when the attribute creation event fires. The builder lambdas run
 * only when the register processes them, so the entity constructors are referenced here but not
 * called while the class loads. In each builder, the string passed to m_20712_ equals the
 * namespace, a colon and the register key.
 */
package com.hp.mechafauna.registry;

import com.hp.mechafauna.entity.FlameCrawler;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismBeam;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.RideableMechanicalWolf;
import com.hp.mechafauna.entity.SaucerLaserStrike;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    /**
     * RegistryObject.get() on any field below succeeds only after this register has been
     * processed. Reading a type earlier fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.f_256939_, "mechafauna");

    /**
     * The rideable wolf is the only CREATURE here. The plain wolf below uses identical numeric
     * arguments (1.25, 1.2 and 10) but the MONSTER category.
     */
    public static final RegistryObject<EntityType<RideableMechanicalWolf>> RIDEABLE_MECHANICAL_WOLF = ENTITY_TYPES.register(
            "rideable_mechanical_wolf",
            () -> EntityType.Builder.m_20704_(RideableMechanicalWolf::new, MobCategory.CREATURE)
                    .m_20699_(1.25F, 1.2F)
                    .m_20702_(10)
                    .m_20712_("mechafauna:rideable_mechanical_wolf")
    );

    public static final RegistryObject<EntityType<MechanicalWolf>> MECHANICAL_WOLF = ENTITY_TYPES.register(
            "mechanical_wolf",
            () -> EntityType.Builder.m_20704_(MechanicalWolf::new, MobCategory.MONSTER)
                    .m_20699_(1.25F, 1.2F)
                    .m_20702_(10)
                    .m_20712_("mechafauna:mechanical_wolf")
    );

    public static final RegistryObject<EntityType<MechanicalTank>> MECHANICAL_TANK = ENTITY_TYPES.register(
            "mechanical_tank",
            () -> EntityType.Builder.m_20704_(MechanicalTank::new, MobCategory.MONSTER)
                    .m_20699_(3.4614F, 2.7403F)
                    .m_20702_(12)
                    .m_20712_("mechafauna:mechanical_tank")
    );

    /**
     * The mechanical and military drones share the same builder arguments, 2.4, 1.4 and 12. They
     * differ only in constructor and name.
     */
    public static final RegistryObject<EntityType<MechanicalDrone>> MECHANICAL_DRONE = ENTITY_TYPES.register(
            "mechanical_drone",
            () -> EntityType.Builder.m_20704_(MechanicalDrone::new, MobCategory.MONSTER)
                    .m_20699_(2.4F, 1.4F)
                    .m_20702_(12)
                    .m_20712_("mechafauna:mechanical_drone")
    );

    public static final RegistryObject<EntityType<MilitaryDrone>> MILITARY_DRONE = ENTITY_TYPES.register(
            "military_drone",
            () -> EntityType.Builder.m_20704_(MilitaryDrone::new, MobCategory.MONSTER)
                    .m_20699_(2.4F, 1.4F)
                    .m_20702_(12)
                    .m_20712_("mechafauna:military_drone")
    );

    public static final RegistryObject<EntityType<MechanicalSpider>> MECHANICAL_SPIDER = ENTITY_TYPES.register(
            "mechanical_spider",
            () -> EntityType.Builder.m_20704_(MechanicalSpider::new, MobCategory.MONSTER)
                    .m_20699_(1.35F, 0.9F)
                    .m_20702_(10)
                    .m_20712_("mechafauna:mechanical_spider")
    );

    /**
     * HeavyMech passes 16 to m_20702_, the highest among the living types apart from the boss's
     * 32. The others pass 10 or 12.
     */
    public static final RegistryObject<EntityType<HeavyMech>> HEAVY_MECH = ENTITY_TYPES.register(
            "heavy_mech",
            () -> EntityType.Builder.m_20704_(HeavyMech::new, MobCategory.MONSTER)
                    .m_20699_(2.0F, 3.5F)
                    .m_20702_(16)
                    .m_20712_("mechafauna:heavy_mech")
    );

    public static final RegistryObject<EntityType<FlameCrawler>> FLAME_CRAWLER = ENTITY_TYPES.register(
            "flame_crawler",
            () -> EntityType.Builder.m_20704_(FlameCrawler::new, MobCategory.MONSTER)
                    .m_20699_(3.1F, 1.8F)
                    .m_20702_(12)
                    .m_20712_("mechafauna:flame_crawler")
    );

    public static final RegistryObject<EntityType<PrismSentinel>> PRISM_SENTINEL = ENTITY_TYPES.register(
            "prism_sentinel",
            () -> EntityType.Builder.m_20704_(PrismSentinel::new, MobCategory.MONSTER)
                    .m_20699_(1.45F, 1.55F)
                    .m_20702_(12)
                    .m_20712_("mechafauna:prism_sentinel")
    );

    public static final RegistryObject<EntityType<FlyingSaucerBoss>> FLYING_SAUCER_BOSS = ENTITY_TYPES.register(
            "flying_saucer_boss",
            () -> EntityType.Builder.m_20704_(FlyingSaucerBoss::new, MobCategory.MONSTER)
                    .m_20699_(10.4F, 5.6F)
                    .m_20702_(32)
                    .m_20717_(1)
                    .m_20712_("mechafauna:flying_saucer_boss")
    );

    /**
     * The laser strike, projectile and beam use MobCategory.MISC. They are the three types left
     * out of registerAttributes.
     */
    public static final RegistryObject<EntityType<SaucerLaserStrike>> SAUCER_LASER_STRIKE = ENTITY_TYPES.register(
            "saucer_laser_strike",
            () -> EntityType.Builder.m_20704_(SaucerLaserStrike::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20716_()
                    .m_20712_("mechafauna:saucer_laser_strike")
    );

    public static final RegistryObject<EntityType<MechProjectile>> MECH_PROJECTILE = ENTITY_TYPES.register(
            "mech_projectile",
            () -> EntityType.Builder.<MechProjectile>m_20704_(MechProjectile::new, MobCategory.MISC)
                    .m_20699_(0.28F, 0.28F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("mechafauna:mech_projectile")
    );

    /**
     * The prism beam calls both m_20716_ and m_20698_ before its sizes. The laser strike calls
     * only m_20716_, and it calls it after them.
     */
    public static final RegistryObject<EntityType<PrismBeam>> PRISM_BEAM = ENTITY_TYPES.register(
            "prism_beam",
            () -> EntityType.Builder.m_20704_(PrismBeam::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20698_()
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("mechafauna:prism_beam")
    );

    /**
     * The private constructor keeps this a holder of static fields that is never instantiated.
     */
    private ModEntities() {
    }

    /**
     * Each entry pairs a registered type with the builder from that class's createAttributes,
     * finished by m_22265_. The .get() calls need the types already registered. A living type
     * added above but not listed here gets no attribute map from this method.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(RIDEABLE_MECHANICAL_WOLF.get(), RideableMechanicalWolf.createAttributes().m_22265_());
        event.put(MECHANICAL_WOLF.get(), MechanicalWolf.createAttributes().m_22265_());
        event.put(MECHANICAL_TANK.get(), MechanicalTank.createAttributes().m_22265_());
        event.put(MECHANICAL_DRONE.get(), MechanicalDrone.createAttributes().m_22265_());
        event.put(MILITARY_DRONE.get(), MilitaryDrone.createAttributes().m_22265_());
        event.put(MECHANICAL_SPIDER.get(), MechanicalSpider.createAttributes().m_22265_());
        event.put(HEAVY_MECH.get(), HeavyMech.createAttributes().m_22265_());
        event.put(FLAME_CRAWLER.get(), FlameCrawler.createAttributes().m_22265_());
        event.put(PRISM_SENTINEL.get(), PrismSentinel.createAttributes().m_22265_());
        event.put(FLYING_SAUCER_BOSS.get(), FlyingSaucerBoss.createAttributes().m_22265_());
    }
}
