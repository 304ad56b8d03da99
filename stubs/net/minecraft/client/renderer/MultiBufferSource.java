// Stand-in for Minecraft 1.20.1's MultiBufferSource (SRG names): buffers by render type, here counting vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** The stand-in's buffers: one per render type name, each counting the vertices ended into it. */
    class BufferSource implements MultiBufferSource {
        private final Map<String, CountingConsumer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return buffers.computeIfAbsent(renderType.name(), name -> new CountingConsumer());
        }

        /** Vertices ended per render type name, in the order the types were first asked for. */
        public Map<String, Integer> vertexCounts() {
            Map<String, Integer> counts = new LinkedHashMap<>();
            buffers.forEach((name, buffer) -> counts.put(name, buffer.ended));
            return counts;
        }



        /** Counts finished vertices; like a real buffer it refuses a vertex left unfinished or one never started. */
        private static final class CountingConsumer implements VertexConsumer {
            private int ended;
            private boolean open;

            @Override
            public VertexConsumer vertex(double x, double y, double z) {
                if (open) {
                    throw new IllegalStateException("Not filled all elements of the vertex");
                }
                open = true;
                return this;
            }

            @Override
            public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
                if (!open) {
                    throw new IllegalStateException("color() before vertex()");
                }
                return this;
            }

            @Override
            public void m_5752_() {
                if (!open) {
                    throw new IllegalStateException("endVertex() without vertex()");
                }
                open = false;
                ended++;
            }
        }
    }
}
