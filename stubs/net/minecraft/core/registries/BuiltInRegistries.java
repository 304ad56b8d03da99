// Stand-in for Minecraft 1.20.1's BuiltInRegistries (SRG names): only the members Mechafauna calls.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /**
     * Only six registries exist here, where the game's BuiltInRegistries holds one for every
     * built-in kind, blocks and fluids among them.
     */
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<SoundEvent> f_256894_ = create(Registries.f_256840_);
    public static final Registry<ParticleType<?>> f_257034_ = create(Registries.f_256890_);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.f_256939_);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.f_279569_);

    static {
        // The vanilla content registers itself when its class loads (the game's bootstrap).
        Object[] vanilla = {Attributes.f_22276_, ParticleTypes.f_123744_, EntityType.PLAYER, Items.f_42409_,
                CreativeModeTabs.f_256731_};
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        REGISTRIES.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.get(key);
    }
}
