// Stand-in for Minecraft 1.20.1's ParticleRenderType (SRG names): only the sheet Mechafauna uses.
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
    public static final ParticleRenderType f_107432_ = new ParticleRenderType("PARTICLE_SHEET_LIT");
}
