/*
 * Republishes six render-state shards inherited from RenderStateShard as package-level constants,
 * which PrismSentinelRenderer uses to build its LASER render type.
 */
package com.hp.mechafauna.client;

import net.minecraft.client.renderer.RenderStateShard;

final class MechRenderStateAccess extends RenderStateShard {
    static final ShaderStateShard POSITION_COLOR_SHADER = RenderStateShard.f_173104_;
    static final TransparencyStateShard LIGHTNING_TRANSPARENCY = RenderStateShard.f_110136_;
    static final TransparencyStateShard ADDITIVE_TRANSPARENCY = RenderStateShard.f_110135_;
    static final CullStateShard NO_CULL = RenderStateShard.f_110110_;
    static final WriteMaskStateShard COLOR_WRITE = RenderStateShard.f_110115_;
    static final DepthTestStateShard LEQUAL_DEPTH_TEST = RenderStateShard.f_110113_;

    /**
     * Never instantiated; the superclass constructor needs a name plus setup and clear actions,
     * both empty here.
     */
    private MechRenderStateAccess() {
        super("mechafauna_render_state_access", () -> {
        }, () -> {
        });
    }
}
