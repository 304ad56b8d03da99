// Stand-in for Mojang's Blaze3D VertexFormat (Minecraft 1.20.1): a named list of vertex elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(List<String> elements) {
        this.elements = List.copyOf(elements);
    }

    @Override
    public String toString() {
        return "format" + elements;
    }

    public enum Mode {
        QUADS
    }
}
