// Stand-in for GeckoLib 4's DefaultedItemGeoModel: the item's model, texture and animation by convention.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class DefaultedItemGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    public DefaultedItemGeoModel(ResourceLocation assetSubpath) {
        String namespace = assetSubpath.m_135827_();
        String path = assetSubpath.m_135815_();
        this.model = new ResourceLocation(namespace, "geo/item/" + path + ".geo.json");
        this.texture = new ResourceLocation(namespace, "textures/item/" + path + ".png");
        this.animation = new ResourceLocation(namespace, "animations/item/" + path + ".animation.json");
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }
}
