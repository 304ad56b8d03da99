// Stand-in for Minecraft 1.20.1's Player (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<Component> messages = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.ATTACK_DAMAGE, 1.0D).m_22268_(Attributes.f_22279_, 0.1D);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public float getEyeHeight() {
        // Fixed for every pose, unlike Minecraft, where a crouching or sleeping player has a lower
        // eye height.
        return 1.62F;
    }

    @Override
    public double getMyRidingOffset() {
        return -0.35D;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.m_6844_(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.invulnerable;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
        m_9236_().log("message " + message);
    }

    /**
     * Only records and logs the stack, unlike Minecraft, where dropping spawns an item entity in
     * the world and returns it.
     */
    public void m_36176_(ItemStack stack, boolean traceItem) {
        dropped.add(stack);
        m_9236_().log("dropped " + stack);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity instanceof Mob mob ? mob.interact(this, hand) : InteractionResult.PASS;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Cooldowns and item ticks run only on the server and cover only the 36 main slots, unlike
        // Minecraft, which runs both on each side and ticks armor and offhand too.
        if (!m_9236_().f_46443_) {
            cooldowns.tick();
            for (int slot = 0; slot < inventory.items.size(); slot++) {
                ItemStack stack = inventory.items.get(slot);
                if (!stack.m_41619_()) {
                    stack.m_41720_().m_6883_(stack, m_9236_(), this, slot, slot == inventory.selected);
                }
            }
        }
    }

    @Override
    protected void m_6153_() {
        f_20919_++;
    }

    @Override
    public void syncFrom(Entity source) {
        inventory.selected = ((Player) source).inventory.selected;
        super.syncFrom(source);
    }
}
