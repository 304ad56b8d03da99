/*
 * Checks the saucer boss in play: the locator item summoning it, health and weapon shares read
 * from the server config file, and parts that entity queries and projectiles reach. It also checks
 * the firing schedule of the gatlings and missile cells, the charged laser and its waves, and the
 * boss bar and death sequence on server and client. Most tests go through start for a fresh world
 * with a player that is hard to kill, and through tickHeld, which pins the player at the origin
 * after each tick. tickUntil fails with its bound when it runs out.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlyingSaucerBossTest {
    @TempDir
    Path runDir;

    private TestWorld world;

    /** The player at 0 0 0 with health to spare, the boss where it is put (no target: it does not fly). */
    private FlyingSaucerBoss start(double x, double y, double z) {
        world = TestWorld.start(runDir);
        // Health and its attribute both go to a million, so boss fire never kills the player
        // during a test.
        world.player.m_21051_(Attributes.f_22276_).m_22100_(1.0E6D);
        world.player.m_21153_(1.0E6F);
        return world.spawn(ModEntities.FLYING_SAUCER_BOSS.get(), x, y, z);
    }

    /** Ticks once, then puts the player back at 0 0 0 at rest (explosions push it). */
    private void tickHeld() {
        world.tick(1);
        world.player.m_6034_(0.0D, 0.0D, 0.0D);
        world.player.m_20256_(Vec3.f_82478_);
    }

    /** Magic damage: the body multiplier applies, armour does not. */
    private void hit(FlyingSaucerBoss boss, float amount) {
        boss.m_6469_(world.level.damageSources().m_269425_(), amount);
    }

    private void tickUntil(int bound, BooleanSupplier done) {
        for (int i = 0; i < bound && !done.getAsBoolean(); i++) {
            tickHeld();
        }
        assertTrue(done.getAsBoolean(), "not within " + bound + " ticks");
    }

    @Test
    void theLocatorSummonsTheBossAheadAndAboveFacingAndTargetingThePlayer() {
        world = TestWorld.start(runDir);
        ItemStack locator = world.hold(ModItems.FLYING_SAUCER_LOCATOR.get());
        // Using the locator returns CONSUME and, as checked below, uses the stack up.
        assertEquals(InteractionResult.CONSUME, world.use());

        FlyingSaucerBoss boss = world.all(FlyingSaucerBoss.class).get(0);
        // Spawned 16 ahead of and 8 above the player at the origin.
        assertEquals(new Vec3(0.0D, 8.0D, 16.0D).m_82554_(boss.m_20182_()), 0.0D, 1.0E-5D);
        // A look vector with z below -0.99 points back toward the player at z 0.
        assertTrue(boss.m_20154_().f_82481_ < -0.99D, "faces the player");
        assertEquals(world.player, boss.m_5448_());
        assertTrue(locator.m_41619_(), "used up");
    }

    @Test
    void maxHealthAndEachWeaponShareComeFromTheServerConfig() throws Exception {
        Files.createDirectories(runDir.resolve("serverconfig"));
        // The file is written before the world starts, so the server loads maxHealth 700.
        Files.writeString(runDir.resolve("serverconfig/mechafauna-server.toml"), "[flying_saucer_boss]\nmaxHealth = 700\n");
        FlyingSaucerBoss boss = start(0.0D, 10.0D, 100.0D);
        world.tick(1);
        // The client's copy, looked up by the same id after one tick, must show the same values.
        FlyingSaucerBoss copy = (FlyingSaucerBoss) world.client.f_91073_.m_6815_(boss.m_19879_());
        for (FlyingSaucerBoss seen : List.of(boss, copy)) {
            assertEquals(700.0F, seen.m_21233_());
            assertEquals(700.0F, seen.m_21223_());
            for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
                // Each weapon gets 4/15 of max health: 300 gives 80, and 700 gives 186.67.
                assertEquals(186.67F, seen.getWeaponHealth(weapon.ordinal()), 0.01F);
            }
            assertEquals(186.67F, seen.getWeaponMaxHealth(), 0.01F);
        }
    }

    @Test
    void thePartsAreFoundByEntityQueriesAndHitByProjectiles() {
        FlyingSaucerBoss boss = start(0.0D, 0.0D, 10.0D);
        boss.m_21557_(true); // no look-around goals turning its body (and parts) away
        // A query over the boss box grown by 4 must find every part, not just the boss.
        List<Entity> found = world.level.m_45933_(null, boss.m_20191_().m_82400_(4.0D));
        assertTrue(found.containsAll(List.of(boss.getParts())), found.toString());

        SaucerDamagePart starboard = (SaucerDamagePart) boss.getParts()[1];
        Vec3 center = starboard.m_20191_().m_82399_();
        // Horizontal unit vector from the boss toward the starboard part, so the bolt comes in
        // from outside.
        Vec3 out = center.m_82546_(boss.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
        MechProjectile bolt = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), world.level, world.player, false, true, 6.0F);
        // Placed 4 blocks out from the part's centre and sent back toward it with no spread.
        bolt.m_6034_(center.f_82479_ + out.f_82479_ * 4.0D, center.f_82480_, center.f_82481_ + out.f_82481_ * 4.0D);
        bolt.m_6686_(-out.f_82479_, 0.0D, -out.f_82481_, 1.5F, 0.0F);
        world.level.m_7967_(bolt);
        world.tick(4);
        // The bolt's 6 damage leaves 74 of 80 on the starboard gatling, so the part took the hit.
        assertEquals(74.0F, boss.getWeaponHealth(FlyingSaucerWeapon.STARBOARD_GATLING.ordinal()), 0.01F);
        assertTrue(bolt.m_213877_());
    }

    @Test
    void gatlingsAndMissileCellsFireOnTheirScheduleFromTheirMuzzlesAtTheTarget() {
        FlyingSaucerBoss boss = start(0.0D, 10.0D, 20.0D);
        boss.m_21557_(true); // no look-around goals turning its body: the guns aim on their own
        Set<Entity> seen = new HashSet<>();
        // Shot counts per weapon index, then per tick, both in ascending order.
        Map<Integer, TreeMap<Integer, Integer>> shots = new TreeMap<>();
        for (int tick = 1; tick <= 110; tick++) {
            tickHeld();
            Vec3 target = world.player.m_20191_().m_82399_();
            for (MechProjectile shot : world.all(MechProjectile.class)) {
                // seen.add fails for shots already counted on earlier ticks; shots from any other
                // owner are skipped.
                if (!seen.add(shot) || shot.m_19749_() != boss) {
                    continue;
                }
                SaucerDamagePart from = nearestPart(boss, shot.m_20182_());
                assertTrue(from.m_20191_().m_82399_().m_82554_(shot.m_20182_()) < 1.0D, "from its weapon's muzzle");
                // Weapon indexes 0 and 1 fire bolts, and 2 and 3 fire missiles.
                assertEquals(from.weaponIndex() >= 2, shot.isMissile());
                if (shot.isMissile()) {
                    Vec3 toTarget = target.m_82546_(shot.m_20182_()).m_82541_();
                    // Missiles must leave aimed at the target: the dot product of the unit vectors
                    // must be above 0.9999.
                    assertTrue(shot.m_20184_().m_82541_().m_82526_(toTarget) > 0.9999D, "aimed at the target");
                }
                shots.computeIfAbsent(from.weaponIndex(), i -> new TreeMap<>()).merge(tick, 1, Integer::sum);
            }
        }
        List<Integer> gatling = new ArrayList<>(shots.get(FlyingSaucerWeapon.STARBOARD_GATLING.ordinal()).keySet());
        int first = gatling.get(0);
        for (int i = 0; i < 10; i++) {
            // Ten volleys 2 ticks apart end at first + 18; the next must come at first + 46 or
            // later, at least 28 ticks on.
            assertEquals(first + 2 * i, gatling.get(i), "gatling volleys 2 ticks apart");
            assertEquals(6, shots.get(0).get(gatling.get(i)), "six barrels a volley");
        }
        assertTrue(gatling.get(10) >= first + 46, "then the gatling cools down");
        List<Integer> missiles = new ArrayList<>(shots.get(FlyingSaucerWeapon.FORE_MISSILE.ordinal()).keySet());
        int launch = missiles.get(0);
        // Missile launches come at offsets 0, 4, 8, 13, 17 and 22, gaps of 4, 4, 5, 4, 5.
        assertEquals(List.of(launch, launch + 4, launch + 8, launch + 13, launch + 17, launch + 22), missiles.subList(0, 6));
    }

    private static SaucerDamagePart nearestPart(FlyingSaucerBoss boss, Vec3 point) {
        // Picks the weapon part whose box centre is nearest by squared distance; parts with a
        // negative weaponIndex are skipped.
        SaucerDamagePart nearest = null;
        for (SaucerDamagePart part : (SaucerDamagePart[]) boss.getParts()) {
            if (part.weaponIndex() >= 0 && (nearest == null
                    || part.m_20191_().m_82399_().m_82557_(point) < nearest.m_20191_().m_82399_().m_82557_(point))) {
                nearest = part;
            }
        }
        return nearest;
    }

    @Test
    void theLaserChargesThenFiresFromItsBeamOriginDownOnTheTargetAndSendsOutWaves() {
        FlyingSaucerBoss boss = start(0.5D, 10.0D, 0.0D);
        CompoundTag destroyed = new CompoundTag();
        for (FlyingSaucerWeapon weapon : FlyingSaucerWeapon.values()) {
            // Each WeaponHealth_ key set to 0 leaves that weapon with no health once the tag is
            // loaded.
            destroyed.m_128350_("WeaponHealth_" + weapon.name(), 0.0F);
        }
        boss.m_7378_(destroyed); // a saved boss whose guns are gone: only the laser hurts here
        boss.m_6710_(world.player);
        tickUntil(400, () -> boss.getLaserTick() > 0);
        assertTrue(world.log().stream().anyMatch(line -> line.startsWith("sound minecraft:block.beacon.activate")), "charging");
        // The laser fires on the tick after its count reaches LASER_CHARGE_TICKS.
        tickUntil(FlyingSaucerBoss.LASER_CHARGE_TICKS, () -> boss.getLaserTick() == FlyingSaucerBoss.LASER_CHARGE_TICKS);
        float before = world.player.m_21223_();
        tickHeld();

        Vec3 origin = boss.getLaserOrigin();
        // The beam starts 30.66 / 16 (about 1.92) blocks above the boss position and lands
        // straight below it at y 0.
        assertEquals(boss.m_20182_().m_82520_(0.0D, 30.66D / 16.0D, 0.0D).m_82554_(origin), 0.0D, 1.0E-4D);
        assertEquals(new Vec3(origin.f_82479_, 0.0D, origin.f_82481_).m_82554_(boss.getLaserImpact()), 0.0D, 1.0E-4D);
        assertEquals(before - FlyingSaucerBoss.LASER_BEAM_DAMAGE, world.player.m_21223_(), 0.01F, "the beam hits the player");

        Vec3 impact = boss.getLaserImpact();
        // A still zombie 8 blocks along +x from the impact must be hurt within WAVE_LIFETIME ticks
        // and moving in +x.
        Zombie zombie = world.spawnStill(EntityType.ZOMBIE, impact.f_82479_ + 8.0D, 0.0D, impact.f_82481_);
        tickUntil(FlyingSaucerBoss.WAVE_LIFETIME, () -> zombie.m_21223_() < 20.0F);
        assertTrue(zombie.m_20184_().f_82479_ > 0.0D, "the wave pushes it away from the impact");
    }

    @Test
    void aNearPlayerSeesTheBossBarFollowHealthUntilOutOfRangeOrTheBossHasDied() {
        FlyingSaucerBoss boss = start(0.0D, 10.0D, 20.0D);
        world.tick(1);
        // The player's only boss event is the one whose id matches the boss.
        ServerBossEvent bar = world.player.bossEvents.iterator().next();
        assertEquals(boss.getBossBarId().orElseThrow(), bar.m_18860_());
        hit(boss, 50.0F);
        world.tick(1);
        // 50 magic damage at 20% removes 10, so progress is 290 / 300.
        assertEquals(290.0F / 300.0F, bar.getProgress(), 1.0E-6F);

        world.player.m_6034_(0.0D, 0.0D, 200.0D);
        world.tick(1);
        assertTrue(world.player.bossEvents.isEmpty(), "out of range");
        world.player.m_6034_(0.0D, 0.0D, 0.0D);
        world.tick(1);
        // Coming back into range re-adds the same bar object, not a new one.
        assertTrue(world.player.bossEvents.contains(bar), "back in range");

        boss.m_6710_(world.player);
        // Hits of 1000 on every tick, for at most 400 ticks, until the boss reads as dying.
        for (int i = 0; i < 400 && !boss.m_21224_(); i++) {
            hit(boss, 1000.0F);
            tickHeld();
        }
        assertTrue(boss.m_21224_());
        assertEquals(0.0F, bar.getProgress());
        Vec3 diedAt = boss.m_20182_();
        List<MechProjectile> shotsBeforeDeath = world.all(MechProjectile.class);
        tickHeld();
        // Rendering on the client starts the death animation that the next lines read from the
        // client copy's "death" controller.
        world.client.render(boss.m_19879_());
        FlyingSaucerBoss copy = (FlyingSaucerBoss) world.client.f_91073_.m_6815_(boss.m_19879_());
        assertEquals("animation.flying_saucer_boss.death", copy.getAnimatableInstanceCache().getManagerForId(boss.m_19879_())
                .getAnimationControllers().get("death").getCurrentAnimationName());
        // While the boss dies it may add no new shots; shots already out before its death are
        // allowed.
        tickUntil(100, () -> {
            assertTrue(world.all(MechProjectile.class).stream()
                    .allMatch(shot -> shot.m_19749_() != boss || shotsBeforeDeath.contains(shot)), "no shots while dying");
            return boss.m_213877_();
        });
        assertEquals(0.0D, diedAt.m_82554_(boss.m_20182_()), 1.0E-9D, "holds still while dying");
        // f_20919_ reads 100 once the boss is removed.
        assertEquals(100, boss.f_20919_);
        assertTrue(world.player.bossEvents.isEmpty(), "gone with the boss");
        // The client has dropped its copy of the boss as well.
        assertNull(world.client.f_91073_.m_6815_(boss.m_19879_()));
    }
}
