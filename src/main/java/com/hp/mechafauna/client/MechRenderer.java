/*
 * Generic GeckoLib renderer for the animated hostile mobs, built from a MechModel looked up by
 * modelName. Only the "mechanical_tank" model name gets a scale change, to
 * MechanicalTank.MODEL_SCALE.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.AnimatedHostileMob;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalTank;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class MechRenderer<T extends AnimatedHostileMob> extends GeoEntityRenderer<T> {
    public MechRenderer(EntityRendererProvider.Context context, String modelName) {
        super(context, new MechModel<>(modelName));
        if ("mechanical_tank".equals(modelName)) {
            withScale(MechanicalTank.MODEL_SCALE);
        }
    }

    /**
     * Returns 0 for mechanical spiders so they get no death rotation, while every other mob keeps
     * the inherited value.
     */
    @Override
    protected float getDeathMaxRotation(T entity) {
        return entity instanceof MechanicalSpider ? 0.0f : super.getDeathMaxRotation(entity);
    }
}
