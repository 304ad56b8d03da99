/*
 * Renders entities and items through the client and checks what is drawn. client.render returns
 * render type names mapped to vertex counts. bone reads a named GeoBone from the GeckoLib model of
 * a type's registered renderer, so its state reflects the last render call. GeckoLib mobs must
 * draw only their own texture under entity_cutout_no_cull with a count of 0. The laser strike,
 * prism beam, tracer, sentinel laser and dying saucer must emit vertices. Further tests cover tank
 * aiming, hidden bones of a destroyed saucer weapon, and the item renderers for mech armour and
 * the machine gun.
 */
package com.hp.mechafauna.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.client.renderer.HeavyMechMachineGunRenderer;
import com.hp.mechafauna.client.renderer.MechArmorRenderer;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.FlyingSaucerWeapon;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.PrismBeam;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

class RenderersTest {
    /**
     * Render type names used as map keys: GLOW for the laser strike and the dying saucer,
     * PRISM_LASER for the prism beam and the sentinel's laser.
     */
    private static final String GLOW = "mechafauna_saucer_laser";
    private static final String PRISM_LASER = "mechafauna_prism_beam";

    @TempDir
    Path runDir;

    private static Map<String, Integer> render(TestWorld world, Entity entity) {
        return world.client.render(entity.m_19879_());
    }

    private static GeoBone bone(TestWorld world, EntityType<?> type, String name) {
        // The renderer is cast to GeoRenderer; orElseThrow fails the test if the model has no bone
        // of that name.
        GeoModel<?> model = ((GeoRenderer<?>) world.client.renderers.get(type)).getGeoModel();
        return model.getBone(name).orElseThrow();
    }

    @Test
    void everyEntityTypeRendersThroughItsRegisteredRendererAndTheModsOwnDrawingEmitsVertices() {
        TestWorld world = TestWorld.start(runDir);
        Map<EntityType<?>, Class<?>> renderers = Map.ofEntries(
                Map.entry(ModEntities.MECHANICAL_WOLF.get(), MechRenderer.class),
                Map.entry(ModEntities.RIDEABLE_MECHANICAL_WOLF.get(), RideableMechanicalWolfRenderer.class),
                Map.entry(ModEntities.MECHANICAL_TANK.get(), MechRenderer.class),
                Map.entry(ModEntities.MECHANICAL_DRONE.get(), MechRenderer.class),
                Map.entry(ModEntities.MILITARY_DRONE.get(), MechRenderer.class),
                Map.entry(ModEntities.MECHANICAL_SPIDER.get(), MechRenderer.class),
                Map.entry(ModEntities.HEAVY_MECH.get(), MechRenderer.class),
                Map.entry(ModEntities.FLAME_CRAWLER.get(), FlameCrawlerRenderer.class),
                Map.entry(ModEntities.PRISM_SENTINEL.get(), PrismSentinelRenderer.class),
                Map.entry(ModEntities.FLYING_SAUCER_BOSS.get(), FlyingSaucerRenderer.class),
                Map.entry(ModEntities.SAUCER_LASER_STRIKE.get(), SaucerLaserStrikeRenderer.class),
                Map.entry(ModEntities.MECH_PROJECTILE.get(), MechProjectileRenderer.class),
                Map.entry(ModEntities.PRISM_BEAM.get(), PrismBeamRenderer.class));
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE.entrySet().stream()
                .filter(entry -> entry.getKey().m_135827_().equals("mechafauna")).map(Map.Entry::getValue).toList()) {
            // Each type in the mod's namespace must have a renderer of the class listed for it;
            // the type name labels a failure.
            assertInstanceOf(renderers.get(type), world.client.renderers.get(type), type.toString());
        }

        // Each GeckoLib mob draws the model its renderer was built with
        Map<Entity, String> models = new LinkedHashMap<>();
        // x += 8 runs before each spawn, so the eight mobs stand at x = -32, -24, ... up to 24, 8
        // apart along z = 30.
        int x = -40;
        for (String name : List.of("mechanical_wolf", "mechanical_tank", "mechanical_drone", "military_drone",
                "mechanical_spider", "heavy_mech", "flame_crawler", "prism_sentinel")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation("mechafauna", name));
            models.put(world.spawn(type, x += 8, 0, 30), name);
        }
        // The rideable wolf is expected to draw the mechanical_wolf texture.
        models.put(world.spawn(ModEntities.RIDEABLE_MECHANICAL_WOLF.get(), 30, 0, 30), "mechanical_wolf");
        FlyingSaucerBoss saucer = world.spawnStill(ModEntities.FLYING_SAUCER_BOSS.get(), 0, 10, -30);
        models.put(saucer, "flying_saucer_boss");

        // The mod's own drawing: a laser strike, a prism beam and a laser tracer
        Entity strike = world.spawn(ModEntities.SAUCER_LASER_STRIKE.get(), 3, 0, 3);
        PrismBeam beam = ModEntities.PRISM_BEAM.get().m_20615_(world.level);
        beam.configure(world.player, new Vec3(0, 1.5, 0), 90, 0, 10);
        world.level.m_7967_(beam);
        MechProjectile tracer = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), world.level, world.player, false, true, 1F);
        tracer.m_6034_(0, 2, 0);
        tracer.m_6686_(-1, 0, 0, 1F, 0F);
        world.level.m_7967_(tracer);
        // One tick runs before any render call, so every render below sees the state after that
        // tick.
        world.tick(1);

        // Each mob's map must hold exactly one entry, its own texture's render type with a count
        // of 0, and nothing else.
        models.forEach((entity, name) -> assertEquals(
                Map.of("entity_cutout_no_cull[mechafauna:textures/entity/" + name + ".png]", 0), render(world, entity), name));
        assertTrue(render(world, strike).get(GLOW) > 0);
        assertTrue(render(world, beam).get(PRISM_LASER) > 0);
        assertTrue(render(world, tracer).get(RenderType.m_269166_().name()) > 0);

        // The dying saucer draws its explosion
        saucer.m_21153_(0F);
        world.tick(2);
        // After m_21153_(0F) and two more ticks the saucer's map gains GLOW vertices, which its
        // first render did not need.
        assertTrue(render(world, saucer).get(GLOW) > 0);
    }

    @Test
    void thePrismSentinelDrawsItsLaserWhileItChargesAndFires() {
        TestWorld world = TestWorld.start(runDir);
        PrismSentinel sentinel = world.spawnStill(ModEntities.PRISM_SENTINEL.get(), 10, 0, 0);
        world.tick(1);
        // Spawned still, the sentinel has no PRISM_LASER entry, so get returns null.
        assertEquals(null, render(world, sentinel).get(PRISM_LASER));
        sentinel.m_21557_(false);
        // AI is back on and tickUntil allows up to 200 ticks. Its result is ignored, and the
        // assertion after it catches a timeout.
        world.tickUntil(200, sentinel::isPerformingAction);
        assertTrue(render(world, sentinel).get(PRISM_LASER) > 0);
        world.tickUntil(200, sentinel::isLaserFiring);
        assertTrue(render(world, sentinel).get(PRISM_LASER) > 0);
    }

    @Test
    void theTankAimsItsTurretAndCannonAtItsTarget() {
        TestWorld world = TestWorld.start(runDir);
        MechanicalTank tank = world.spawnStill(ModEntities.MECHANICAL_TANK.get(), 10, 0, 0);
        world.tick(1);
        render(world, tank);
        // Before any target both bones sit at 0 within 1E-6.
        assertEquals(0F, bone(world, tank.m_6095_(), "turret").getRotY(), 1E-6);
        assertEquals(0F, bone(world, tank.m_6095_(), "cannon_pitch").getRotX(), 1E-6);

        // The player to the west, level with the tank: the turret turns there, the cannon stays level
        tank.m_6710_(world.player);
        world.tick(1);
        render(world, tank);
        // f_20883_ is read from the client level's entity with the tank's id, not from the server
        // tank.
        float bodyYaw = ((LivingEntity) world.client.f_91073_.m_6815_(tank.m_19879_())).f_20883_;
        float turretYaw = bone(world, tank.m_6095_(), "turret").getRotY();
        assertEquals(90.0, bodyYaw - Math.toDegrees(turretYaw), 2.0);
        assertEquals(0.0, bone(world, tank.m_6095_(), "cannon_pitch").getRotX(), 0.05);

        // High above: the cannon pitches up
        world.player.m_6034_(10, 12, -3);
        world.tick(1);
        render(world, tank);
        assertTrue(bone(world, tank.m_6095_(), "cannon_pitch").getRotX() > 1.0F);
    }

    @Test
    void aDestroyedSaucerWeaponHidesItsBones() {
        TestWorld world = TestWorld.start(runDir);
        FlyingSaucerBoss saucer = world.spawnStill(ModEntities.FLYING_SAUCER_BOSS.get(), 0, 10, -30);
        world.tick(1);
        render(world, saucer);
        for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            assertFalse(bone(world, saucer.m_6095_(), weapon.yawBone()).isHidden());
        }

        // Parts are indexed one past the weapon's ordinal, so PORT_GATLING's part is 1 + its
        // ordinal; 10000 generic damage is applied to it.
        saucer.getParts()[1 + FlyingSaucerWeapon.PORT_GATLING.ordinal()].m_6469_(world.level.damageSources().generic(), 10000F);
        world.tick(1);
        render(world, saucer);
        for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            GeoBone yaw = bone(world, saucer.m_6095_(), weapon.yawBone());
            boolean destroyed = weapon == FlyingSaucerWeapon.PORT_GATLING;
            // Only the destroyed weapon's yaw bone is hidden and hides its children; every other
            // weapon stays visible.
            assertEquals(destroyed, yaw.isHidden(), weapon.name());
            assertEquals(destroyed, yaw.isHidingChildren(), weapon.name());
        }
    }

    @Test
    void mechArmourAndTheMachineGunGetTheirGeckoLibRenderersThroughInitializeClient() {
        TestWorld world = TestWorld.start(runDir);
        ItemStack helmet = new ItemStack(ModItems.MECH_HELMET.get());
        // The item renderers are checked through IClientItemExtensions before anything is
        // rendered.
        assertInstanceOf(HeavyMechMachineGunRenderer.class,
                IClientItemExtensions.of(ModItems.HEAVY_MECH_MACHINE_GUN.get()).getCustomRenderer());
        assertInstanceOf(MechArmorRenderer.class, IClientItemExtensions.of(helmet.m_41720_())
                .getHumanoidArmorModel(world.player, helmet, EquipmentSlot.HEAD, new HumanoidModel<>()));

        // Rendering the player draws the held gun and the worn armour through them
        world.hold(ModItems.HEAVY_MECH_MACHINE_GUN.get());
        world.player.setItemSlot(EquipmentSlot.HEAD, helmet);
        world.tick(1);
        // Rendering the player yields exactly two entries, the gun's item texture and the armour
        // texture, each with a count of 0.
        assertEquals(Map.of("entity_cutout_no_cull[mechafauna:textures/item/heavy_mech_machine_gun.png]", 0,
                "entity_cutout_no_cull[mechafauna:textures/armor/mech_armor.png]", 0), render(world, world.player));
    }
}
