/*
 * Game tests that place the tank outpost template and check it end to end. First they check that
 * the worldgen registries hold the outpost and that a jigsaw start can be planned. Then they check
 * the guard entities, sweep the tank along its lane and combat ring for clearance, and scan every
 * block for chests and spawners. Four test methods share one body, which reads all positions
 * relative to the test origin. The checks run in order and the first failing one ends the test.
 */
package com.hp.mechafauna.gametest;

import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.registry.ModEntities;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("mechafauna")
@PrefixGameTestTemplate(false)
public final class TankOutpostGameTests {
    /**
     * One id names the template, the structure, the template pool and the structure set, and all
     * four lookups below use it.
     */
    private static final ResourceLocation STRUCTURE = new ResourceLocation("mechafauna", "tank_outpost");

    private TankOutpostGameTests() {
    }

    /**
     * The four tests differ only in one attribute, which the other three set to 1, 2 and 3, so the
     * same checks run four times.
     */
    @GameTest(m_177046_ = "tank_outpost", m_177042_ = 160, m_177047_ = 5L)
    public static void outpostNorth(final GameTestHelper helper) {
        verifyOutpost(helper);
    }

    @GameTest(m_177046_ = "tank_outpost", m_177044_ = 1, m_177042_ = 160, m_177047_ = 5L)
    public static void outpostEast(final GameTestHelper helper) {
        verifyOutpost(helper);
    }

    @GameTest(m_177046_ = "tank_outpost", m_177044_ = 2, m_177042_ = 160, m_177047_ = 5L)
    public static void outpostSouth(final GameTestHelper helper) {
        verifyOutpost(helper);
    }

    @GameTest(m_177046_ = "tank_outpost", m_177044_ = 3, m_177042_ = 160, m_177047_ = 5L)
    public static void outpostWest(final GameTestHelper helper) {
        verifyOutpost(helper);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    private static void verifyOutpost(final GameTestHelper helper) {
        final ServerLevel level = helper.m_177100_();
        // The error messages below show these three lookups fetch the structure, the template pool
        // and the structure set by the same id.
        final Structure structure = level.m_9598_()
            .m_175515_(Registries.f_256944_)
            .m_7745_(STRUCTURE);
        helper.m_246336_(
            structure instanceof JigsawStructure,
            "Tank outpost worldgen structure is missing"
        );
        helper.m_246336_(
            level.m_9598_().m_175515_(Registries.f_256948_).m_7745_(STRUCTURE) != null,
            "Tank outpost template pool is missing"
        );
        helper.m_246336_(
            level.m_9598_().m_175515_(Registries.f_256998_).m_7745_(STRUCTURE) != null,
            "Tank outpost structure set is missing"
        );
        // Plans generation at the chunk that holds the test origin. The biome test is taken from
        // the structure's own biome set, so the planning step itself is not what rejects the
        // location.
        final ChunkGenerator generator = level.m_7726_().m_8481_();
        final Structure.GenerationContext context = new Structure.GenerationContext(
            level.m_9598_(),
            generator,
            generator.m_62218_(),
            level.m_7726_().m_214994_(),
            level.m_215082_(),
            level.m_7328_(),
            new ChunkPos(helper.m_177449_(BlockPos.f_121853_)),
            level,
            biome -> structure.m_226559_().m_203333_(biome)
        );
        // The cast cannot fail here, because the assertion above throws first when the structure
        // is not a JigsawStructure.
        final Optional<Structure.GenerationStub> start =
            ((JigsawStructure) structure).m_214086_(context);
        // Only the planned pieces are checked; the stub is never placed in the world.
        helper.m_246336_(
            start.isPresent() && !start.orElseThrow().m_226677_().m_192797_(),
            "Tank outpost jigsaw generation produced no pieces"
        );

        final List<MechanicalTank> tanks = StructureEntityTestUtil.getEntities(
            helper,
            ModEntities.MECHANICAL_TANK.get(),
            STRUCTURE
        );
        helper.m_246336_(
            tanks.size() == 1,
            "Tank outpost must contain exactly one tank"
        );
        final MechanicalTank tank = tanks.get(0);
        tank.m_21557_(true);
        helper.m_246336_(
            tank.m_21532_(),
            "The outpost tank must not naturally despawn"
        );
        // Width above 3.4 and height above 2.7 tell a scaled tank from one that came back at a
        // smaller size; the message prints both sizes and the scale for diagnosis.
        helper.m_246336_(
            tank.m_20205_() > 3.4F && tank.m_20206_() > 2.7F,
            "Tank scale was lost during template loading: width=" + tank.m_20205_()
                + ", height=" + tank.m_20206_() + ", scale=" + tank.m_6134_()
        );
        // The check passes only when the tank's box overlaps no block collision, which means it
        // spawned clear of the walls.
        helper.m_246336_(
            level.m_45756_(tank, tank.m_20191_()),
            "Tank spawn intersects the building"
        );

        final List<MechanicalWolf> wolves = StructureEntityTestUtil.getEntities(
            helper,
            ModEntities.MECHANICAL_WOLF.get(),
            STRUCTURE
        );
        helper.m_246336_(
            wolves.size() == 2,
            "Tank outpost must contain two fixed wolf guards"
        );
        for (final MechanicalWolf wolf : wolves) {
            wolf.m_21557_(true);
            helper.m_246336_(
                wolf.m_21532_(),
                "Outpost wolf guard must not naturally despawn"
            );
            helper.m_246336_(
                level.m_45756_(wolf, wolf.m_20191_()),
                "Wolf guard intersects the building"
            );
        }

        // Move the tank along its lane and around its combat ring, then put it back.
        final Vec3 origin = tank.m_20182_();
        final float yaw = tank.m_146908_();
        // Steps through z = 9, 12, …, 54, which is 16 block centres at x = 28.5. The height stays
        // at the tank's own y, so only horizontal clearance is tested.
        for (int z = 9; z <= 54; z += 3) {
            final Vec3 point = helper.m_177227_(new Vec3(28.5D, 0.0D, z + 0.5D));
            tank.m_7678_(point.f_82479_, origin.f_82480_, point.f_82481_, yaw, 0.0F);
            helper.m_246336_(
                level.m_45756_(tank, tank.m_20191_()),
                "Tank cannot clear the garage-to-gate lane at z=" + z
            );
        }
        // Sixteen steps of π/8 go once around a circle of radius 8 centred on (28.5, 29.5). For
        // example, step 4 gives angle π/2 and tests (28.5, 37.5).
        for (int step = 0; step < 16; step++) {
            final double angle = step * Math.PI / 8.0D;
            final Vec3 point = helper.m_177227_(new Vec3(
                28.5D + Math.cos(angle) * 8.0D,
                0.0D,
                29.5D + Math.sin(angle) * 8.0D
            ));
            tank.m_7678_(point.f_82479_, origin.f_82480_, point.f_82481_, yaw, 0.0F);
            helper.m_246336_(
                level.m_45756_(tank, tank.m_20191_()),
                "Tank cannot clear its eight-block combat ring at step=" + step
            );
        }
        // Puts the tank back at its spawn point and heading once the sweep is done.
        tank.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, yaw, 0.0F);

        int chests = 0;
        int armories = 0;
        int spawners = 0;
        // Visits the inclusive box 0..56 × 0..19 × 0..60, which is 57·20·61 = 69,540 positions.
        // Each position is shifted up one block before it becomes absolute, so the scan covers
        // relative y 1 to 20.
        for (final BlockPos local : BlockPos.m_121976_(0, 0, 0, 56, 19, 60)) {
            final BlockPos pos = helper.m_177449_(local.m_7494_());
            final BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50087_)) {
                chests++;
                helper.m_246336_(
                    level.m_7702_(pos) instanceof ChestBlockEntity,
                    "Outpost loot chest block entity is missing"
                );
                // The chest's saved data supplies the LootTable id. The assertion that follows
                // stops the test before equals could run on a null id.
                final ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
                final String lootTableId = chest.m_187482_().m_128461_("LootTable");
                final ResourceLocation loot =
                    ResourceLocation.m_135820_(lootTableId);
                helper.m_246336_(loot != null, "Outpost chest lost its loot table");
                if (loot.equals(new ResourceLocation("mechafauna", "chests/fortress_armory"))) {
                    armories++;
                }
                helper.m_246336_(
                    !chest.m_7983_(),
                    "Outpost loot table generated an empty chest"
                );
                // The block directly above each chest must be air.
                helper.m_246336_(
                    level.m_8055_(pos.m_7494_()).m_60795_(),
                    "Outpost chest lid is obstructed"
                );
            } else if (state.m_60713_(Blocks.f_50085_)) {
                spawners++;
                helper.m_246336_(
                    level.m_7702_(pos) instanceof SpawnerBlockEntity,
                    "Outpost spawner block entity is missing"
                );
                final SpawnerBlockEntity spawner =
                    (SpawnerBlockEntity) level.m_7702_(pos);
                // Decodes the spawner's SpawnData with its codec. If decoding fails, the consumer
                // throws IllegalStateException carrying the decoder's message, which ends the
                // test.
                final CompoundTag nbt = spawner.m_187482_();
                final SpawnData data = SpawnData.f_186559_
                    .parse(NbtOps.f_128958_, nbt.m_128469_("SpawnData"))
                    .getOrThrow(false, message -> {
                        throw new IllegalStateException(message);
                    });
                helper.m_246336_(
                    data.m_186567_().m_128461_("id")
                        .equals("mechafauna:mechanical_wolf"),
                    "Outpost spawner contains an unexpected entity"
                );
                // orElseThrow fails when the spawn entry has no custom rules. The block-light and
                // sky-light ranges must both contain the light actually measured at the spawner's
                // position.
                final SpawnData.CustomSpawnRules rules =
                    data.m_186574_().orElseThrow();
                helper.m_246336_(
                    rules.f_186584_().m_184578_(level.m_45517_(LightLayer.BLOCK, pos))
                        && rules.f_186585_().m_184578_(
                            level.m_45517_(LightLayer.SKY, pos)
                        ),
                    "Outpost spawner rejects workshop lighting"
                );
                // Both population limits are read as shorts from the spawner's saved data.
                helper.m_246336_(
                    nbt.m_128448_("SpawnCount") == 1
                        && nbt.m_128448_("MaxNearbyEntities") == 2,
                    "Outpost spawner population limits are incorrect"
                );
            }
        }
        // Four chests in total, of which exactly one uses the armory loot table, matching the
        // message's three plus one.
        helper.m_246336_(
            chests == 4 && armories == 1,
            "Outpost must contain three supply chests and one armory chest"
        );
        helper.m_246336_(
            spawners == 1,
            "Outpost must contain one reinforcement spawner"
        );

        // After the scan, air must be present at two fixed relative positions and a third block
        // type at a third. The final call then marks the test passed.
        helper.m_177208_(Blocks.f_50016_, new BlockPos(28, 5, 53));
        helper.m_177208_(Blocks.f_50016_, new BlockPos(28, 13, 10));
        helper.m_177208_(Blocks.f_50194_, new BlockPos(9, 5, 12));
        helper.m_177412_();
    }
}
