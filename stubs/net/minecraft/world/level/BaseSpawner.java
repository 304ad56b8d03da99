// Stand-in for Minecraft 1.20.1's BaseSpawner (SRG names): a mob spawner's settings (from NBT) and its server tick.
package net.minecraft.world.level;

import com.mojang.serialization.DataResult;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

public class BaseSpawner {
    private int spawnDelay = 20;
    private SpawnData nextSpawnData;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;

    /** serverTick: counts down while a player is near, then spawns up to SpawnCount entities around the spawner. */
    public void m_151311_(ServerLevel level, BlockPos pos) {
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.5;
        double cz = pos.m_123343_() + 0.5;
        // Any player in range counts; Minecraft counts only living non-spectators.
        if (level.players().stream().noneMatch(p -> p.m_20275_(cx, cy, cz) < requiredPlayerRange * requiredPlayerRange)) {
            return;
        }
        if (spawnDelay > 0) {
            spawnDelay--;
            return;
        }
        EntityType<?> type = nextSpawnData == null ? null : BuiltInRegistries.ENTITY_TYPE.m_7745_(
                ResourceLocation.m_135820_(nextSpawnData.m_186567_().m_128461_("id")));
        RandomSource random = level.f_46441_;
        boolean spawned = false;
        for (int i = 0; type != null && i < spawnCount; i++) {
            double x = cx + (random.m_188500_() - random.m_188500_()) * spawnRange;
            double y = pos.m_123342_() + random.m_188503_(3) - 1;
            double z = cz + (random.m_188500_() - random.m_188500_()) * spawnRange;
            BlockPos at = BlockPos.m_274561_(x, y, z);
            if (nextSpawnData.m_186574_().filter(rules -> !rules.f_186584_().m_184578_(level.m_45517_(LightLayer.BLOCK, at))
                    || !rules.f_186585_().m_184578_(level.m_45517_(LightLayer.SKY, at))).isPresent()) {
                continue;
            }
            AABB near = new AABB(pos).m_82400_(spawnRange);
            if (level.m_142425_(type, near, e -> true).size() >= maxNearbyEntities) {
                // Minecraft resets the delay on reaching this limit; here the loop stops and the
                // delay resets only if something spawned.
                break;
            }
            // Only the type is used; Minecraft also loads the SpawnData NBT, checks placement
            // rules and free space, and finalizes mobs.
            Entity entity = type.m_20615_(level);
            if (entity == null) {
                break;
            }
            entity.m_7678_(x, y, z, random.m_188501_() * 360.0F, 0.0F);
            spawned |= level.m_7967_(entity);
        }
        if (spawned || type == null) {
            spawnDelay = maxSpawnDelay <= minSpawnDelay ? minSpawnDelay
                    : minSpawnDelay + random.m_188503_(maxSpawnDelay - minSpawnDelay);
        }
    }

    /** load: Delay, SpawnData, MinSpawnDelay/MaxSpawnDelay/SpawnCount, MaxNearbyEntities/RequiredPlayerRange, SpawnRange. */
    public void m_151328_(Level level, BlockPos pos, CompoundTag tag) {
        spawnDelay = tag.m_128448_("Delay");
        if (tag.m_128441_("SpawnData")) {
            DataResult<SpawnData> data = SpawnData.f_186559_.parse(NbtOps.f_128958_, tag.m_128469_("SpawnData"));
            // Bad SpawnData throws here after logging; Minecraft logs a warning and uses an empty
            // SpawnData.
            nextSpawnData = data.getOrThrow(false, message -> level.log("spawner " + pos + " bad SpawnData: " + message));
        }
        if (tag.m_128441_("MinSpawnDelay")) {
            minSpawnDelay = tag.m_128448_("MinSpawnDelay");
            maxSpawnDelay = tag.m_128448_("MaxSpawnDelay");
            spawnCount = tag.m_128448_("SpawnCount");
        }
        if (tag.m_128441_("MaxNearbyEntities")) {
            maxNearbyEntities = tag.m_128448_("MaxNearbyEntities");
            requiredPlayerRange = tag.m_128448_("RequiredPlayerRange");
        }
        if (tag.m_128441_("SpawnRange")) {
            spawnRange = tag.m_128448_("SpawnRange");
        }
    }

    public CompoundTag save(CompoundTag tag) {
        tag.m_128376_("Delay", (short) spawnDelay);
        tag.m_128376_("MinSpawnDelay", (short) minSpawnDelay);
        tag.m_128376_("MaxSpawnDelay", (short) maxSpawnDelay);
        tag.m_128376_("SpawnCount", (short) spawnCount);
        tag.m_128376_("MaxNearbyEntities", (short) maxNearbyEntities);
        tag.m_128376_("RequiredPlayerRange", (short) requiredPlayerRange);
        tag.m_128376_("SpawnRange", (short) spawnRange);
        if (nextSpawnData != null) {
            tag.put("SpawnData", (CompoundTag) SpawnData.f_186559_.encodeStart(NbtOps.f_128958_, nextSpawnData)
                    .getOrThrow(false, message -> { }));
        }
        return tag;
    }
}
