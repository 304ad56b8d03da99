/*
 * A hitbox piece attached to a FlyingSaucerBoss; it passes every hit to the boss's hurt method
 * along with itself, so the boss can tell which piece was struck. A negative weaponIndex marks a
 * piece that stays pickable for as long as the boss's m_6084_() holds. Any other piece stops being
 * pickable once the boss reports that weapon destroyed. Its size is fixed at construction, and it
 * saves nothing.
 */
package com.hp.mechafauna.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.entity.PartEntity;

public final class SaucerDamagePart extends PartEntity<FlyingSaucerBoss> {
    private final int weaponIndex;
    private final EntityDimensions dimensions;

    public SaucerDamagePart(FlyingSaucerBoss boss, int weaponIndex, float width, float height) {
        super(boss);
        this.weaponIndex = weaponIndex;
        this.dimensions = EntityDimensions.m_20395_(width, height);
        // Runs after dimensions is assigned, because m_6972_ returns that field and would give
        // null if called any earlier.
        m_6210_();
    }

    public int weaponIndex() {
        return weaponIndex;
    }

    public void setPartPosition(double x, double anchorY, double z) {
        // The position is placed half of f_20378_ below anchorY; for example, f_20378_ = 3 and
        // anchorY = 10 give y = 8.5.
        m_6034_(x, anchorY - dimensions.f_20378_ * 0.5D, z);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public boolean m_6087_() {
        return getParent().m_6084_() && (weaponIndex < 0 || !getParent().isWeaponDestroyed(weaponIndex));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return getParent().hurt(this, source, amount);
    }

    @Override
    public boolean m_7306_(Entity entity) {
        // The parent counts as the same entity as this part.
        return this == entity || getParent() == entity;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return dimensions;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_271807_() {
        // Follows the same rule as m_6087_, so both change together when a weapon is destroyed.
        return m_6087_();
    }
}
