// Stand-in for Minecraft 1.20.1's EntityType (SRG names): only the members Mechafauna calls.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers a player and a zombie type and fills their default attributes as the class loads, and
 * builds further types through the nested Builder.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>of(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32).m_20712_("player"));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.of(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("zombie"));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final boolean canSerialize;
    private final boolean canSummon;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange,
                       boolean canSerialize, boolean canSummon) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.canSerialize = canSerialize;
        this.canSummon = canSummon;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("minecraft", name), type);
    }

    static {
        DefaultAttributes.put(PLAYER, Player.createAttributes().m_22265_());
        DefaultAttributes.put(ZOMBIE, Zombie.createAttributes().m_22265_());
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    @SuppressWarnings("unchecked")
    public T tryCast(Entity entity) {
        return entity.m_6095_() == this ? (T) entity : null;
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public boolean canSerialize() {
        return canSerialize;
    }

    public boolean canSummon() {
        return canSummon;
    }

    /**
     * Gives the registry id, such as minecraft:zombie, where Minecraft's EntityType gives its
     * description id instead.
     */
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.m_7981_(this);
        return id == null ? "unregistered entity type" : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private boolean canSerialize = true;
        private boolean canSummon = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return of(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /**
         * The interval is dropped in this stub, while Minecraft's builder stores the update
         * interval on the built type.
         */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> m_20716_() {
            this.canSerialize = false;
            return this;
        }

        public Builder<T> m_20698_() {
            this.canSummon = false;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange, canSerialize, canSummon);
        }
    }
}
