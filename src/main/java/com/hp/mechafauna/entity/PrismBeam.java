/*
 * A short-lived beam entity that holds its yaw, pitch and length in synced data and keeps its
 * owner UUID only in memory. configure places it and resets a three-tick life; each server tick
 * lowers that life and calls m_146870_ at zero, so the beam lasts only while configure is called
 * again within three ticks. m_6921_ spans a box from its position to the beam's far end.
 */
package com.hp.mechafauna.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PrismBeam extends Entity {
    private static final int KEEP_ALIVE_TICKS = 3;
    private static final EntityDataAccessor<Float> DATA_BEAM_YAW =
            SynchedEntityData.m_135353_(PrismBeam.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_BEAM_PITCH =
            SynchedEntityData.m_135353_(PrismBeam.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_BEAM_LENGTH =
            SynchedEntityData.m_135353_(PrismBeam.class, EntityDataSerializers.f_135029_);
    /**
     * Null until configure runs and never saved, so ownedBy is false for a beam that was never
     * configured.
     */
    private UUID ownerId;
    private int life = KEEP_ALIVE_TICKS;

    public PrismBeam(EntityType<? extends PrismBeam> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_BEAM_YAW, 0.0f);
        this.f_19804_.m_135372_(DATA_BEAM_PITCH, 0.0f);
        this.f_19804_.m_135372_(DATA_BEAM_LENGTH, 0.0f);
    }

    public void configure(Player owner, Vec3 origin, float yaw, float pitch, float length) {
        this.ownerId = owner.m_20148_();
        this.life = KEEP_ALIVE_TICKS;
        this.m_146884_(origin);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.f_19804_.m_135381_(DATA_BEAM_YAW, yaw);
        this.f_19804_.m_135381_(DATA_BEAM_PITCH, pitch);
        // Length is floored at 0.05, so a length of 0 becomes 0.05.
        this.f_19804_.m_135381_(DATA_BEAM_LENGTH, Math.max(0.05f, length));
    }

    public boolean ownedBy(Player player) {
        return player.m_20148_().equals(this.ownerId);
    }

    public float getBeamYaw() {
        return this.f_19804_.m_135370_(DATA_BEAM_YAW);
    }

    public float getBeamPitch() {
        return this.f_19804_.m_135370_(DATA_BEAM_PITCH);
    }

    public float getBeamLength() {
        return this.f_19804_.m_135370_(DATA_BEAM_LENGTH);
    }

    /**
     * Nothing is read or written here, so owner and life are not kept across saving.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Starting from 3, life reaches zero on the third server tick after configure.
        if (!m_9236_().m_5776_() && --this.life <= 0) {
            this.m_146870_();
        }
    }

    @Override
    public AABB m_6921_() {
        // The end point is the position plus the m_82498_ direction from pitch and yaw, scaled by
        // length; the box spanning both points is grown by 0.4 on every side.
        Vec3 end = this.m_20182_().m_82549_(Vec3.m_82498_(this.getBeamPitch(), this.getBeamYaw()).m_82490_(this.getBeamLength()));
        return new AABB(this.m_20182_(), end).m_82400_(0.4);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }
}
