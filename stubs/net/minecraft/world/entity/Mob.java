// Stand-in for Minecraft 1.20.1's Mob (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected LookControl lookControl;
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.navigation = m_6037_(level);
        if (!level.f_46443_) {
            m_8099_();
        }
    }

    public static AttributeSupplier.Builder m_21552_() {
        // Vanilla also adds attack knockback here.
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0D);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean m_21532_() {
        return persistenceRequired;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }

    @Override
    public boolean isEffectiveAi() {
        return super.isEffectiveAi() && !noAi;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        f_20902_ = speed;
    }

    @Override
    public LivingEntity m_6688_() {
        return !noAi && m_146895_() instanceof Mob mob ? mob : null;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        // Vanilla handles leashes, name tags and spawn eggs before this call; the stub skips them.
        return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    protected void serverAiStep() {
        checkDespawn();
        // Vanilla splits ticks by the server tick count plus the entity id, not by this mob's own
        // tick count.
        if (f_19797_ % 2 != 0 && f_19797_ > 1) {
            f_21346_.tickRunningGoals(false);
            f_21345_.tickRunningGoals(false);
        } else {
            f_21346_.tick();
            f_21345_.tick();
        }
        navigation.tick();
        f_21342_.m_8126_();
        lookControl.tick();
    }

    /** Far from every player (128 blocks), a mob that may despawn goes, as vanilla's hard despawn limit. */
    private void checkDespawn() {
        Player nearest = m_9236_().getNearestPlayer(this, -1.0D, player -> true);
        // Vanilla also randomly despawns idle mobs beyond 32 blocks, and the level calls this each
        // tick, outside the AI step.
        if (nearest != null && !persistenceRequired && m_20280_(nearest) > 16384.0D && m_6785_(m_20280_(nearest))) {
            m_146870_();
        }
    }

    /** The body follows the walking yaw and the head stays within 75 degrees of it. */
    @Override
    protected float m_5632_(float bodyYaw, float headYaw) {
        double dx = m_20185_() - xo;
        double dz = m_20189_() - zo;
        if (dx * dx + dz * dz > 2.5E-7D) {
            f_20883_ = m_146908_();
        } else {
            f_20883_ = Mth.m_14148_(f_20883_, f_20885_, 10.0F);
        }
        float offset = Mth.m_14177_(f_20885_ - f_20883_);
        if (Math.abs(offset) > 75.0F) {
            f_20885_ = f_20883_ + Math.signum(offset) * 75.0F;
        }
        return headYaw;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Vanilla also saves equipment, loot table and leash.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
