// Stand-in for Forge 47's ForgeMod: Forge's own mod, registering the step height attribute.
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(BuiltInRegistries.ATTRIBUTE.key(), "forge");

    /**
     * Registers only the step height attribute, as a plain Attribute; Forge registers it as a
     * ranged, synced attribute among several others.
     */
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION =
            ATTRIBUTES.register("step_height_addition", () -> new Attribute("forge.stepHeight"));

    public ForgeMod(FMLJavaModLoadingContext context) {
        ATTRIBUTES.register(context.getModEventBus());
    }
}
