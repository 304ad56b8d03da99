// Stand-in for Minecraft 1.20.1's RenderStateShard (SRG names): named render states, no GL behind them.
package net.minecraft.client.renderer;

public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard("position_color");
    protected static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency");
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency");
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=");

    protected final String name;

    /** The two actions would set and clear GL state; there is no GL here, so only the name is kept. */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Takes a shader name where Minecraft's takes a supplier of the compiled shader, so nothing
     * here binds a shader.
     */
    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) {
            super("shader[" + shader + "]", () -> { }, () -> { });
        }
    }

    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull[" + cull + "]", () -> { }, () -> { });
        }
    }

    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask[color=" + writeColor + ",depth=" + writeDepth + "]", () -> { }, () -> { });
        }
    }

    protected static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test[" + function + "]", () -> { }, () -> { });
        }
    }
}
