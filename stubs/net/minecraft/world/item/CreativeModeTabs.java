// Stand-in for Minecraft 1.20.1's CreativeModeTabs (SRG names): only the members Mechafauna calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256797_ = register("combat");
    public static final ResourceKey<CreativeModeTab> f_256731_ = register("spawn_eggs");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        // The tab is registered empty and without an icon, unlike Minecraft's, which lists items.
        BuiltInRegistries.CREATIVE_MODE_TAB.register(id,
                CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup." + name)).m_257652_());
        return ResourceKey.m_135785_(Registries.f_279569_, id);
    }
}
