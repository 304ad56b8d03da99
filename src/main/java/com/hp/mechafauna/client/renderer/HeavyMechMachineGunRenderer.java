/*
 * A GeckoLib item renderer for the heavy mech machine gun. Its DefaultedItemGeoModel derives the
 * geometry, texture and animation paths from the single mechafauna:heavy_mech_machine_gun id.
 */
package com.hp.mechafauna.client.renderer;

import com.hp.mechafauna.item.HeavyMechMachineGunItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedItemGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class HeavyMechMachineGunRenderer extends GeoItemRenderer<HeavyMechMachineGunItem> {

    public HeavyMechMachineGunRenderer() {
        super(new DefaultedItemGeoModel<>(
                new ResourceLocation("mechafauna", "heavy_mech_machine_gun")));
    }
}
