/*
 * Game tests that place the heavy_mech_fortress template and check its contents. The four
 * orientation tests differ only in one numeric annotation value, and all of them run
 * verifyFortress. That method checks the registries, asks the jigsaw structure to generate at the
 * test's origin chunk, then counts the placed guards, spawners and chests and checks their
 * settings. fortressSpawnersProduceMobs forces four spawners to run next to a fake player and
 * checks that each produced its expected mob. Each assertion fails the test with its message, and
 * success is signalled only after every check has passed.
 */
package com.hp.mechafauna.gametest;

import com.hp.mechafauna.entity.FlameCrawler;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechanicalMob;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.SpawnData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("mechafauna")
@PrefixGameTestTemplate(false)
public final class FortressGameTests {
  /**
   * The same ID is looked up in the structure, template pool and structure set registries and is
   * used for the entity lookups.
   */
  private static final ResourceLocation STRUCTURE =
      new ResourceLocation("mechafauna", "heavy_mech_fortress");

  private FortressGameTests() {}

  @GameTest(m_177046_ = "heavy_mech_fortress", m_177042_ = 160)
  public static void fortressNorth(GameTestHelper helper) {
    verifyFortress(helper);
  }

  @GameTest(m_177046_ = "heavy_mech_fortress", m_177044_ = 1, m_177042_ = 160)
  public static void fortressEast(GameTestHelper helper) {
    verifyFortress(helper);
  }

  @GameTest(m_177046_ = "heavy_mech_fortress", m_177044_ = 2, m_177042_ = 160)
  public static void fortressSouth(GameTestHelper helper) {
    verifyFortress(helper);
  }

  @GameTest(m_177046_ = "heavy_mech_fortress", m_177044_ = 3, m_177042_ = 160)
  public static void fortressWest(GameTestHelper helper) {
    verifyFortress(helper);
  }

  @GameTest(m_177046_ = "heavy_mech_fortress", m_177042_ = 160)
  public static void fortressSpawnersProduceMobs(GameTestHelper helper) {
    ServerLevel level = helper.m_177100_();
    // Each run gets a fresh random UUID. The player is removed in the finally block, so a failing
    // check still takes it out of the level.
    FakePlayer player = FakePlayerFactory.get(
        level, new GameProfile(UUID.randomUUID(), "FortressTest"));
    // A fake player is added to the level and moved next to each spawner so the spawners activate.
    BlockPos initialPos = helper.m_177449_(new BlockPos(10, 5, 18));
    player.m_7678_(initialPos.m_123341_() + 0.5, initialPos.m_123342_(), initialPos.m_123343_() + 0.5, 0.0F, 0.0F);
    level.m_8834_(player);
    try {
      // Relative positions of the block below each of four spawners; the spawner itself sits one
      // block higher. Entries 0 and 3 must yield mechanical wolves, and entries 1 and 2 mechanical
      // spiders.
      int[][] expectations = {
          {8, 4, 16}, {40, 4, 16}, {8, 4, 35}, {40, 4, 35}
      };
      for (int i = 0; i < expectations.length; i++) {
        BlockPos pos = helper.m_177449_(new BlockPos(expectations[i][0], expectations[i][1] + 1, expectations[i][2]));
        SpawnerBlockEntity spawner = (SpawnerBlockEntity) level.m_7702_(pos);
        helper.m_246336_(spawner != null, "Missing spawner during spawn test");
        // The player stands 2.5 blocks off on X and Z, at the spawner's own height.
        player.m_7678_(pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + 2.5, 0.0F, 0.0F);
        // Writing Delay as 0 into the spawner's tag and loading it back clears the stored wait
        // before the ticks below.
        CompoundTag root = spawner.m_187482_();
        root.m_128376_("Delay", (short) 0);
        spawner.m_59801_().m_151328_(level, pos, root);
        // Runs the spawner's tick logic 100 times directly, without advancing the game.
        for (int attempts = 0; attempts < 100; attempts++) {
          spawner.m_59801_().m_151311_(level, pos);
        }
        EntityType<? extends MechanicalMob> expectedType = i == 0 || i == 3
            ? ModEntities.MECHANICAL_WOLF.get()
            : ModEntities.MECHANICAL_SPIDER.get();
        // Only living mobs of the expected type within 5 blocks of the spawner count.
        helper.m_246336_(
            !level.m_142425_(expectedType, new AABB(pos).m_82400_(5.0D), MechanicalMob::m_6084_).isEmpty(),
            "Spawner did not produce its configured mechanical mob");
      }
    } finally {
      player.m_146870_();
    }
    helper.m_177412_();
  }

  private static void verifyFortress(GameTestHelper helper) {
    ServerLevel level = helper.m_177100_();
    // The three lookups use one ID across the worldgen structure, template pool and structure set
    // registries, as their messages state.
    helper.m_246336_(level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(STRUCTURE) != null,
        "Fortress worldgen structure is missing");
    helper.m_246336_(level.m_9598_().m_175515_(Registries.f_256948_).m_7745_(STRUCTURE) != null,
        "Fortress template pool is missing");
    helper.m_246336_(level.m_9598_().m_175515_(Registries.f_256998_).m_7745_(STRUCTURE) != null,
        "Fortress structure set is missing");
    JigsawStructure structure = (JigsawStructure) level.m_9598_()
        .m_175515_(Registries.f_256944_).m_7745_(STRUCTURE);
    ChunkGenerator generator = level.m_7726_().m_8481_();
    // The context uses the level's registries, generator, biome source and seeds at the chunk of
    // the test origin. Its biome predicate tests membership in the structure's own biome set.
    Structure.GenerationContext context = new Structure.GenerationContext(
        level.m_9598_(), generator, generator.m_62218_(), level.m_7726_().m_214994_(),
        level.m_215082_(), level.m_7328_(),
        new ChunkPos(helper.m_177449_(BlockPos.f_121853_)),
        level, biome -> structure.m_226559_().m_203333_(biome));
    Optional<Structure.GenerationStub> stub = structure.m_214086_(context);
    // The generation stub must exist and hold at least one piece.
    helper.m_246336_(stub.isPresent() && !stub.orElseThrow().m_226677_().m_192797_(),
        "Fortress jigsaw generation produced no pieces");

    List<HeavyMech> mechs = StructureEntityTestUtil.getEntities(helper, ModEntities.HEAVY_MECH.get(), STRUCTURE);
    // Exactly one heavy mech is allowed; it must be persistent and must not collide with blocks.
    helper.m_246336_(mechs.size() == 1, "Fortress must contain exactly one heavy mech");
    HeavyMech mech = mechs.get(0);
    helper.m_246336_(mech.m_21532_(), "Fortress guard must not naturally despawn");
    helper.m_246336_(level.m_45772_(mech.m_20191_()), "Fortress guard intersects the building");

    List<FlameCrawler> crawlers =
        StructureEntityTestUtil.getEntities(helper, ModEntities.FLAME_CRAWLER.get(), STRUCTURE);
    helper.m_246336_(crawlers.size() == 2, "The second floor must contain exactly two flame crawlers");
    for (FlameCrawler crawler : crawlers) {
      helper.m_246336_(crawler.m_21532_(), "Fixed flame crawlers must not naturally despawn");
      helper.m_246336_(level.m_45772_(crawler.m_20191_()), "A fixed flame crawler intersects the building");
    }

    helper.m_246336_(StructureEntityTestUtil.getEntities(
            helper, ModEntities.MECHANICAL_TANK.get(), STRUCTURE).isEmpty(),
        "Fortress must not contain a tank");

    mech.m_21557_(true);
    int spawnerCount = 0;
    int chestCount = 0;
    int armoryCount = 0;
    Set<String> spawnerEntityIds = new HashSet<>();
    // Both ends of each range are included, giving a 57 by 23 by 45 box, and each position is
    // raised one block before use.
    for (BlockPos relative : BlockPos.m_121976_(0, 0, 0, 56, 22, 44)) {
      BlockPos pos = helper.m_177449_(relative.m_7494_());
      BlockState state = level.m_8055_(pos);
      if (state.m_60713_(Blocks.f_50085_)) {
        spawnerCount++;
        helper.m_246336_(level.m_7702_(pos) instanceof SpawnerBlockEntity,
            "Spawner block entity is missing");
        SpawnerBlockEntity spawner = (SpawnerBlockEntity) level.m_7702_(pos);
        CompoundTag root = spawner.m_187482_();
        // Decodes the SpawnData tag with its codec. A decoding error is thrown as
        // IllegalStateException rather than reported as a test failure.
        SpawnData spawnData = SpawnData.f_186559_.parse(
                NbtOps.f_128958_, root.m_128469_("SpawnData"))
            .getOrThrow(false, error -> {
              throw new IllegalStateException(error);
            });
        String entityId = spawnData.m_186567_().m_128461_("id");
        spawnerEntityIds.add(entityId);
        helper.m_246336_(spawnData.m_186574_().isPresent(),
            "Lit fortress requires custom spawner light rules");
        // Prism sentinel spawners have their own limits: one mob, a 3600 to 7200 delay and a sky
        // light bound of 7. continue skips the light and general checks below.
        if (entityId.equals("mechafauna:prism_sentinel")) {
          helper.m_246336_(root.m_128448_("SpawnCount") == 1
                  && root.m_128448_("MaxNearbyEntities") == 1,
              "Prism Sentinel population limit is incorrect");
          helper.m_246336_(root.m_128448_("MinSpawnDelay") == 3600
                  && root.m_128448_("MaxSpawnDelay") == 7200,
              "Prism Sentinel rarity cooldown is incorrect");
          helper.m_246336_(spawnData.m_186574_().orElseThrow().f_186585_()
                  .f_184564_() == 7,
              "Prism Sentinel sky light limit is incorrect");
          continue;
        }
        SpawnData.CustomSpawnRules rules = spawnData.m_186574_().orElseThrow();
        // Every other spawner must accept the actual block and sky light at its own position,
        // spawn one mob at a time, allow at most 3 nearby and wait between 500 and 800.
        helper.m_246336_(rules.f_186584_().m_184578_(level.m_45517_(LightLayer.BLOCK, pos))
                && rules.f_186585_().m_184578_(level.m_45517_(LightLayer.SKY, pos)),
            "Spawner rejects fortress lighting");
        helper.m_246336_(root.m_128448_("SpawnCount") == 1
                && root.m_128448_("MaxNearbyEntities") == 3,
            "Spawner population limits are incorrect");
        helper.m_246336_(root.m_128448_("MinSpawnDelay") == 500
                && root.m_128448_("MaxSpawnDelay") == 800,
            "Spawner cooldown is incorrect");
      }
      if (state.m_60713_(Blocks.f_50087_)) {
        chestCount++;
        helper.m_246336_(level.m_7702_(pos) instanceof ChestBlockEntity,
            "Loot chest block entity is missing");
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
        // The LootTable string must parse to an ID in the mechafauna namespace, and the armory
        // path is counted separately.
        String lootTable = chest.m_187482_().m_128461_("LootTable");
        ResourceLocation lootId = ResourceLocation.m_135820_(lootTable);
        helper.m_246336_(lootId != null, "Loot table was not retained during placement");
        helper.m_246336_(lootId.m_135827_().equals("mechafauna"), "Unexpected fortress loot table");
        if (lootId.m_135815_().equals("chests/fortress_armory")) {
          armoryCount++;
        }
        // The chest must hold items, and the block above it must be air so the lid can open.
        helper.m_246336_(!chest.m_7983_(), "Fortress loot table produced an empty chest");
        helper.m_246336_(level.m_8055_(pos.m_7494_()).m_60795_(),
            "Loot chest lid is obstructed");
      }
    }
    // The totals require five spawners, five chests of which exactly one is the armory, and
    // spawner IDs forming exactly the three listed types.
    helper.m_246336_(spawnerCount == 5, "Fortress must contain five spawners");
    helper.m_246336_(chestCount == 5 && armoryCount == 1,
        "Fortress requires four supply chests and one armory chest");
    helper.m_246336_(spawnerEntityIds.equals(Set.of(
            "mechafauna:mechanical_wolf",
            "mechafauna:mechanical_spider",
            "mechafauna:prism_sentinel")),
        "Fortress spawners contain an unexpected entity");

    // Three fixed relative positions must hold the given blocks before the test succeeds.
    helper.m_177208_(Blocks.f_50016_, new BlockPos(24, 5, 40));
    helper.m_177208_(Blocks.f_50194_, new BlockPos(9, 5, 30));
    helper.m_177208_(Blocks.f_50194_, new BlockPos(39, 11, 24));
    helper.m_177412_();
  }
}
