/*
 * Chooses missile or shell geometry and texture for a MechProjectile from its isMissile() flag
 * each time a resource is requested. Both kinds share one animation file. The render type is built
 * from whichever texture was picked.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.Mechafauna;
import com.hp.mechafauna.entity.MechProjectile;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class MechProjectileModel extends GeoModel<MechProjectile> {
    /**
     * All locations are built once and reused on every call, since there are only two variants.
     */
    private static final ResourceLocation MISSILE_MODEL = new ResourceLocation(Mechafauna.MOD_ID, "geo/mech_missile.geo.json");
    private static final ResourceLocation SHELL_MODEL = new ResourceLocation(Mechafauna.MOD_ID, "geo/mech_shell.geo.json");
    private static final ResourceLocation MISSILE_TEXTURE = new ResourceLocation(Mechafauna.MOD_ID, "textures/entity/mech_missile.png");
    private static final ResourceLocation SHELL_TEXTURE = new ResourceLocation(Mechafauna.MOD_ID, "textures/entity/mech_shell.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation(Mechafauna.MOD_ID, "animations/mech_projectile.animation.json");

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getModelResource(MechProjectile animatable) {
        // The model and texture checks must agree, or a missile body would be drawn with a shell
        // texture.
        return animatable.isMissile() ? MISSILE_MODEL : SHELL_MODEL;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getTextureResource(MechProjectile animatable) {
        return animatable.isMissile() ? MISSILE_TEXTURE : SHELL_TEXTURE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public ResourceLocation getAnimationResource(MechProjectile animatable) {
        return ANIMATION;
    }

    @Override
    public RenderType getRenderType(MechProjectile animatable, ResourceLocation texture) {
        // Overrides GeoModel's default render type with one built by RenderType.m_110458_ from the
        // given texture.
        return RenderType.m_110458_(texture);
    }
}
