// Stand-in for Minecraft 1.20.1's ServerLevel (SRG names): only the members Mechafauna calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ServerLevel extends Level {
    /** The server's view distance (10 chunks) caps how far an entity is tracked. */
    private static final double VIEW_DISTANCE = 10 * 16;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<SentParticle> sentParticles = new ArrayList<>();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    /**
     * Unlike Minecraft, which takes the seed from the world's options, this stub draws it from the
     * random source f_46441_ when the level is made.
     */
    private final long seed = f_46441_.m_188500_() < 0.5D ? f_46441_.m_188503_(Integer.MAX_VALUE) : -f_46441_.m_188503_(Integer.MAX_VALUE);

    public ServerLevel() {
        super(false, null);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public void m_8834_(ServerPlayer player) {
        players.add(player);
        addEntity(player);
    }

    public Iterable<Entity> m_8583_() {
        return getEntitiesList();
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity entity : getEntitiesList()) {
            if (entity.m_20148_().equals(uuid) && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Minecraft sends the particles only to players within range and returns how many received
     * them; this stub records one entry and returns the count of every player in the level, near
     * or not.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        m_7106_(particle, x, y, z, dx, dy, dz);
        sentParticles.add(new SentParticle(particle, x, y, z, count, dx, dy, dz, speed));
        return players.size();
    }

    public List<SentParticle> takeSentParticles() {
        List<SentParticle> taken = new ArrayList<>(sentParticles);
        sentParticles.clear();
        return taken;
    }

    public void tick() {
        tickEntities();
        updateTracking();
    }

    /** Players start and stop seeing entities as they come within or leave the entity's tracking range. */
    private void updateTracking() {
        for (Entity entity : getEntitiesList()) {
            Set<ServerPlayer> viewers = seenBy.computeIfAbsent(entity, ignored -> new HashSet<>());
            // Minecraft's tracking range also counts the ranges of passengers and whether the
            // player's chunk is tracked; this loop uses only the entity type's own range.
            double range = Math.min(entity.m_6095_().clientTrackingRange() * 16, VIEW_DISTANCE);
            for (ServerPlayer player : players) {
                double dx = player.m_20185_() - entity.m_20185_();
                double dz = player.m_20189_() - entity.m_20189_();
                boolean inRange = player != entity && dx * dx + dz * dz <= range * range;
                if (inRange && viewers.add(player)) {
                    entity.m_6457_(player);
                } else if (!inRange && viewers.remove(player)) {
                    entity.m_6452_(player);
                }
            }
        }
        seenBy.entrySet().removeIf(entry -> {
            if (entry.getKey().m_213877_()) {
                entry.getValue().forEach(player -> entry.getKey().m_6452_(player));
                return true;
            }
            return false;
        });
    }

    // ---- what the game tests read (the structures they check are not held here) ----

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureTemplateManager m_215082_() {
        return structureManager;
    }

    public long m_7328_() {
        return seed;
    }

    /**
     * Always null here, while Minecraft returns the block entity at the position when one is
     * there.
     */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    public record SentParticle(ParticleOptions options, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed) {
    }
}
