/*
 * Renders the flame crawler with the shared MechModel assets. It also widens the visibility check
 * while the flame window is active, so the flames are not culled when the body is off screen.
 */
package com.hp.mechafauna.client;

import com.hp.mechafauna.entity.FlameCrawler;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class FlameCrawlerRenderer extends GeoEntityRenderer<FlameCrawler> {
    public FlameCrawlerRenderer(EntityRendererProvider.Context context) {
        super(context, new MechModel<>("flame_crawler"));
    }

    /**
     * && binds tighter than ||. The widened path applies only when isFlameWindow(), m_6000_ and
     * the frustum check on the m_20191_ box enlarged by 9.0 all pass.
     */
    @Override
    public boolean m_5523_(FlameCrawler entity, Frustum frustum, double camX, double camY, double camZ) {
        // While flaming, keep rendering if the enlarged flame area is visible
        return super.m_5523_(entity, frustum, camX, camY, camZ) || entity.isFlameWindow()
                && entity.m_6000_(camX, camY, camZ)
                && frustum.m_113029_(entity.m_20191_().m_82400_(9.0D));
    }
}
