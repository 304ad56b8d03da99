// Stand-in for Minecraft 1.20.1's RenderType (SRG names): named render types built from state shards.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();
    private static final RenderType DEBUG_QUADS = m_173215_("debug_quads", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 131072, false, true, CompositeState.m_110628_().m_173292_(f_173104_)
                    .m_110685_(TRANSLUCENT_TRANSPARENCY).m_110661_(f_110110_).m_110691_(false));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        super(name, () -> { }, () -> { });
        this.format = format;
        this.mode = mode;
    }

    public String name() {
        return name;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** One render type per texture, named after it: {@code entity_cutout_no_cull[<texture>]}. */
    public static RenderType m_110458_(ResourceLocation texture) {
        // Its state holds only the no-cull shard, but Minecraft's also sets the entity cutout
        // shader, the texture, the lightmap and the overlay.
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> m_173215_("entity_cutout_no_cull[" + t + "]",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_110661_(f_110110_).m_110691_(true)));
    }

    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    /**
     * Drops the buffer size, crumbling and sort-on-upload flags that Minecraft's render type
     * keeps, so only the name, format, mode and state survive.
     */
    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, state);
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, CompositeState state) {
            super(name, format, mode);
            this.state = state;
        }

        public CompositeState state() {
            return state;
        }
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;
        private final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = List.copyOf(shards);
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public List<RenderStateShard> shards() {
            return shards;
        }

        @Override
        public String toString() {
            return "CompositeState" + shards + (outline ? "+outline" : "");
        }

        public static final class CompositeStateBuilder {
            /**
             * Holds only the shards that were set, whereas Minecraft's builder starts each kind at
             * a default, such as culling on and depth test at less-or-equal.
             */
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.removeIf(s -> s.getClass() == shard.getClass());
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110661_(CullStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder m_110663_(DepthTestStateShard shard) {
                return add(shard);
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(shards, outline);
            }
        }
    }
}
