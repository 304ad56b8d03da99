/*
 * Drives a small mechanical mob that bites, then self-destructs, and that can also be thrown as a
 * ballistic projectile that detonates on contact. Both paths end in primeForDetonation, which
 * zeroes health so that the per-tick m_6153_ can count f_20919_ up to an explosion at tick 31 and
 * removal at tick 40. The explosion also primes nearby spiders and FlameCrawlers, so one
 * detonation can set off others. summonerUUID links the spider to whoever spawned it: it decides
 * alliances, target choice, and who the blast spares. The thrown flag, summoner and optional
 * lifetime survive saving through m_7380_ and m_7378_.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class MechanicalSpider extends MechanicalMob {
    private static final double ITEM_THROW_GRAVITY = 0.08;
    private static final String BITE = "bite";
    private static final String DEATH = "overload";
    private static final int BITE_DURATION_TICKS = 20;
    private static final int BITE_HIT_TICK = 10;
    private static final int DEATH_ANIMATION_TICKS = 40;
    private static final int DEATH_EXPLOSION_TICK = 31;
    private static final int DEATH_CLEANUP_TICKS = 40;
    private static final int THROWN_DETONATION_TIMEOUT_TICKS = 40;
    private static final float EXPLOSION_RADIUS = 3.0F;
    private static final float THROWN_EXPLOSION_RADIUS = 3.0F;
    private static final float THROWN_EXPLOSION_DAMAGE_MULTIPLIER = 1.5F;
    private static final double KNOCKBACK_RESISTANCE = 0.2;
    private static final double CHAIN_TRIGGER_RADIUS = 5.0;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Guards the explosion block in m_6153_ so that it runs once, even though f_20919_ stays at or
     * above the threshold on later ticks.
     */
    private boolean overloadExplosionTriggered;
    /**
     * Counts bites that landed; it is never reset, and the second one primes detonation.
     */
    private int successfulBites;
    private boolean selfDestructing;
    /**
     * The entity the dying spider steers toward and passes on to chain-primed neighbours; it may
     * be null.
     */
    private LivingEntity overloadTarget;
    private UUID summonerUUID;
    /**
     * Remaining lifetime in ticks; -1 (or any value of 0 or less) means there is no limit, because
     * m_8119_ only counts down positive values.
     */
    private int supportTicks = -1;
    private boolean thrownItemSpider;
    private int thrownItemTicks;

    public MechanicalSpider(EntityType<? extends MechanicalSpider> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Summoner and SupportTicks are written only when set, and m_7378_ checks for those keys,
        // falling back to null and -1 when they are missing.
        super.m_7380_(tag);
        tag.m_128379_("ThrownItemSpider", thrownItemSpider);
        tag.m_128405_("ThrownItemTicks", thrownItemTicks);
        if (summonerUUID != null) {
            tag.m_128362_("Summoner", summonerUUID);
        }
        if (supportTicks > 0) {
            tag.m_128405_("SupportTicks", supportTicks);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        thrownItemSpider = tag.m_128471_("ThrownItemSpider");
        thrownItemTicks = tag.m_128451_("ThrownItemTicks");
        summonerUUID = tag.m_128403_("Summoner") ? tag.m_128342_("Summoner") : null;
        supportTicks = tag.m_128441_("SupportTicks") ? tag.m_128451_("SupportTicks") : -1;
    }

    public void launchFromItem(UUID summonerUUID, Vec3 velocity) {
        // The launcher is recorded as summoner, so the flight hit test and the blast policy both
        // leave that entity out.
        this.summonerUUID = summonerUUID;
        thrownItemSpider = true;
        thrownItemTicks = 0;
        m_21557_(true);
        m_20256_(velocity);
        LOGGER.debug(
            "Mechanical spider item launch entity={} summoner={} position={} velocity={}",
            m_19879_(),
            summonerUUID,
            m_20182_(),
            velocity
        );
    }

    @Override
    public void m_7023_(Vec3 input) {
        // Spiders that were not thrown, and spiders already self-destructing, use the normal
        // movement path.
        if (!thrownItemSpider || selfDestructing) {
            super.m_7023_(input);
            return;
        }
        if (!m_9236_().f_46443_ && thrownItemTicks == 0) {
            LOGGER.debug(
                "Mechanical spider item flight started entity={} position={} velocity={} gravity={}",
                m_19879_(),
                m_20182_(),
                m_20184_(),
                ITEM_THROW_GRAVITY
            );
        }
        // Thrown spiders fly as a simple ballistic projectile with drag
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 velocity = m_20184_();
        // Horizontal speed keeps 91% each tick, and vertical speed first loses 0.08 then keeps
        // 98%; for example, a velocity of (1, 0.5, 0) becomes (0.91, 0.4116, 0) on the next tick.
        m_20334_(velocity.f_82479_ * 0.91, (velocity.f_82480_ - ITEM_THROW_GRAVITY) * 0.98, velocity.f_82481_ * 0.91);
    }

    public void limitLife(int ticks) {
        supportTicks = ticks;
        m_21530_();
    }

    @Override
    public void m_8119_() {
        // With limitLife(3), the counter goes 2, 1, 0, and the spider is removed on the third
        // server tick without running the rest of the tick.
        if (!m_9236_().f_46443_ && supportTicks > 0) {
            if (--supportTicks == 0) {
                m_146870_();
                return;
            }
        }
        // The position is captured before super.m_8119_ moves the entity, so the hit test below
        // can cover the whole path it travelled this tick.
        double previousX = m_20185_();
        double previousY = m_20186_();
        double previousZ = m_20189_();
        super.m_8119_();
        // Only a live thrown spider on the server that has not yet primed runs the flight hit test
        // and the timeout.
        if (m_9236_().f_46443_ || !thrownItemSpider || selfDestructing || m_21224_()) {
            return;
        }
        thrownItemTicks++;
        // Sweep the bounding box over this tick's movement so fast flight cannot skip past targets
        AABB previousBounds = m_20191_().m_82386_(previousX - m_20185_(), previousY - m_20186_(), previousZ - m_20189_());
        // The union of the start box and the end box, grown by 0.05, covers the full segment of
        // travel for this tick.
        AABB sweptBounds = previousBounds.m_82367_(m_20191_()).m_82400_(0.05);
        // Only Enemy instances that pass m_6084_, are not ignored by isIgnoredByOtherMechs, and
        // are not the summoner can be hit; of these, the closest by m_20280_ wins.
        LivingEntity hitTarget = m_9236_()
            .m_6443_(LivingEntity.class, sweptBounds, candidate ->
                candidate != this
                    && candidate.m_6084_()
                    && candidate instanceof Enemy
                    && !AnimatedHostileMob.isIgnoredByOtherMechs(candidate)
                    && (summonerUUID == null || !summonerUUID.equals(candidate.m_20148_())))
            .stream()
            .min(Comparator.comparingDouble(this::m_20280_))
            .orElse(null);
        if (hitTarget != null) {
            m_6710_(hitTarget);
            primeForDetonation(hitTarget);
            return;
        }
        // With no hit, the spider still primes when any of the three collision flags is set or
        // after 40 flight ticks; it then uses its current target, which may be null.
        if (m_20096_() || f_19862_ || f_19863_ || thrownItemTicks >= THROWN_DETONATION_TIMEOUT_TICKS) {
            primeForDetonation(m_5448_());
        }
    }

    public void setSummonerUUID(UUID summonerUUID) {
        this.summonerUUID = summonerUUID;
    }

    public UUID getSummonerUUID() {
        return summonerUUID;
    }

    @Override
    public boolean m_7307_(Entity other) {
        // A summoned spider counts its summoner, and other summons of the same player, as allies;
        // otherwise the parent class decides.
        return summonerUUID != null && (summonerUUID.equals(other.m_20148_()) || samePlayerSummon(this, other))
            || super.m_7307_(other);
    }

    public boolean isSummonedBy(UUID summonerUUID) {
        // A null argument never matches, even when this spider has no summoner either.
        return summonerUUID != null && summonerUUID.equals(this.summonerUUID);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // A summoned spider only goes after Enemy mobs, and never players or allies; spiders
        // without a summoner keep the parent class's rule.
        if (summonerUUID != null && (target instanceof Player || !(target instanceof Enemy) || m_7307_(target))) {
            return false;
        }
        return super.m_6779_(target);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack item = player.m_21120_(hand);
        // Only Items.f_42409_ triggers manual priming; any other item falls through to the default
        // interaction.
        if (!item.m_150930_(Items.f_42409_)) {
            return super.m_6071_(player, hand);
        }
        if (selfDestructing || m_21224_()) {
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        m_9236_().m_6263_(player, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11942_, m_5720_(), 1.0F, f_19796_.m_188501_() * 0.4F + 0.8F);
        // The item is worn down only on the server, and only when priming actually started, so a
        // second use on an already primed spider costs nothing.
        if (!m_9236_().f_46443_ && primeForDetonation(player)) {
            item.m_41622_(1, player, living -> living.m_21190_(hand));
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return MechanicalMob.createAttributes(20.0, 0.31, 2.0, 26.0, KNOCKBACK_RESISTANCE);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.mechanical_spider.walk";
    }

    @Override
    protected String getIdleAnimation() {
        return "animation.mechanical_spider.idle";
    }

    @Override
    protected boolean shouldContinueAction(String action, int actionTick, LivingEntity target) {
        // A bite keeps running only while the target is alive, visible and within 2.8 blocks;
        // starting one needs 2.5, so a small step back does not cancel the attack.
        return BITE.equals(action) && target.m_6084_() && m_142582_(target) && m_20280_(target) <= 2.8 * 2.8;
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(
            BITE, "animation.mechanical_spider.attack",
            DEATH, "animation.mechanical_spider.explode"
        );
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        return distanceSquared <= 2.5 * 2.5 ? List.of(BITE) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        return BITE_DURATION_TICKS;
    }

    @Override
    public int getActionCooldown(String action) {
        return 27;
    }

    @Override
    public double getCombatHoldDistance() {
        return 1.8;
    }

    @Override
    public double getChaseSpeed() {
        return 1.08;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Damage lands once, at tick 10 of the 20-tick bite, and only a hit that lands
        // (damageTarget returning true) counts toward the two-bite detonation.
        if (BITE.equals(action) && actionTick == BITE_HIT_TICK && damageTarget(target, 2.5F, 2.8 * 2.8)) {
            successfulBites++;
            if (successfulBites >= 2) {
                primeForDetonation(target);
            }
        }
    }

    public boolean primeForDetonation(LivingEntity target) {
        // Returns false on the client and for a spider that is already primed, dead or removed, so
        // callers such as chain triggers and the interaction handler can call it repeatedly
        // without harm.
        if (m_9236_().f_46443_ || selfDestructing || m_21224_() || m_213877_()) {
            return false;
        }
        selfDestructing = true;
        // A dead or null argument falls back to the spider's current target.
        overloadTarget = target != null && target.m_6084_() ? target : m_5448_();
        m_5496_(SoundEvents.f_11837_, 1.0F, 0.65F);
        m_146850_(GameEvent.f_157776_);
        // Zeroing health starts the death sequence that m_6153_ carries out.
        m_21153_(0.0F);
        LOGGER.debug(
            "Mechanical spider detonation primed entity={} target={}",
            m_19879_(),
            overloadTarget == null ? -1 : overloadTarget.m_19879_()
        );
        return true;
    }

    @Override
    protected void m_6153_() {
        f_20919_++;
        if (!m_9236_().f_46443_ && selfDestructing && overloadTarget != null && overloadTarget.m_6084_()) {
            // Steering uses only the horizontal offset; the 1.0E-6 check skips normalising a
            // near-zero vector when the target sits straight above or below.
            Vec3 direction = overloadTarget.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
            if (direction.m_82556_() > 1.0E-6) {
                direction = direction.m_82541_();
                // Converts the direction to yaw: a direction of (0, 0, 1) gives atan2(1, 0) = 90
                // degrees, minus 90, which is a yaw of 0.
                float targetYaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                m_146922_(targetYaw);
                m_5618_(targetYaw);
                m_5616_(targetYaw);
                m_6478_(MoverType.SELF, direction.m_82490_(0.12));
            }
        }
        if (f_20919_ == 1 && !m_9236_().f_46443_) {
            LOGGER.debug(
                "Mechanical spider death animation triggered entity={} selfDestructing={} animation=animation.mechanical_spider.explode",
                m_19879_(),
                selfDestructing
            );
            triggerAnim("action", DEATH);
        }
        if (!m_9236_().f_46443_ && !overloadExplosionTriggered && f_20919_ >= DEATH_EXPLOSION_TICK) {
            overloadExplosionTriggered = true;
            double chainRadiusSquared = CHAIN_TRIGGER_RADIUS * CHAIN_TRIGGER_RADIUS;
            // The box query returns a cube around the spider, and the squared-distance test
            // narrows it to a true 5-block sphere.
            for (AnimatedHostileMob nearbyMob : m_9236_().m_45976_(AnimatedHostileMob.class, m_20191_().m_82400_(CHAIN_TRIGGER_RADIUS))) {
                if (nearbyMob == this || nearbyMob.m_20280_(this) > chainRadiusSquared) {
                    continue;
                }
                if (nearbyMob instanceof MechanicalSpider spider) {
                    // Spiders summoned for the same player do not set each other off, while other
                    // spiders and every FlameCrawler in range are primed with the same target.
                    if (!samePlayerSummon(this, spider)) {
                        spider.primeForDetonation(overloadTarget);
                    }
                } else if (nearbyMob instanceof FlameCrawler crawler) {
                    crawler.primeForDetonation(overloadTarget);
                }
            }
            float explosionRadius = thrownItemSpider ? THROWN_EXPLOSION_RADIUS : EXPLOSION_RADIUS;
            if (thrownItemSpider) {
                LOGGER.debug(
                    "Thrown mechanical spider detonating entity={} radius={} rangeMultiplier=1.0 damageMultiplier={}",
                    m_19879_(),
                    explosionRadius,
                    THROWN_EXPLOSION_DAMAGE_MULTIPLIER
                );
            }
            UUID summoner = summonerUUID;
            // A thrown spider's blast excludes players and zeroes them in the third function,
            // while dealing 1.5 times damage to others; a mob-summoned spider spares its summoner
            // and that summoner's other summons, and an unsummoned one spares no one.
            ExplosionEffects.Policy policy = thrownItemSpider
                ? new ExplosionEffects.Policy(
                    entity -> !(entity instanceof Player),
                    entity -> THROWN_EXPLOSION_DAMAGE_MULTIPLIER,
                    entity -> entity instanceof Player ? 0.0 : 1.0
                )
                : new ExplosionEffects.Policy(
                    entity -> summoner == null || (!summoner.equals(entity.m_20148_()) && !samePlayerSummon(this, entity)),
                    entity -> 1.0,
                    entity -> summoner != null && (summoner.equals(entity.m_20148_()) || samePlayerSummon(this, entity)) ? 0.0 : 1.0
                );
            ExplosionEffects.explode(
                m_9236_(),
                this,
                null,
                m_20185_(),
                m_20186_() + 0.3,
                m_20189_(),
                explosionRadius,
                policy
            );
        }
        // At tick 40 the entity broadcasts status byte 60 and removes itself; the m_213877_ guard
        // stops this from repeating if the tick runs again.
        if (f_20919_ >= DEATH_CLEANUP_TICKS && !m_9236_().f_46443_ && !m_213877_()) {
            LOGGER.debug(
                "Mechanical spider death animation cleanup entity={} deathTime={} animationLengthTicks={}",
                m_19879_(),
                f_20919_,
                DEATH_CLEANUP_TICKS
            );
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }
}
