/*
 * Builds the server config spec for the flying saucer boss once, in a static block, and reads its
 * max health through a helper that still works before the config is loaded.
 */
package com.hp.mechafauna;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MechafaunaConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue FLYING_SAUCER_MAX_HEALTH;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment("机械生物设置").push("flying_saucer_boss");
        // The value is an integer from 1 to 1,000,000 and defaults to 300; a value outside that
        // range is not accepted by the spec.
        FLYING_SAUCER_MAX_HEALTH = builder
                .comment(
                        "飞碟母舰最大生命值。",
                        "四个独立武器部件的血量各继承本体的 80/300。",
                        "本体 300 时每个部件 80；改为 700 时每个部件约为 186.67。"
                )
                .defineInRange("maxHealth", 300, 1, 1_000_000);
        // Pop must match the earlier push so the built spec nests maxHealth under
        // flying_saucer_boss.
        builder.pop();
        SPEC = builder.build();
    }

    private MechafaunaConfig() {
    }

    /**
     * Before the server config is loaded, this returns the default of 300 rather than reading the
     * unloaded value.
     */
    public static double flyingSaucerMaxHealth() {
        return SPEC.isLoaded() ? FLYING_SAUCER_MAX_HEALTH.get() : FLYING_SAUCER_MAX_HEALTH.getDefault();
    }
}
