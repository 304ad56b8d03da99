// Stand-in for Minecraft 1.20.1's TextureSheetParticle (SRG names): a quad particle showing one sprite frame.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    private String sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void m_108339_(SpriteSet sprites) {
        if (isAlive()) {
            sprite = sprites.get(f_107224_, f_107225_);
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", sprite " + sprite;
    }
}
