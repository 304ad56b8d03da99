// Stand-in for Forge 47's ModLoadingContext: the mod being built (its id and the configs it registers).
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Throws when no mod is loading; Forge's get() always returns a context.
 */
public class ModLoadingContext {
    private static ModLoadingContext current;
    private final String modId;

    protected ModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** The context of the mod whose constructor is running. */
    public static ModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return current;
    }

    static void setCurrent(ModLoadingContext context) {
        current = context;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModLoader.addConfig(new ModConfig(type, spec, modId));
    }
}
