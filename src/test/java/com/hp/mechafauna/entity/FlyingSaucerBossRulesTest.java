/*
 * Checks the saucer boss's numeric rules. Weapon parts at getParts()[1 + ordinal] have their own
 * health; at zero they are destroyed, stop firing, refuse hits and take 30 from the body. The body
 * takes a share of damage that grows with each destroyed weapon. Crossing 75% and then 25% health
 * holds the body at a floor while a tank and then a heavy mech are summoned. start sets up the
 * shared world and boss, and tick pins the player at the origin with zero motion after every tick.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Part damage and destruction, the body's damage multiplier, the summon thresholds (max health 300). */
class FlyingSaucerBossRulesTest {
    @TempDir
    Path runDir;

    /**
     * Set by start and used by every helper, so start must run first in each test.
     */
    private TestWorld world;
    private FlyingSaucerBoss boss;

    /** The player at 0 0 0 with health to spare; the boss above, still (no AI turning it). */
    private void start() {
        world = TestWorld.start(runDir);
        world.player.m_21051_(Attributes.f_22276_).m_22100_(1.0E6D);
        world.player.m_21153_(1.0E6F);
        boss = world.spawnStill(ModEntities.FLYING_SAUCER_BOSS.get(), 0.0D, 10.0D, 20.0D);
    }

    /**
     * Resets the player's position and motion after each tick so knockback from the boss's shots
     * never moves it.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            world.player.m_6034_(0.0D, 0.0D, 0.0D);
            world.player.m_20256_(Vec3.f_82478_);
        }
    }

    /**
     * Gives up after 100 ticks and then fails on the final assertion.
     */
    private void tickUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            tick(1);
        }
        assertTrue(done.getAsBoolean());
    }

    private DamageSource magic() {
        return world.level.damageSources().m_269425_();
    }

    private boolean hitWeapon(FlyingSaucerWeapon weapon, float amount) {
        return boss.getParts()[1 + weapon.ordinal()].m_6469_(world.level.damageSources().m_269075_(world.player), amount);
    }

    /**
     * Counts boss shots whose f_19797_ is 0 and that lie within one block of the part's box
     * centre, so each shot is counted once, on its first tick, next to the weapon that fired it.
     */
    private long shotsNear(Entity part) {
        return world.all(MechProjectile.class).stream().filter(shot -> shot.m_19749_() == boss && shot.f_19797_ == 0
                && shot.m_20182_().m_82554_(part.m_20191_().m_82399_()) < 1.0D).count();
    }

    @Test
    void aWeaponPartLosesHealthUntilDestroyedThenStopsFiringTakesNoHitsAndCostsTheBodyATenth() {
        start();
        assertTrue(hitWeapon(FlyingSaucerWeapon.STARBOARD_GATLING, 30.0F));
        // 80 minus 30 leaves 50; the port gatling is untouched and the body keeps all 300.
        assertEquals(50.0F, boss.getWeaponHealth(0), 0.01F);
        assertEquals(80.0F, boss.getWeaponHealth(1), 0.01F);
        assertEquals(300.0F, boss.m_21223_());

        assertTrue(hitWeapon(FlyingSaucerWeapon.STARBOARD_GATLING, 60.0F));
        assertEquals(0.0F, boss.getWeaponHealth(0));
        assertTrue(boss.isWeaponDestroyed(0));
        // Destroying a weapon takes a tenth of 300 from the body, leaving 270.
        assertEquals(270.0F, boss.m_21223_(), 0.01F);
        assertFalse(boss.getParts()[1].m_6087_(), "no longer pickable");
        assertFalse(hitWeapon(FlyingSaucerWeapon.STARBOARD_GATLING, 10.0F));
        assertEquals(270.0F, boss.m_21223_(), 0.01F);

        long starboard = 0;
        long port = 0;
        for (int i = 0; i < 80; i++) {
            tick(1);
            starboard += shotsNear(boss.getParts()[1]);
            port += shotsNear(boss.getParts()[2]);
        }
        assertEquals(0, starboard, "a destroyed gatling stops firing");
        // Over the same 80 ticks the port gatling keeps firing, adding up to at least 60 shots.
        assertTrue(port >= 60, "the other one fires its burst: " + port);
    }

    @Test
    void bodyDamageIsTwentyPercentPlusTwentyForEachDestroyedWeaponAtMostAll() {
        start();
        boss.m_6469_(magic(), 10.0F);
        // With no weapon destroyed the body takes 20%: 10 magic damage removes 2.
        assertEquals(298.0F, boss.m_21223_(), 0.01F);

        hitWeapon(FlyingSaucerWeapon.STARBOARD_GATLING, 100.0F);
        // 298 - 30 for the destroyed starboard gatling.
        assertEquals(268.0F, boss.m_21223_(), 0.01F);
        tick(11);
        boss.m_6469_(magic(), 10.0F);
        // With one weapon gone the share is 40%: 10 removes 4, taking 268 to 264.
        assertEquals(264.0F, boss.m_21223_(), 0.01F);

        tick(11);
        for (FlyingSaucerWeapon weapon : new FlyingSaucerWeapon[] {FlyingSaucerWeapon.PORT_GATLING,
                FlyingSaucerWeapon.FORE_MISSILE, FlyingSaucerWeapon.AFT_MISSILE}) {
            hitWeapon(weapon, 100.0F);
        }
        assertEquals(192.0F, boss.m_21223_(), 0.01F); // 264 - 30 - 30 held at 222 (74%), - 30
        boss.m_6469_(magic(), 10.0F);
        // With all four gone, 20% + 4 × 20% is capped at 100%, so 10 removes 10.
        assertEquals(182.0F, boss.m_21223_(), 0.01F);
    }

    @Test
    void onlyCrossingThreeQuartersSummonsATankOnceThenAQuarterAHeavyMechEachHeldAtItsFloorWithBodyAndPartsInvulnerableMeanwhile() {
        start();
        boss.m_6469_(magic(), 100.0F);
        // 100 at 20% removes 20, leaving 280, still above 75% (225).
        assertEquals(280.0F, boss.m_21223_(), 0.01F);
        tick(11);
        assertEquals(0, boss.getSummonTick(), "nothing to summon above 75%");

        boss.m_6469_(magic(), 5000.0F);
        // The floor is 74%, which is 222; the hit does not carry on down to the 72 of the next
        // threshold.
        assertEquals(222.0F, boss.m_21223_(), 0.01F, "held at 74%, not 24%");
        tickUntil(() -> boss.getSummonTick() > 0);
        assertEquals(FlyingSaucerBoss.SUMMON_TANK, boss.getSummonKind());
        assertFalse(hitWeapon(FlyingSaucerWeapon.PORT_GATLING, 10.0F));
        // While the summon runs, both the body and its parts refuse damage.
        assertFalse(boss.m_6469_(magic(), 10.0F));
        assertEquals(80.0F, boss.getWeaponHealth(1), 0.01F);
        assertEquals(222.0F, boss.m_21223_(), 0.01F);

        tickUntil(() -> boss.getSummonTick() == 0);
        boss.m_6469_(magic(), 30.0F);
        // After the summon, 30 at 20% removes 6: 222 to 216.
        assertEquals(216.0F, boss.m_21223_(), 0.01F);
        tick(5);
        // Going further below 75% does not start a second summon.
        assertEquals(0, boss.getSummonTick(), "the tank comes once");
        assertEquals(1, world.all(MechanicalTank.class).size());
        assertEquals(0.0D, world.all(MechanicalTank.class).get(0).m_20186_(), 1.0E-6D);

        boss.m_6469_(magic(), 5000.0F);
        // 24% of 300 is 72.
        assertEquals(72.0F, boss.m_21223_(), 0.01F, "held at 24%");
        tickUntil(() -> !world.all(HeavyMech.class).isEmpty());
        assertEquals(FlyingSaucerBoss.SUMMON_MECH, boss.getSummonKind());
        assertEquals(1, world.all(MechanicalTank.class).size());
    }
}
