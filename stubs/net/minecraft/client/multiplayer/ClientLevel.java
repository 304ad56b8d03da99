// Stand-in for Minecraft 1.20.1's ClientLevel (SRG names): each tick holds a copy of every server entity.
package net.minecraft.client.multiplayer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ParticleEngine particles;
    /** Server entity → its client copy. */
    private final Map<Entity, Entity> copies = new IdentityHashMap<>();
    private final Random gaussian = new Random();

    public ClientLevel(ServerLevel server, ParticleEngine particles) {
        super(true, server);
        this.server = server;
        this.particles = particles;
    }

    public Iterable<Entity> m_104735_() {
        return getEntitiesList();
    }

    /** Adds a copy made elsewhere (the LocalPlayer for the server player). */
    public void addCopy(Entity serverEntity, Entity copy) {
        copy.m_20234_(serverEntity.m_19879_());
        copy.setUUID(serverEntity.m_20148_());
        copies.put(serverEntity, copy);
        addEntity(copy);
    }

    /** Brings the copies up to the server level (made, synced, vehicles set, dropped) and spawns the particles it sent. */
    public void sync() {
        // Copying the server level's entities directly stands in for Minecraft's packets, which
        // bring each change to the client level.
        Set<Entity> live = Collections.newSetFromMap(new IdentityHashMap<>());
        live.addAll(server.getEntitiesList());
        live.addAll(server.players());
        copies.entrySet().removeIf(e -> {
            boolean gone = !live.contains(e.getKey()) || e.getValue().m_213877_() && !(e.getKey() instanceof Player);
            if (gone) {
                removeEntity(e.getValue());
            }
            return gone;
        });
        Set<Entity> fresh = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Entity source : server.getEntitiesList()) {
            if (!copies.containsKey(source)) {
                Entity copy = source.m_6095_().m_20615_(this);
                if (copy == null) {
                    continue;
                }
                addCopy(source, copy);
                fresh.add(copy);
            }
        }
        copies.forEach((source, copy) -> copy.syncFrom(source));
        // A new copy starts where it appears, as the add-entity packet's moveTo has it.
        fresh.forEach(Entity::m_146867_);
        copies.forEach((source, copy) -> {
            Entity vehicle = source.m_20202_() == null ? null : copies.get(source.m_20202_());
            if (copy.m_20202_() != vehicle) {
                if (copy.m_20202_() != null) {
                    copy.stopRiding();
                }
                if (vehicle != null) {
                    copy.startRiding(vehicle, true);
                }
            }
        });
        for (ServerLevel.SentParticle p : server.takeSentParticles()) {
            ParticleOptions options = received(p.options());
            if (p.count() == 0) {
                m_7106_(options, p.x(), p.y(), p.z(), p.speed() * p.dx(), p.speed() * p.dy(), p.speed() * p.dz());
            }
            for (int i = 0; i < p.count(); i++) {
                m_7106_(options, p.x() + gaussian.nextGaussian() * p.dx(), p.y() + gaussian.nextGaussian() * p.dy(),
                        p.z() + gaussian.nextGaussian() * p.dz(), gaussian.nextGaussian() * p.speed(),
                        gaussian.nextGaussian() * p.speed(), gaussian.nextGaussian() * p.speed());
            }
        }
    }

    /** The options as the particles packet carries them: written by the options, read by the type's deserializer. */
    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> ParticleOptions received(ParticleOptions options) {
        ParticleType<T> type = (ParticleType<T>) options.m_6012_();
        if (type.getDeserializer() == null) {
            return options;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        options.m_7711_(buffer);
        return type.getDeserializer().m_6507_(type, buffer);
    }

    /** Makes the particle through its registered provider (logged with what it made); a type without one is only logged. */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Every particle is made, however far away; Minecraft's level passes it to the level
        // renderer, which may skip it by distance or the particle setting.
        Particle particle = particles.createParticle(options, this, x, y, z, xd, yd, zd);
        if (particle == null) {
            super.m_7106_(options, x, y, z, xd, yd, zd);
        } else {
            log("particle " + options.m_5942_() + ": " + particle);
        }
    }

    /** Packed sky and block light at the position, as the renderers take it. */
    public int getLightColor(BlockPos pos) {
        return m_45517_(LightLayer.SKY, pos) << 20 | m_45517_(LightLayer.BLOCK, pos) << 4;
    }
}
