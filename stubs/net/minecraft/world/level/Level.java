// Stand-in for Minecraft 1.20.1's Level (SRG names): only the members Mechafauna calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/** A flat world: solid below y = 0, air above, blocks settable; the entities in it; an event log. */
public abstract class Level {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final DamageSources damageSources;
    private long gameTime;

    protected Level(boolean clientSide, Level blockSource) {
        this.f_46443_ = clientSide;
        this.blocks = blockSource == null ? new HashMap<>() : blockSource.blocks;
        registryAccess.add(DamageTypes.createRegistry());
        this.damageSources = new DamageSources(registryAccess);
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    // ---- the event log ----

    public void log(String line) {
        log.add((f_46443_ ? "[client] " : "") + line);
    }

    public List<String> takeLog() {
        List<String> lines = new ArrayList<>(log);
        log.clear();
        return lines;
    }

    private static String at(double x, double y, double z) {
        return String.format(" at %.2f %.2f %.2f", x, y, z);
    }

    /**
     * Sounds, particles and entity events only go to the event log here; Minecraft plays them on
     * the client or sends them from the server.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        log("sound " + sound + at(x, y, z));
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    public void m_6269_(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, source, volume, pitch);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        log("particle " + particle.m_5942_() + at(x, y, z));
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }

    public void m_7605_(Entity entity, byte event) {
        log("entity event " + event + " of " + entity.m_19879_());
    }

    /** Game events are the server's; a client level lets them pass. */
    public void m_220400_(Entity source, GameEvent event, Vec3 position) {
        if (!f_46443_) {
            log("game event " + event.name() + at(position.f_82479_, position.f_82480_, position.f_82481_));
        }
    }

    // ---- entities ----

    public boolean addEntity(Entity entity) {
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    public boolean m_7967_(Entity entity) {
        return !entity.m_213877_() && addEntity(entity);
    }

    public Entity m_6815_(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    public List<Entity> getEntitiesList() {
        return new ArrayList<>(entities.values());
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && player.m_20148_().equals(uuid) && !player.m_213877_()) {
                return player;
            }
        }
        return null;
    }

    public Player getNearestPlayer(Entity from, double range, Predicate<Entity> predicate) {
        Player nearest = null;
        double best = range < 0 ? Double.MAX_VALUE : range * range;
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && predicate.test(player) && from.m_20280_(player) < best) {
                best = from.m_20280_(player);
                nearest = player;
            }
        }
        return nearest;
    }

    /** Ticks every entity that rides nothing, its passengers after it, and drops the removed ones. */
    public void tickEntities() {
        gameTime++;
        for (Entity entity : getEntitiesList()) {
            if (!entity.m_213877_() && entity.m_20202_() == null) {
                entity.m_146867_();
                entity.f_19797_++;
                entity.m_8119_();
                tickPassengers(entity);
            }
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (!passenger.m_213877_() && passenger.m_20202_() == vehicle) {
                passenger.m_146867_();
                passenger.f_19797_++;
                passenger.rideTick();
                tickPassengers(passenger);
            }
        }
    }

    private List<Entity> candidates(Entity except, AABB box, boolean withParts) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity.m_213877_()) {
                continue;
            }
            if (entity != except && entity.m_20191_().intersects(box)) {
                found.add(entity);
            }
            if (withParts && entity.isMultipartEntity()) {
                for (PartEntity<?> part : entity.getParts()) {
                    if (part != except && part.m_20191_().intersects(box)) {
                        found.add(part);
                    }
                }
            }
        }
        return found;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return candidates(except, box, true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = candidates(except, box, true);
        found.removeIf(entity -> !predicate.test(entity));
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : candidates(null, box, true)) {
            if (type.isInstance(entity) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_142425_(EntityType<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : candidates(null, box, false)) {
            T cast = type.tryCast(entity);
            if (cast != null && predicate.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    // ---- blocks ----

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return (pos.m_123342_() < 0 ? Blocks.STONE : Blocks.f_50016_).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        return blocks.put(pos, state) != state;
    }

    public List<AABB> blockCollisions(AABB box) {
        List<AABB> shapes = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121976_(Mth.m_14107_(box.minX), Mth.m_14107_(box.minY), Mth.m_14107_(box.minZ),
                Mth.m_14107_(box.maxX), Mth.m_14107_(box.maxY), Mth.m_14107_(box.maxZ))) {
            if (m_8055_(pos).isSolid()) {
                AABB shape = new AABB(pos);
                if (shape.intersects(box)) {
                    shapes.add(shape);
                }
            }
        }
        return shapes;
    }

    /**
     * Only solid blocks, each a full cube, are checked; Minecraft's noCollision also counts
     * collidable entities and the world border.
     */
    public boolean m_45772_(AABB box) {
        return blockCollisions(box).isEmpty();
    }

    /**
     * The entity is ignored, so the check is the same as for the box alone.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        return m_45772_(box);
    }

    /**
     * The heightmap type is ignored: the result is one above the highest solid set block in the
     * column, else 0.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = 0;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.m_123341_() == x && pos.m_123343_() == z && entry.getValue().isSolid()) {
                top = Math.max(top, pos.m_123342_() + 1);
            }
        }
        return top;
    }

    /** Walks the blocks the segment crosses (3D DDA) and stops at the first solid one. */
    public BlockHitResult m_45547_(ClipContext context) {
        // The block and fluid modes and the context's entity are ignored, and every solid block is
        // a full cube.
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 delta = to.m_82546_(from);
        BlockPos pos = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        if (m_8055_(pos).isSolid()) {
            return new BlockHitResult(from, Direction.UP, pos, false);
        }
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        int stepX = (int) Math.signum(delta.f_82479_);
        int stepY = (int) Math.signum(delta.f_82480_);
        int stepZ = (int) Math.signum(delta.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta.f_82481_);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0D) {
                // A miss always reports UP; Minecraft reports the direction nearest to the
                // segment's.
                return new BlockHitResult(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_), true);
            }
            BlockPos next = new BlockPos(x, y, z);
            if (m_8055_(next).isSolid()) {
                return new BlockHitResult(from.m_82549_(delta.m_82490_(t)), face, next, false);
            }
        }
    }

    private boolean skyVisible(BlockPos pos) {
        if (m_8055_(pos).isSolid()) {
            return false;
        }
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos other = entry.getKey();
            if (other.m_123341_() == pos.m_123341_() && other.m_123343_() == pos.m_123343_()
                    && other.m_123342_() > pos.m_123342_() && entry.getValue().isSolid()) {
                return false;
            }
        }
        return pos.m_123342_() >= 0;
    }

    /**
     * Block light is always 0 and sky light is 15 with an open column at or above y = 0, else 0,
     * with no spreading as in Minecraft.
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && skyVisible(pos) ? 15 : 0;
    }
}
