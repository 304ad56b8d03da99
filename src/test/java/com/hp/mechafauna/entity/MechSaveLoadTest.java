/*
 * Round-trip check on saved data: each mob kind is put into a non-default state (damaged, primed,
 * assigned, owned, life-limited, launched) and ticked, then saved, loaded into a fresh entity of
 * the same type and saved again. The two tags must be equal, so every field written is also read
 * back into the same field. The flame crawler's saved fuse is then loaded into a new crawler,
 * which must detonate once that fuse runs out.
 */
package com.hp.mechafauna.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.TestWorld;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MechSaveLoadTest {
    @TempDir
    Path runDir;

    @Test
    void eachMobReadsBackWhatItWrote() {
        TestWorld world = TestWorld.start(runDir);
        // The player is placed at z 60, away from the mobs, which are all spawned within 16 blocks
        // of the origin.
        world.player.m_6021_(0, 0, 60);
        HeavyMech mech = world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0);
        // 30 generic damage gives the mech a health value that differs from the default.
        mech.m_6469_(mech.m_269291_().generic(), 30.0F);
        FlameCrawler crawler = world.spawn(ModEntities.FLAME_CRAWLER.get(), 8, 0, 0);
        crawler.primeForDetonation(null);
        PrismSentinel sentinel = world.spawn(ModEntities.PRISM_SENTINEL.get(), -8, 2, 0);
        sentinel.assignSupport(world.player, 300);
        MechanicalDrone drone = world.spawn(ModEntities.MECHANICAL_DRONE.get(), 0, 2, 8);
        drone.setOwner(world.player);
        MilitaryDrone escort = world.spawn(ModEntities.MILITARY_DRONE.get(), 0, 2, -8);
        escort.setOwner(world.player);
        escort.limitLife(300);
        MechanicalSpider spider = world.spawn(ModEntities.MECHANICAL_SPIDER.get(), 16, 10, 0);
        // The spider is launched with the player's UUID and a zero vector.
        spider.launchFromItem(world.player.m_20148_(), new Vec3(0.0, 0.0, 0.0));
        // Five ticks let each state advance before anything is saved.
        world.tick(5);

        for (Entity mob : List.of(mech, crawler, sentinel, drone, escort, spider)) {
            // Saving the fresh copy again, instead of comparing fields one by one, catches any key
            // that is written but ignored or misread on load.
            CompoundTag saved = mob.saveWithoutId(new CompoundTag());
            Entity loaded = mob.m_6095_().m_20615_(world.level);
            loaded.load(saved);
            assertEquals(saved, loaded.saveWithoutId(new CompoundTag()), mob.m_6095_().toString());
        }
        CompoundTag fuse = crawler.saveWithoutId(new CompoundTag());
        // After the five ticks the primed crawler's tag holds a fuse of 15.
        assertEquals(15, fuse.m_128451_("DetonationFuseTicks"));
        FlameCrawler reloaded = ModEntities.FLAME_CRAWLER.get().m_20615_(world.level);
        reloaded.load(fuse);
        // m_146870_ is called on the original crawler before the reloaded copy is added, so the
        // copy's detonation is the one checked.
        crawler.m_146870_();
        world.level.m_7967_(reloaded);
        // Exactly the stored 15 ticks are run, so the detonation must come from the loaded fuse
        // and not from a fresh one.
        world.tick(15);
        assertTrue(reloaded.m_213877_(), "the loaded crawler detonates when its saved fuse runs out");
    }
}
