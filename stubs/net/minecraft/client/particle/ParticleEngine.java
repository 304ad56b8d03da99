// Stand-in for Minecraft 1.20.1's ParticleEngine: the registered providers, and the live particles it ticks.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /**
     * Minecraft's engine keeps at most 16384 particles per render type and drops the oldest, but
     * this list has no limit.
     */
    private final List<Particle> particles = new ArrayList<>();

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ParticleEngine(Map<ParticleType<?>, SpriteParticleRegistration<?>> registrations) {
        registrations.forEach((type, registration) -> register((ParticleType) type, registration));
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Reads the frames as soon as the type is registered, whereas Minecraft hands the provider
        // a sprite set that it fills on each resource reload.
        providers.put(type, registration.create(new SpriteSet(spriteNames(String.valueOf(BuiltInRegistries.f_257034_.m_7981_(type))))));
    }

    /** Frames listed by assets/<ns>/particles/<path>.json on the classpath; else one frame named after the type. */
    private static List<String> spriteNames(String id) {
        String[] parts = id.split(":", 2);
        try (InputStream in = ParticleEngine.class.getResourceAsStream("/assets/" + parts[0] + "/particles/" + parts[parts.length - 1] + ".json")) {
            if (in != null) {
                List<String> names = new ArrayList<>();
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
                    names.add(e.getAsString());
                }
                if (!names.isEmpty()) {
                    return names;
                }
            }
        } catch (Exception e) {
            // unreadable: fall back to the type's name
        }
        return List.of(id);
    }

    /** Makes the particle through the type's provider and keeps it; null when the type has no provider. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public List<Particle> getParticles() {
        return particles;
    }
}
