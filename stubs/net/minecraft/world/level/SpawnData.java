// Stand-in for Minecraft 1.20.1's SpawnData (SRG names): what a spawner spawns (entity NBT) and its light rules.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.InclusiveRange;

public class SpawnData {
    /** CODEC: {entity: {...}, custom_spawn_rules: {block_light_limit, sky_light_limit}} in NBT. */
    public static final Codec<SpawnData> f_186559_ = new Codec<>() {
        @Override
        public <T> DataResult<SpawnData> parse(DynamicOps<T> ops, T input) {
            // Only a CompoundTag is read and the ops go unused, whereas Minecraft's codec reads
            // from any DynamicOps.
            if (!(input instanceof CompoundTag tag)) {
                return DataResult.error(() -> "Not a compound tag: " + input);
            }
            if (!tag.m_128441_("entity")) {
                return DataResult.error(() -> "No key entity in " + tag);
            }
            if (!tag.m_128441_("custom_spawn_rules")) {
                return DataResult.success(new SpawnData(tag.m_128469_("entity"), Optional.empty()));
            }
            CompoundTag rules = tag.m_128469_("custom_spawn_rules");
            try {
                return DataResult.success(new SpawnData(tag.m_128469_("entity"), Optional.of(new CustomSpawnRules(
                        lightRange(rules, "block_light_limit"), lightRange(rules, "sky_light_limit")))));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, SpawnData value) {
            // Encoding accepts only NbtOps; Minecraft's codec writes to any DynamicOps.
            if (!(ops instanceof NbtOps)) {
                return DataResult.error(() -> "SpawnData is kept as NBT only");
            }
            CompoundTag tag = new CompoundTag();
            tag.put("entity", value.entityToSpawn.copy());
            value.customSpawnRules.ifPresent(rules -> {
                CompoundTag out = new CompoundTag();
                out.put("block_light_limit", range(rules.f_186584_()));
                out.put("sky_light_limit", range(rules.f_186585_()));
                tag.put("custom_spawn_rules", out);
            });
            return DataResult.success((T) tag);
        }
    };

    private final CompoundTag entityToSpawn;
    private final Optional<CustomSpawnRules> customSpawnRules;

    public SpawnData(CompoundTag entityToSpawn, Optional<CustomSpawnRules> customSpawnRules) {
        this.entityToSpawn = entityToSpawn;
        this.customSpawnRules = customSpawnRules;
    }

    /** getEntityToSpawn */
    public CompoundTag m_186567_() {
        return entityToSpawn;
    }

    /** getCustomSpawnRules */
    public Optional<CustomSpawnRules> m_186574_() {
        return customSpawnRules;
    }

    /** A light range: absent → 0..15, a number n → n..n, or {min_inclusive, max_inclusive}; within 0..15. */
    private static InclusiveRange<Integer> lightRange(CompoundTag rules, String key) {
        int min = 0;
        int max = 15;
        if (!rules.m_128461_(key).isEmpty()) {
            throw new IllegalArgumentException(key + " is not a light range");
        }
        if (rules.m_128469_(key).m_128441_("min_inclusive")) {
            min = rules.m_128469_(key).m_128451_("min_inclusive");
            max = rules.m_128469_(key).m_128451_("max_inclusive");
        } else if (rules.m_128441_(key)) {
            min = max = rules.m_128451_(key);
        }
        if (min < 0 || max > 15) {
            throw new IllegalArgumentException(key + " must be within [0, 15], was [" + min + ", " + max + "]");
        }
        return new InclusiveRange<>(min, max);
    }

    private static CompoundTag range(InclusiveRange<Integer> range) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("min_inclusive", range.minInclusive());
        tag.m_128405_("max_inclusive", range.f_184564_());
        return tag;
    }

    /** f_186584_ blockLightLimit, f_186585_ skyLightLimit. */
    public record CustomSpawnRules(InclusiveRange<Integer> f_186584_, InclusiveRange<Integer> f_186585_) {
    }
}
