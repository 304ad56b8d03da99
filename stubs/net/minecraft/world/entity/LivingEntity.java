// Stand-in for Minecraft 1.20.1's LivingEntity (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps synced health, hurt and death timers, worn and held items and item use, and moves each
 * tick by a simplified walking model.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    /** Bit 1: using an item; bit 2: with the off hand. */
    private static final EntityDataAccessor<Byte> DATA_LIVING_ENTITY_FLAGS =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.BYTE);
    private final Map<Attribute, AttributeInstance> attributes = new java.util.HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float yHeadRotO;
    public boolean f_20890_;
    public float f_20900_;
    public float yya;
    public float f_20902_;
    public int f_20919_;
    public int hurtTime;
    public int invulnerableTime;
    protected float lastHurt;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for " + type);
        }
        for (Attribute attribute : supplier.attributes()) {
            attributes.put(attribute, new AttributeInstance(supplier.getBaseValue(attribute)));
        }
        m_21153_(m_21233_());
        f_20885_ = m_146908_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22278_, 0.0D)
                .m_22268_(Attributes.f_22279_, 0.7D).m_22268_(Attributes.f_22284_, 0.0D).m_22268_(Attributes.ARMOR_TOUGHNESS, 0.0D);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
        f_19804_.m_135372_(DATA_LIVING_ENTITY_FLAGS, (byte) 0);
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The base value plus what worn armour adds to armour, toughness and knockback resistance. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        }
        double value = instance.getValue();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor() && m_6844_(slot).m_41720_() instanceof ArmorItem armor && armor.getEquipmentSlot() == slot) {
                value += attribute == Attributes.f_22284_ ? armor.getMaterial().m_7366_(armor.getType())
                        : attribute == Attributes.ARMOR_TOUGHNESS ? armor.getMaterial().m_6651_()
                        : attribute == Attributes.f_22278_ ? armor.getMaterial().m_6649_() : 0.0D;
            }
        }
        return value;
    }

    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /**
     * Always 1 in this stub, while Minecraft gives 0.5 for babies.
     */
    public float m_6134_() {
        return 1.0F;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * A fixed value in this stub, while Minecraft scales jump power by the block's jump factor and
     * adds jump boost.
     */
    public float m_6118_() {
        return 0.42F;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    // ---- damage ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, this stub has no shield blocking, no hurt sound and no wear on worn
        // armour.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.m_269533_(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            m_6475_(source, amount);
            hurtTime = 10;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.lastHurtMob = this;
        }
        if (fresh) {
            m_9236_().m_7605_(this, (byte) 2);
            f_19864_ = true;
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
                m_147240_(0.4D, direct.m_20185_() - m_20185_(), direct.m_20189_() - m_20189_());
            }
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Armour absorbs part of the damage as vanilla's combat rules do, then health drops. */
    protected void m_6475_(DamageSource source, float amount) {
        // Only armour reduces damage in this stub; Minecraft also applies resistance, protection
        // enchantments and absorption hearts.
        if (m_6673_(source)) {
            return;
        }
        if (!source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            float toughness = (float) m_21133_(Attributes.ARMOR_TOUGHNESS);
            float effective = Mth.m_14036_(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
            amount *= 1.0F - effective / 25.0F;
        }
        if (amount != 0.0F) {
            m_21153_(m_21223_() - amount);
        }
    }

    public void m_6667_(DamageSource source) {
        // This stub only marks the death and sends event 3, while Minecraft also drops loot and
        // experience and credits the killer.
        if (!m_213877_() && !f_20890_) {
            f_20890_ = true;
            m_9236_().m_7605_(this, (byte) 3);
        }
    }

    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) {
            return;
        }
        f_19812_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        int damage = Mth.m_14167_((fallDistance - 3.0F) * multiplier);
        return damage > 0 && m_6469_(source, damage);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_150110_().invulnerable);
    }

    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
        return to.m_82554_(from) <= 128.0D && m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- equipment and item use ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public HumanoidArm m_5737_() {
        // Always the right arm in this stub, while Minecraft players and mobs can be left-handed.
        return HumanoidArm.RIGHT;
    }

    public void m_21190_(InteractionHand hand) {
        m_9236_().m_7605_(this, (byte) (hand == InteractionHand.MAIN_HAND ? 47 : 48));
    }

    public boolean m_6117_() {
        return (f_19804_.m_135370_(DATA_LIVING_ENTITY_FLAGS) & 1) != 0;
    }

    public InteractionHand m_7655_() {
        return (f_19804_.m_135370_(DATA_LIVING_ENTITY_FLAGS) & 2) != 0 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            useItemRemaining = stack.m_41720_().m_8105_(stack);
            f_19804_.m_135381_(DATA_LIVING_ENTITY_FLAGS, (byte) (hand == InteractionHand.OFF_HAND ? 3 : 1));
        }
    }

    private void updatingUsingItem() {
        if (!m_6117_() || m_9236_().f_46443_) {
            return;
        }
        if (m_21120_(m_7655_()) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (--useItemRemaining == 0) {
            ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
            InteractionHand hand = m_7655_();
            stopUsingItem();
            if (result != m_21120_(hand)) {
                setItemInHand(hand, result);
            }
        }
    }

    public void releaseUsingItem() {
        if (m_6117_() && !useItem.m_41619_()) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        f_19804_.m_135381_(DATA_LIVING_ENTITY_FLAGS, (byte) 0);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (m_21224_()) {
            m_6153_();
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        f_20884_ = f_20883_;
        yHeadRotO = f_20885_;
    }

    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        updatingUsingItem();
        aiStep();
        double dx = m_20185_() - xo;
        double dz = m_20189_() - zo;
        float bodyYaw = f_20883_;
        if (dx * dx + dz * dz > 0.0025D) {
            bodyYaw = (float) Mth.m_14136_(dz, dx) * (180F / (float) Math.PI) - 90.0F;
        }
        m_5632_(bodyYaw, f_20885_);
    }

    public void aiStep() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        if (!isEffectiveAi()) {
            m_20256_(m_20184_().m_82490_(0.98D));
        }
        if (m_21224_()) {
            jumping = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping && m_20096_() && noJumpDelay == 0) {
            m_20334_(m_20184_().f_82479_, m_6118_(), m_20184_().f_82481_);
            f_19812_ = true;
            noJumpDelay = 10;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        Vec3 input = new Vec3(f_20900_, yya, f_20902_);
        if (m_6688_() instanceof Player player && m_6084_()) {
            Vec3 ridden = m_274312_(player, input);
            m_274498_(player, ridden);
            if (m_6109_()) {
                setSpeed(m_245547_(player));
                m_7023_(ridden);
            } else {
                m_267651_(false);
                m_20256_(Vec3.f_82478_);
            }
        } else {
            m_7023_(input);
        }
    }

    protected void serverAiStep() {
    }

    /** Walking physics: input accelerates, gravity pulls (unless no-gravity), friction slows. */
    public void m_7023_(Vec3 input) {
        if (m_6109_()) {
            // Friction is always that of ordinary ground; unlike Minecraft, slippery blocks,
            // water, lava and slow falling are not modelled.
            float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
            float acceleration = m_20096_() ? getSpeed() * (0.21600002F / (0.6F * 0.6F * 0.6F))
                    : m_6688_() instanceof Player ? getSpeed() * 0.1F : 0.02F;
            m_19920_(acceleration, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 motion = m_20184_();
            double dy = motion.f_82480_ - (isNoGravity() ? 0.0D : 0.08D);
            m_20334_(motion.f_82479_ * friction, dy * 0.98D, motion.f_82481_ * friction);
        }
        m_267651_(false);
    }

    public void m_267651_(boolean includeHeight) {
        double dx = m_20185_() - xo;
        double dy = includeHeight ? m_20186_() - yo : 0.0D;
        double dz = m_20189_() - zo;
        walkAnimation.update(Math.min((float) Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0F, 1.0F), 0.4F);
    }

    protected Vec3 m_274312_(Player player, Vec3 input) {
        return input;
    }

    protected void m_274498_(Player player, Vec3 input) {
    }

    protected float m_245547_(Player player) {
        return getSpeed();
    }

    /** The body turns toward where it walks and never more than 50 degrees from the look. */
    protected float m_5632_(float bodyYaw, float headYaw) {
        // Minecraft lets the body fall up to 75 degrees behind the look, not 50.
        f_20883_ += Mth.m_14177_(bodyYaw - f_20883_) * 0.3F;
        float lookOffset = Mth.m_14177_(m_146908_() - f_20883_);
        if (Math.abs(lookOffset) > 50.0F) {
            f_20883_ += lookOffset - Math.signum(lookOffset) * 50.0F;
        }
        return headYaw;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        f_20883_ = yBodyRot;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public void stopRiding() {
        Entity vehicle = m_20202_();
        super.stopRiding();
        if (vehicle != null) {
            // Sets the rider on top of the vehicle's box, while Minecraft searches for a free spot
            // to dismount.
            m_6021_(vehicle.m_20185_(), vehicle.m_20191_().maxY, vehicle.m_20189_());
        }
    }

    // ---- saving and the client copy ----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health and death time are saved in this stub, while Minecraft also saves
        // attributes, effects, absorption and more.
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("DeathTime", (short) f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
        f_20919_ = tag.m_128448_("DeathTime");
    }

    @Override
    public void syncFrom(Entity source) {
        super.syncFrom(source);
        LivingEntity living = (LivingEntity) source;
        f_20883_ = living.f_20883_;
        f_20884_ = living.f_20884_;
        f_20885_ = living.f_20885_;
        yHeadRotO = living.yHeadRotO;
        f_20919_ = living.f_20919_;
        hurtTime = living.hurtTime;
        walkAnimation.copyFrom(living.walkAnimation);
        living.attributes.forEach((attribute, instance) -> attributes.get(attribute).m_22100_(instance.getValue()));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = living.m_6844_(slot);
            ItemStack mine = m_6844_(slot);
            if (stack.m_41720_() != mine.m_41720_() || stack.getCount() != mine.getCount() || !stack.sameTag(mine)) {
                setItemSlot(slot, stack.m_41777_());
            }
        }
        useItem = living.m_6117_() ? m_21120_(living.m_7655_()) : ItemStack.EMPTY;
        useItemRemaining = living.useItemRemaining;
    }
}
