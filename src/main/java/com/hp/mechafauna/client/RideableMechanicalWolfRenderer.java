/*
 * Renders the rideable mechanical wolf with GeckoLib through a nested model that returns the same
 * mechanical_wolf geometry, texture and animation files for every entity. The constructor also
 * sets the inherited f_114477_ field to 0.55.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.RideableMechanicalWolf;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class RideableMechanicalWolfRenderer extends GeoEntityRenderer<RideableMechanicalWolf> {
    public RideableMechanicalWolfRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // Assigned after super, so it replaces whatever value the inherited constructor left in
        // f_114477_.
        f_114477_ = 0.55F;
    }

    /**
     * All three lookups ignore the wolf argument and return shared constants, so every instance
     * uses one set of resources.
     */
    private static final class Model extends GeoModel<RideableMechanicalWolf> {
        private static final ResourceLocation GEO = new ResourceLocation(
                "mechafauna", "geo/mechanical_wolf.geo.json");
        private static final ResourceLocation TEXTURE = new ResourceLocation(
                "mechafauna", "textures/entity/mechanical_wolf.png");
        private static final ResourceLocation ANIMATION = new ResourceLocation(
                "mechafauna", "animations/mechanical_wolf.animation.json");

        @Override
        public ResourceLocation getModelResource(RideableMechanicalWolf wolf) {
            return GEO;
        }

        @Override
        public ResourceLocation getTextureResource(RideableMechanicalWolf wolf) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(RideableMechanicalWolf wolf) {
            return ANIMATION;
        }
    }
}
