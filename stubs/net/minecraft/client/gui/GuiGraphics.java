// Stand-in for Minecraft 1.20.1's GuiGraphics (SRG names): keeps what it fills and writes, at their posed screen positions.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    /** A filled rectangle in screen coordinates (x1 ≤ x2, y1 ≤ y2), ARGB colour. */
    public record Fill(float x1, float y1, float x2, float y2, int color) {
        @Override
        public String toString() {
            return String.format("fill %.1f,%.1f to %.1f,%.1f #%08X", x1, y1, x2, y2, color);
        }
    }

    /** A string drawn at (x, y) in screen coordinates, at the pose's scale, RGB colour. */
    public record Text(String text, float x, float y, float scale, int color) {
        @Override
        public String toString() {
            return String.format("text \"%s\" at %.1f,%.1f scale %.1f #%06X", text, x, y, scale, color);
        }
    }

    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f at = m.transformPosition(x, y, 0.0F, new Vector3f());
        texts.add(new Text(text.getString(), at.x, at.y, m.m00(), color));
        // Returns x plus the width; Minecraft's adds one for the drop shadow it draws by default.
        return x + font.m_92852_(text);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f a = m.transformPosition(Math.min(x1, x2), Math.min(y1, y2), 0.0F, new Vector3f());
        Vector3f b = m.transformPosition(Math.max(x1, x2), Math.max(y1, y2), 0.0F, new Vector3f());
        fills.add(new Fill(a.x, a.y, b.x, b.y, color));
    }
}
