// Stand-in for Minecraft 1.20.1's SynchedEntityData (SRG names): only the members Mechafauna calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Map<Integer, Item<?>> items = new TreeMap<>();

    /** Allocates the next id for the class, after the ids its superclasses took. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            if (LAST_IDS.containsKey(type)) {
                id = LAST_IDS.get(type) + 1;
                break;
            }
        }
        // No cap here, while the game throws once an id passes 254.
        LAST_IDS.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (items.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
        }
        items.put(accessor.id(), new Item<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> accessor) {
        Item<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown synched data id " + accessor.id());
        }
        return (Item<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        // Sets the value with no dirty flag and no onSyncedDataUpdated call on the entity, unlike
        // the game.
        item(accessor).value = value;
    }

    /** What the server's entity data sends to a client copy. */
    public void copyFrom(SynchedEntityData other) {
        other.items.values().forEach(this::assign);
    }

    private <T> void assign(Item<T> source) {
        Item<?> target = items.get(source.accessor.id());
        if (target != null) {
            item(source.accessor).value = source.accessor.serializer().copy(source.value);
        }
    }

    private static final class Item<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;

        private Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }
}
