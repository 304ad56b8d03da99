/*
 * Lists the boss's four turrets with their model bone names and builds a WeaponMount for each from
 * its yaw and pitch pivots. Gatlings have a barrel spin bone and single-index muzzles; missiles
 * have none and name their launch cells on a grid three wide.
 */
package com.hp.mechafauna.entity;

import net.minecraft.world.phys.Vec3;

public enum FlyingSaucerWeapon {
    /**
     * Pivots mirror each other 54 units from the model centre, with the yaw pivot 30.5 and the
     * pitch pivot 24 units up.
     */
    STARBOARD_GATLING(
            "starboard_gatling_yaw",
            "starboard_gatling_pitch",
            "starboard_gatling_muzzle_",
            "starboard_gatling_barrel_spin",
            false,
            WeaponMount.point(-54.0D, 30.5D, 0.0D),
            WeaponMount.point(-54.0D, 24.0D, 0.0D)
    ),
    PORT_GATLING(
            "port_gatling_yaw",
            "port_gatling_pitch",
            "port_gatling_muzzle_",
            "port_gatling_barrel_spin",
            false,
            WeaponMount.point(54.0D, 30.5D, 0.0D),
            WeaponMount.point(54.0D, 24.0D, 0.0D)
    ),
    FORE_MISSILE(
            "fore_missile_yaw",
            "fore_missile_pitch",
            "fore_missile_cell_",
            null,
            true,
            WeaponMount.point(0.0D, 30.5D, -54.0D),
            WeaponMount.point(0.0D, 24.0D, -54.0D)
    ),
    AFT_MISSILE(
            "aft_missile_yaw",
            "aft_missile_pitch",
            "aft_missile_cell_",
            null,
            true,
            WeaponMount.point(0.0D, 30.5D, 54.0D),
            WeaponMount.point(0.0D, 24.0D, 54.0D)
    );

    private final String yawBone;
    private final String pitchBone;
    private final String muzzleBonePrefix;
    private final String barrelBone;
    private final boolean missile;
    private final WeaponMount mount;

    FlyingSaucerWeapon(String yawBone, String pitchBone, String muzzleBonePrefix, String barrelBone, boolean missile, Vec3 yawPivot, Vec3 pitchPivot) {
        this.yawBone = yawBone;
        this.pitchBone = pitchBone;
        this.muzzleBonePrefix = muzzleBonePrefix;
        this.barrelBone = barrelBone;
        this.missile = missile;
        // The yaw pivot is passed again as the final argument.
        this.mount = new WeaponMount("flying_saucer_boss", yawBone, pitchBone, yawPivot, pitchPivot, yawPivot);
    }

    public String yawBone() {
        return this.yawBone;
    }

    public String pitchBone() {
        return this.pitchBone;
    }

    /**
     * Null for the two missile turrets, so callers must check before use.
     */
    public String barrelBone() {
        return this.barrelBone;
    }

    public boolean isMissile() {
        return this.missile;
    }

    public WeaponMount mount() {
        return this.mount;
    }

    /**
     * Missile index 4 gives fore_missile_cell_1_1_launch for FORE_MISSILE; gatling index 2 gives
     * starboard_gatling_muzzle_2.
     */
    public String muzzleBone(int index) {
        return this.missile
                ? this.muzzleBonePrefix + (index / 3) + "_" + (index % 3) + "_launch"
                : this.muzzleBonePrefix + index;
    }
}
