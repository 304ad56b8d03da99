/*
 * Checks how HeavyMech chooses and carries out its attacks against the TestWorld player. The
 * helper firstShot ticks the world until a projectile from a given mech matches a given kind, then
 * measures how far it appeared from a mount's yaw pivot, mapped into world space from the mech's
 * position and f_20883_. The tests spawn mechs at set distances and check the chosen action, where
 * bolts and missiles appear, the radius seen by an ExplosionEvent.Start listener, and the "anim"
 * lines in the world log.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeavyMechTest {
    /**
     * JUnit supplies a fresh directory for each test, and each test hands it to TestWorld.start.
     */
    @TempDir
    Path runDir;

    /** How far the mech's first new shot of the kind appears from the mount's turning pivot. */
    private static double firstShot(TestWorld world, HeavyMech mech, WeaponMount mount, Predicate<MechProjectile> kind) {
        // A one-element array lets the lambda store the distance; -1 means nothing has been
        // measured yet, since a real distance is never negative.
        double[] shot = {-1.0};
        assertTrue(world.tickUntil(200, () -> {
            for (MechProjectile projectile : world.all(MechProjectile.class)) {
                // Only projectiles owned by this mech, with f_19797_ still 0 and of the wanted
                // kind count; if several match in one tick, the last one's distance is kept.
                if (projectile.m_19749_() == mech && projectile.f_19797_ == 0 && kind.test(projectile)) {
                    assertTrue(projectile.m_20186_() > 1.8, "above the body");
                    // modelToWorld is built from the mech's position and f_20883_ at scale 1.0,
                    // transform places the mount's yaw pivot in that frame, and m_82554_ gives the
                    // distance from the projectile to that point.
                    shot[0] = projectile.m_20182_().m_82554_(WeaponMount.transform(
                            WeaponMount.modelToWorld(mech.m_20182_(), mech.f_20883_, 1.0), mount.yawPivot()));
                }
            }
            // The wait ends as soon as any match is recorded; after 200 ticks tickUntil returns
            // false and the assertTrue fails.
            return shot[0] >= 0.0;
        }));
        return shot[0];
    }

    @Test
    void machineGunFiresCyanBoltsAndMissilesExplode() {
        TestWorld world = TestWorld.start(runDir);
        HeavyMech gunner = world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, -8);
        // The bolts leave the gun's barrels (21 model units ahead of its pitch pivot), the missiles the pod's tubes.
        double bolt = firstShot(world, gunner, WeaponMount.MECH_GUN, MechProjectile::isCyanLaserTracer);
        // The bolt must appear between 1.2 and 1.8 blocks from the gun mount's yaw pivot.
        assertTrue(bolt > 1.2 && bolt < 1.8, "bolt " + bolt + " from the gun mount");
        // Within 120 more ticks the player's m_21223_ must fall below 20.0, which shows a bolt has
        // landed.
        assertTrue(world.tickUntil(120, () -> world.player.m_21223_() < 20.0F));

        // Stays 0 until an explosion starts, so the wait below can tell when the first missile has
        // gone off.
        float[] radius = new float[1];
        // The listener overwrites the slot on every ExplosionEvent.Start, so it holds the radius
        // of the latest explosion.
        MinecraftForge.EVENT_BUS.addListener(ExplosionEvent.Start.class, start -> radius[0] = start.getExplosion().getRadius());
        // Placed at x 20, the same offset that picksActionByDistance uses along z when it expects
        // "missile".
        HeavyMech launcher = world.spawn(ModEntities.HEAVY_MECH.get(), 20, 0, 0);
        double missile = firstShot(world, launcher, WeaponMount.MECH_MISSILES, MechProjectile::isMissile);
        // The missile range (0.4 to 1.2) lies below the bolt range, so the two mounts' firing
        // points are told apart.
        assertTrue(missile > 0.4 && missile < 1.2, "missile " + missile + " from the missile mount");
        assertTrue(world.tickUntil(40, () -> radius[0] > 0.0F));
        // The radius is stored as a float without any arithmetic, so exact equality with 2.4F
        // holds.
        assertEquals(2.4F, radius[0]);
        // The TestWorld log records each action start as "anim <entity id> action <name>"; both
        // mechs must have started their own action.
        assertTrue(world.log().contains("anim " + gunner.m_19879_() + " action machine_gun"));
        assertTrue(world.log().contains("anim " + launcher.m_19879_() + " action missile"));
    }

    @Test
    void stompDamagesWhatIsNear() {
        TestWorld world = TestWorld.start(runDir);
        HeavyMech mech = world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 4.2);
        // The zombie stands 7.9 − 4.2 = 3.7 blocks from the mech, inside the 3.8 named in the
        // assertion below.
        LivingEntity near = world.spawn(EntityType.ZOMBIE, 0, 0, 7.9);
        // The player is the target from the first tick, as NearestAttackableTargetGoal would make it.
        mech.m_6710_(world.player);
        // A single tick is enough for the mech to pick its action once it has a target.
        world.tick(1);
        assertEquals("stomp", mech.getActiveAction());
        // The zombie must be hit within 30 ticks while the player, farther away, is not.
        assertTrue(world.tickUntil(30, () -> near.m_21223_() < 20.0F));
        assertEquals(20.0F, world.player.m_21223_(), "4 blocks away is beyond the stomp's 3.8");
    }

    @Test
    void picksActionByDistance() {
        TestWorld world = TestWorld.start(runDir);
        // Parallel arrays: index i pairs a distance along z with the action expected at that
        // distance.
        String[] expected = {"backstep", "stomp", "machine_gun", "missile"};
        double[] distances = {3.0, 4.2, 9.0, 20.0};
        for (int i = 0; i < expected.length; i++) {
            HeavyMech mech = world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, distances[i]);
            mech.m_6710_(world.player);
            world.tick(1);
            // Each mech is checked after exactly one tick, before it can move and change the
            // distance.
            assertEquals(expected[i], mech.getActiveAction(), "at " + distances[i]);
            // Called on each mech before the loop spawns the next one at a new distance.
            mech.m_146870_();
        }
    }
}
