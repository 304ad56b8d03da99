/*
 * Defines a heavy walking mech that picks one of four timed actions by squared distance to its
 * target: a machine-gun burst, a missile salvo, a stomp or a backstep. The base mob starts an
 * action, then calls onActionTick with a tick count each game tick, and asks shouldContinueAction
 * whether to keep going. The backstep action keeps two fields between ticks so that its smooth
 * retreat is spread over three fixed movement windows. Projectile origins come from two fixed
 * six-entry muzzle tables.
 */
package com.hp.mechafauna.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class HeavyMech extends MechanicalMob {
    private static final String MACHINE_GUN = "machine_gun";
    private static final String MISSILE = "missile";
    private static final String STOMP = "stomp";
    private static final String BACKSTEP = "backstep";
    /**
     * Missile launch ticks; the position of a tick in this array is also the MISSILE_MUZZLES index
     * it fires from, so the two arrays are kept the same length.
     */
    private static final int[] MISSILE_TICKS = {8, 12, 16, 21, 25, 30};
    /**
     * Every fourth tick from 4 to 24, giving six attacks while backing away.
     */
    private static final int[] BACKSTEP_ATTACK_TICKS = {4, 8, 12, 16, 20, 24};
    /**
     * Inclusive {start, end} tick pairs, each six ticks long, during which the mech moves
     * backwards.
     */
    private static final int[][] BACKSTEP_MOVE_WINDOWS = {{2, 7}, {11, 16}, {20, 25}};
    private static final Vec3[] MACHINE_GUN_MUZZLES = {
            WeaponMount.point(-19.7, 40.55, -22.0),
            WeaponMount.point(-22.3, 40.55, -22.0),
            WeaponMount.point(-18.4, 38.3, -22.0),
            WeaponMount.point(-23.6, 38.3, -22.0),
            WeaponMount.point(-19.7, 36.05, -22.0),
            WeaponMount.point(-22.3, 36.05, -22.0)
    };
    private static final Vec3[] MISSILE_MUZZLES = {
            WeaponMount.point(23.55, 42.5, -10.8),
            WeaponMount.point(18.45, 42.5, -10.8),
            WeaponMount.point(23.55, 38.5, -10.8),
            WeaponMount.point(18.45, 38.5, -10.8),
            WeaponMount.point(23.55, 34.5, -10.8),
            WeaponMount.point(18.45, 34.5, -10.8)
    };
    private static final double KNOCKBACK_RESISTANCE = 0.85;

    /**
     * Index into BACKSTEP_MOVE_WINDOWS of the window still being moved through.
     */
    private int backstepMoveIndex;
    /**
     * Eased progress already applied in the current window, so each tick moves only the
     * difference.
     */
    private double backstepMoveProgress;

    public HeavyMech(EntityType<? extends HeavyMech> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return MechanicalMob.createAttributes(180.0, 0.23, 14.0, 40.0, KNOCKBACK_RESISTANCE);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.heavy_mech.walk";
    }

    @Override
    protected float getCombatTurnSpeed() {
        return 12.0F;
    }

    @Override
    protected boolean shouldContinueAction(String id, int ticks, LivingEntity target) {
        if (!target.m_6084_()) {
            return false;
        }

        double distance = m_20280_(target);
        return switch (id) {
            case MACHINE_GUN -> m_142582_(target) && distance <= 18.0 * 18.0;
            case MISSILE -> m_142582_(target);
            case STOMP -> distance <= 4.5 * 4.5;
            case BACKSTEP -> true;
            default -> false;
        };
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(
                MACHINE_GUN, "animation.heavy_mech.machine_gun_fire",
                MISSILE, "animation.heavy_mech.missile_fire",
                STOMP, "animation.heavy_mech.stomp",
                BACKSTEP, "animation.heavy_mech.backstep"
        );
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSqr) {
        // Branches are checked closest first. 12.96 is 3.6 squared, so a target 3 blocks away
        // (9.0) gets backstep or stomp, one 4 blocks away (16.0) gets stomp or machine gun, and
        // anything past 15 blocks gets only missiles.
        if (distanceSqr <= 12.96) {
            return List.of(BACKSTEP, STOMP);
        }
        if (distanceSqr <= 4.5 * 4.5) {
            return List.of(STOMP, MACHINE_GUN);
        }
        if (distanceSqr <= 15.0 * 15.0) {
            return List.of(MACHINE_GUN);
        }
        return List.of(MISSILE);
    }

    @Override
    public int getActionDuration(String id) {
        return switch (id) {
            case MACHINE_GUN -> 32;
            case MISSILE -> 54;
            case STOMP -> 52;
            case BACKSTEP -> 28;
            default -> 1;
        };
    }

    @Override
    public int getActionCooldown(String id) {
        return switch (id) {
            case MACHINE_GUN -> 46;
            case MISSILE -> 100;
            case STOMP -> 76;
            case BACKSTEP -> 110;
            default -> 20;
        };
    }

    @Override
    public double getCombatHoldDistance() {
        return 10.0;
    }

    @Override
    public double getChaseSpeed() {
        return 0.9;
    }

    @Override
    protected void onActionStarted(String id, LivingEntity target) {
        if (BACKSTEP.equals(id)) {
            backstepMoveIndex = 0;
            backstepMoveProgress = 0.0;
        } else if (MACHINE_GUN.equals(id)) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11847_, SoundSource.HOSTILE, 1.5F, 0.7F);
        } else if (MISSILE.equals(id)) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11841_, SoundSource.HOSTILE, 1.5F, 0.55F);
        }
    }

    @Override
    protected void onActionTick(String id, int ticks, LivingEntity target) {
        // Even ticks 4 through 22 give ten volleys of six lasers each within the 32-tick action.
        if (MACHINE_GUN.equals(id) && ticks >= 4 && ticks <= 22 && ticks % 2 == 0) {
            fireMachineGunVolley(target);
        } else if (MISSILE.equals(id) && isMissileLaunchTick(ticks)) {
            launchPodMissileAtTick(target, ticks);
        } else if (STOMP.equals(id) && ticks == 21) {
            damageNearby(3.8, 9.0F, 0.85);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.8F, 0.65F);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.1, m_20189_(), 20, 1.5, 0.12, 1.5, 0.04);
                serverLevel.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_() + 0.15, m_20189_(), 12, 1.1, 0.12, 1.1, 0.08);
            }
        } else if (BACKSTEP.equals(id)) {
            tickBackstep(ticks, target);
        }
    }

    private boolean isMissileLaunchTick(int ticks) {
        for (int missileTick : MISSILE_TICKS) {
            if (ticks == missileTick) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds where the current tick sits in MISSILE_TICKS, so tick 16 maps to index 2, the third
     * muzzle. A tick that is not in the table leaves the index at 6, and the bounds check then
     * skips the launch.
     */
    private void launchPodMissileAtTick(LivingEntity target, int ticks) {
        int missileIndex = 0;
        while (missileIndex < MISSILE_TICKS.length && MISSILE_TICKS[missileIndex] != ticks) {
            missileIndex++;
        }
        if (missileIndex < MISSILE_MUZZLES.length) {
            launchPodMissileFromIndex(target, missileIndex);
        }
    }

    private void launchPodMissileFromIndex(LivingEntity target, int index) {
        launchProjectile(
                target, WeaponMount.MECH_MISSILES, MISSILE_MUZZLES[index], true, false, 1.65, 0.0F
        );
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 0.8F, 0.8F + f_19796_.m_188501_() * 0.2F);
    }

    private void fireMachineGunVolley(LivingEntity target) {
        // Aims at the centre of the target's bounding box. It then builds an orthonormal right/up
        // basis around the line of fire, so the six shots land on a ring of random phase and a
        // radius of 0.8 to 2.2 blocks.
        Vec3 targetPoint = target.m_20191_().m_82399_();
        double spreadOffset = f_19796_.m_188500_() * Math.PI * 2.0;
        double spreadRadius = 0.8 + f_19796_.m_188500_() * 1.4;
        Vec3 forward = targetPoint.m_82546_(m_20191_().m_82399_()).m_82541_();
        // When the two box centres coincide, normalising gives a near-zero vector, so the mech's
        // look direction is used instead.
        if (forward.m_82556_() < 1.0E-6) {
            forward = m_20154_().m_82541_();
        }
        // The helper axis is switched when forward is nearly vertical; a cross product of almost
        // parallel vectors would collapse to zero.
        Vec3 helper = Math.abs(forward.f_82480_) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 spreadRight = forward.m_82537_(helper).m_82541_();
        Vec3 spreadUp = spreadRight.m_82537_(forward).m_82541_();
        // Spread the muzzles' aim points evenly around a ring centred on the target
        for (int i = 0; i < MACHINE_GUN_MUZZLES.length; i++) {
            Vec3 origin = MACHINE_GUN_MUZZLES[i];
            // Six muzzles give 60-degree steps around the ring, starting from the random offset.
            double angle = spreadOffset + i * ((Math.PI * 2.0) / MACHINE_GUN_MUZZLES.length);
            Vec3 targetSpot = targetPoint
                    .m_82549_(spreadRight.m_82490_(Math.cos(angle) * spreadRadius))
                    .m_82549_(spreadUp.m_82490_(Math.sin(angle) * spreadRadius));
            launchCyanLaser(target, WeaponMount.MECH_GUN, origin, targetSpot, 0.72, 1.1F);
        }
    }

    private void tickBackstep(int ticks, LivingEntity target) {
        // The loop lets a tick that is past a window's end finish that window's remaining movement
        // and go straight on to the next window. It breaks before any window that has not started,
        // or on one that is still in progress.
        while (backstepMoveIndex < BACKSTEP_MOVE_WINDOWS.length) {
            int[] window = BACKSTEP_MOVE_WINDOWS[backstepMoveIndex];
            if (ticks < window[0]) {
                break;
            }
            // Linear progress through the window. For {2, 7}, tick 2 gives 1/6 and tick 7 gives
            // 1.0; later ticks are clamped to 1.
            double moveProgress = Math.min(1.0, (ticks - window[0] + 1) / (double) (window[1] - window[0] + 1));
            // Smoothstep easing; only the increment since the last tick is moved
            double eased = moveProgress * moveProgress * (3.0 - 2.0 * moveProgress);
            double step = eased - backstepMoveProgress;
            if (step > 0.0) {
                // Negates x and z and zeroes y of the look vector, giving a horizontal backward
                // direction. Since the eased increments in a window sum to 1, each window retreats
                // one block, or three blocks in all.
                Vec3 retreat = m_20154_().m_82542_(-1.0, 0.0, -1.0).m_82541_();
                m_6478_(MoverType.SELF, retreat.m_82490_(step));
                backstepMoveProgress = eased;
            }
            if (moveProgress >= 1.0) {
                backstepMoveIndex++;
                backstepMoveProgress = 0.0;
            } else {
                break;
            }
        }

        if (isBackstepAttackTick(ticks)) {
            // A one-in-four chance fires a single missile from a random pod muzzle. Otherwise a
            // quieter gun sound plays with a full machine-gun volley.
            if (f_19796_.m_188503_(4) == 0) {
                launchPodMissileFromIndex(target, f_19796_.m_188503_(MISSILE_MUZZLES.length));
            } else {
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11847_, SoundSource.HOSTILE, 1.0F, 0.65F);
                fireMachineGunVolley(target);
            }
        }
    }

    private boolean isBackstepAttackTick(int ticks) {
        for (int attackTick : BACKSTEP_ATTACK_TICKS) {
            if (ticks == attackTick) {
                return true;
            }
        }
        return false;
    }
}
