// Stand-in for Forge 47's DeferredRegister: entries a mod declares early and registers on its registry's RegisterEvent.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<ResourceLocation, Consumer<RegisterEvent>> entries = new LinkedHashMap<>();
    private boolean onBus;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        // This RegistryObject keeps the very value the supplier returned. Forge's RegistryObject
        // instead looks its value up in the registry by id.
        Consumer<RegisterEvent> entry = event -> event.register(registryKey, id, () -> object.set(supplier.get()));
        if (entries.putIfAbsent(id, entry) != null) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        return object;
    }

    public void register(IEventBus bus) {
        if (onBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        onBus = true;
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryKey)) {
                registered = true;
                entries.values().forEach(entry -> entry.accept(event));
            }
        });
    }
}
