/*
 * A GeckoLib model for MechArmorItem that gives every armor instance the same geometry, texture
 * and animation files from the mechafauna namespace. MechArmorRenderer draws the armor through
 * this model.
 */
package com.hp.mechafauna.client.model;

import com.hp.mechafauna.item.MechArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class MechArmorModel extends GeoModel<MechArmorItem> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("mechafauna", "geo/armor/mech_armor.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("mechafauna", "textures/armor/mech_armor.png");
    private static final ResourceLocation ANIMATION =
            new ResourceLocation("mechafauna", "animations/armor/mech_armor.animation.json");

    @Override
    public ResourceLocation getModelResource(MechArmorItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(MechArmorItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(MechArmorItem animatable) {
        return ANIMATION;
    }
}
