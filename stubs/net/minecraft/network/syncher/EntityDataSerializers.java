// Stand-in for Minecraft 1.20.1's EntityDataSerializers (SRG names): only the members Mechafauna calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * These serializers only copy values; the game's also read and write them on the network buffer.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.of(ItemStack::m_41777_);
    public static final EntityDataSerializer<Vector3f> f_268676_ = EntityDataSerializer.of(Vector3f::new);

    private EntityDataSerializers() {
    }
}
