// Stand-in for Minecraft 1.20.1's Entity (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public abstract class Entity {
    public static final AtomicInteger f_19843_ = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    public final RandomSource f_19796_ = RandomSource.create();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    private int id = f_19843_.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19794_;
    public boolean f_19811_;
    public int f_19797_;
    protected float fallDistance;
    private int remainingFireTicks;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = m_142242_();
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public Packet<ClientGamePacketListener> m_5654_() {
        // Throws here, where Minecraft's entities supply a spawn packet.
        throw new UnsupportedOperationException("Entities reach the client level through its copies here");
    }

    // ---- identity ----

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public DamageSources m_269291_() {
        return level.damageSources();
    }

    public boolean m_7306_(Entity entity) {
        return this == entity;
    }

    public boolean isMultipartEntity() {
        return false;
    }

    public PartEntity<?>[] getParts() {
        return null;
    }

    // ---- position, rotation, box ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, xo, x), Mth.m_14139_(partialTick, yo, y), Mth.m_14139_(partialTick, zo, z));
    }

    public float getEyeHeight() {
        return dimensions.f_20378_ * 0.85F;
    }

    public double m_20188_() {
        return y + getEyeHeight();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = m_142242_();
    }

    public void m_146884_(Vec3 position) {
        m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_146867_() {
        xo = x;
        yo = y;
        zo = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void m_19915_(float yRot, float xRot) {
        m_146922_(yRot % 360.0F);
        m_146926_(xRot % 360.0F);
    }

    public void m_5618_(float yBodyRot) {
    }

    public void m_5616_(float yHeadRot) {
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public Vec3 m_20156_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    protected AABB m_142242_() {
        return dimensions.makeBoundingBox(x, y, z);
    }

    public AABB m_20191_() {
        return bb;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    /**
     * Always uses the standing pose, where Minecraft uses the entity's current pose.
     */
    public void m_6210_() {
        dimensions = m_6972_(Pose.STANDING);
        bb = m_142242_();
    }

    public float m_20205_() {
        return dimensions.width;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public AABB m_6921_() {
        return m_20191_();
    }

    public double m_20238_(Vec3 point) {
        return m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public boolean m_6000_(double camX, double camY, double camZ) {
        return m_6783_(m_20275_(camX, camY, camZ));
    }

    public boolean m_6783_(double distanceSquared) {
        AABB box = m_20191_();
        double size = ((box.maxX - box.minX) + (box.maxY - box.minY) + (box.maxZ - box.minZ)) / 3.0D * 64.0D;
        return distanceSquared < size * size;
    }

    // ---- movement ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    public boolean m_20096_() {
        return onGround;
    }


    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public boolean m_20069_() {
        // Minecraft reads a water flag updated each tick from fluid in the bounding box; this
        // checks only the block at the entity's position.
        return level.m_8055_(m_20183_()).isWater();
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Input (strafe, up, forward) turned by the yaw and added to the motion. */
    public void m_19920_(float amount, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7D) {
            return;
        }
        Vec3 scaled = (length > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        float sin = Mth.m_14031_(yRot * ((float) Math.PI / 180F));
        float cos = Mth.m_14089_(yRot * ((float) Math.PI / 180F));
        m_20256_(deltaMovement.m_82549_(new Vec3(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin)));
    }

    /** Moves by the delta, stopped by solid blocks axis by axis (y first). */
    public void m_6478_(MoverType type, Vec3 delta) {
        // Unlike Minecraft, there is no step-up, no sneaking edge back-off, no block speed factor
        // and no stuck-in-block slowdown, and x is always resolved before z, where Minecraft
        // resolves z first when its move is larger.
        if (f_19794_) {
            m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            return;
        }
        AABB box = m_20191_();
        List<AABB> shapes = level.blockCollisions(box.m_82369_(delta));
        double dy = delta.f_82480_;
        for (AABB shape : shapes) {
            dy = clip(shape, box, dy, 1);
        }
        box = box.m_82386_(0.0D, dy, 0.0D);
        double dx = delta.f_82479_;
        for (AABB shape : shapes) {
            dx = clip(shape, box, dx, 0);
        }
        box = box.m_82386_(dx, 0.0D, 0.0D);
        double dz = delta.f_82481_;
        for (AABB shape : shapes) {
            dz = clip(shape, box, dz, 2);
        }
        m_6034_(x + dx, y + dy, z + dz);
        f_19862_ = dx != delta.f_82479_ || dz != delta.f_82481_;
        f_19863_ = dy != delta.f_82480_;
        onGround = f_19863_ && delta.f_82480_ < 0.0D;
        if (onGround) {
            if (fallDistance > 0.0F) {
                m_142535_(fallDistance, 1.0F, m_269291_().fall());
            }
            fallDistance = 0.0F;
        } else if (dy < 0.0D) {
            fallDistance -= (float) dy;
        }
        m_20334_(dx != delta.f_82479_ ? 0.0D : deltaMovement.f_82479_, f_19863_ ? 0.0D : deltaMovement.f_82480_,
                dz != delta.f_82481_ ? 0.0D : deltaMovement.f_82481_);
    }

    private static double clip(AABB shape, AABB box, double move, int axis) {
        double[] shapeMin = {shape.minX, shape.minY, shape.minZ};
        double[] shapeMax = {shape.maxX, shape.maxY, shape.maxZ};
        double[] boxMin = {box.minX, box.minY, box.minZ};
        double[] boxMax = {box.maxX, box.maxY, box.maxZ};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (boxMax[other] <= shapeMin[other] + 1.0E-7D || boxMin[other] >= shapeMax[other] - 1.0E-7D)) {
                return move;
            }
        }
        if (move > 0.0D && boxMax[axis] <= shapeMin[axis] + 1.0E-7D) {
            return Math.min(move, shapeMin[axis] - boxMax[axis]);
        }
        if (move < 0.0D && boxMin[axis] >= shapeMax[axis] - 1.0E-7D) {
            return Math.max(move, shapeMax[axis] - boxMin[axis]);
        }
        return move;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Minecraft's default passes the fall on to passengers; this does nothing.
        return false;
    }

    // ---- ticking ----

    public void m_8119_() {
        baseTick();
    }

    public void baseTick() {
        // Minecraft's base tick also puts fire out in water, burns fire-immune entities' fire off
        // four ticks at a time, and handles lava, portals and falling out of the world; this one
        // only counts fire down.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                m_6469_(m_269291_().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    public void rideTick() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) {
            vehicle.m_19956_(this, Entity::m_6034_);
        }
    }

    /** The integrated server moves what a player controls, as the local client would. */
    public boolean m_6109_() {
        return m_6688_() instanceof Player ? !level.f_46443_ : isEffectiveAi();
    }

    public boolean isEffectiveAi() {
        return !level.f_46443_;
    }

    // ---- fire, sounds, events ----

    public void m_20254_(int seconds) {
        // Minecraft shortens the burn for living entities by their fire protection; this ignores
        // it.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean isOnFire() {
        // Minecraft also reports false for fire-immune entities; this checks only the ticks left.
        return remainingFireTicks > 0;
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // No silent check here, unlike Minecraft, which plays nothing for silent entities.
        level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    public void m_146850_(GameEvent event) {
        level.m_220400_(this, event, m_20182_());
    }

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    // ---- damage ----

    public boolean m_6673_(DamageSource source) {
        // Minecraft also honours invulnerability, fire immunity and fall-immune types; here only
        // removal protects.
        return m_213877_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6673_(source)) {
            f_19864_ = true;
        }
        return false;
    }

    public boolean m_6128_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_7307_(Entity other) {
        // Minecraft compares scoreboard teams; here no entity is allied.
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_271807_() {
        return m_6084_() && m_6087_();
    }

    // ---- life ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }


    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        m_20153_();
        stopRiding();
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_142391_() {
        return type.canSerialize() && !m_213877_();
    }

    // ---- passengers ----

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public LivingEntity m_6688_() {
        return null;
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    public boolean m_20329_(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        for (Entity above = vehicle; above != null; above = above.vehicle) {
            if (above.vehicle == this) {
                return false;
            }
        }
        // Minecraft also refuses an unforced ride while sneaking or during the boarding cooldown;
        // neither is checked here.
        if (!force && !vehicle.m_7310_(this)) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void m_20153_() {
        for (Entity passenger : getPassengers()) {
            passenger.stopRiding();
        }
    }

    /** Forge: whether a rider of this entity takes the sitting pose. */
    public boolean shouldRiderSit() {
        return true;
    }

    public double getMyRidingOffset() {
        return 0.0D;
    }

    protected void m_19956_(Entity passenger, MoveFunction moveFunction) {
        if (m_20363_(passenger)) {
            moveFunction.m_20372_(passenger, x, y + m_20206_() * 0.75D + passenger.getMyRidingOffset(), z);
        }
    }

    // ---- saving and the client copy ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft stores position, motion and rotation as the lists Pos, Motion and Rotation;
        // this writes separate X, Y, Z, YRot and XRot and no motion, so its tags do not match
        // Minecraft's layout.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_7678_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        remainingFireTicks = tag.m_128448_("Fire");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    public void syncFrom(Entity source) {
        m_6034_(source.x, source.y, source.z);
        xo = source.xo;
        yo = source.yo;
        zo = source.zo;
        yRot = source.yRot;
        xRot = source.xRot;
        f_19859_ = source.f_19859_;
        f_19860_ = source.f_19860_;
        deltaMovement = source.deltaMovement;
        onGround = source.onGround;
        noGravity = source.noGravity;
        shiftKeyDown = source.shiftKeyDown;
        remainingFireTicks = source.remainingFireTicks;
        f_19804_.copyFrom(source.f_19804_);
        if (source.removalReason != null) {
            removalReason = source.removalReason;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + ", " + type + String.format(" at %.2f %.2f %.2f]", x, y, z);
    }

    public enum RemovalReason {
        /**
         * Minecraft also has unloading and dimension-change reasons.
         */
        KILLED,
        DISCARDED
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }
}
