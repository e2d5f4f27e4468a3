/*
 * Checks the rules of wear, recovery, saving, village status and naming by calling the mod's
 * registry, table, transition, service, saved-data and naming methods directly, grouped in nested
 * classes. Each test starts a server through start so that blocks and config are loaded, even when
 * it then calls only static methods. cfg builds a config with player passages, diagonal and outer
 * spread and noise all off and one-second decay steps, so traffic moves only through explicit
 * registerPassageSpread calls and decay ticks. put sets a block together with its record, letting
 * a test begin from any stage and traffic.
 */
package com.norvavel.worldremembers;

import static com.norvavel.worldremembers.terrain.SoilDegradationRegistry.Family.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norvavel.worldremembers.data.FootTrafficRecord;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.events.GolemNamingEvents;
import com.norvavel.worldremembers.events.VillageVillagerCounterEvents;
import com.norvavel.worldremembers.events.VillagerNamingEvents;
import com.norvavel.worldremembers.init.ModBlocks;
import com.norvavel.worldremembers.service.GroundMemoryService;
import com.norvavel.worldremembers.terrain.SoilDegradationRegistry;
import com.norvavel.worldremembers.terrain.SoilDegradationRegistry.DegradableSlot;
import com.norvavel.worldremembers.terrain.SoilDegradationTable;
import com.norvavel.worldremembers.terrain.SoilDegradationTransitions;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of wear, recovery, saving, village reports and naming, each checked where it branches. */
class RulesTest {
    /**
     * A fresh folder per test; the nested classes reach it through their outer instance.
     */
    @TempDir
    Path dir;

    /**
     * Two ground positions at y 64, two blocks apart on the same row.
     */
    static final BlockPos A = new BlockPos(-20, 64, 15), B = new BlockPos(-22, 64, 15);
    /**
     * An unseeded random, so the tests that take R only check outcomes that no roll can change.
     */
    static final RandomSource R = RandomSource.create();

    /** No player passages, no diagonal or outer spread, no noise, 1 s decay steps; cardinal spread off unless given. */
    static String cfg(String memory, String degradation) {
        // An empty memory string appends the line that turns cardinal spread off; otherwise the
        // caller's lines are used instead of it. For example, cfg("", "degradationMaxPasses =
        // 5\n") ends with the cardinal chance at 0 and then that cap under [ground_degradation].
        return "[ground_memory]\npassagePlayerApplyChance = 0.0\npathSpreadDiagonalChance = 0.0\npathSpreadOuterRingChance = 0.0"
                + "\npathSpreadPolishStepJitter = 0.0\npathSpreadPolishPositionNoise = 0.0\ngroundTrafficDecayStepSeconds = 1\n"
                + (memory.isEmpty() ? "pathSpreadCardinalChance = 0.0\n" : memory) + "[ground_degradation]\n" + degradation;
    }

    Play start(String config) throws Exception {
        return Play.start(dir, config);
    }

    static GroundMemorySavedData data(Play p) {
        return GroundMemorySavedData.get(p.server.level());
    }

    /**
     * Registers n passages centred on pos and returns that cell's traffic; n must be at least 1,
     * or get finds no record.
     */
    static int passes(Play p, BlockPos pos, int n) {
        for (int i = 0; i < n; i++) {
            GroundMemoryService.registerPassageSpread(p.server.level(), pos, false);
        }
        return data(p).get(pos).traffic();
    }

    static void put(Play p, BlockPos pos, Block block, int traffic, boolean locked) {
        p.server.level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        // Record fields in order: traffic, last visit 0, last decay 0, regrowth time -1 and the
        // sterile lock flag, matching the order that the load test reads from the tags.
        data(p).updateRecord(pos, new FootTrafficRecord(traffic, 0L, 0L, -1L, locked));
    }

    static BlockState st(Block b) {
        return b.defaultBlockState();
    }

    @Nested
    class Registry {
        @Test
        void pathAndSterileDirtReadAsGrassStagesThreeAndFour() throws Exception {
            start("");
            // The vanilla dirt path and the mod's sterile dirt sit inside the grass chain as
            // stages 3 and 4.
            assertEquals(new DegradableSlot(GRASS, 3), SoilDegradationRegistry.slotOf(st(Blocks.DIRT_PATH)));
            assertEquals(new DegradableSlot(GRASS, 4), SoilDegradationRegistry.slotOf(st(ModBlocks.STERILE_DIRT.get())));
        }

        @Test
        void eachFamilyEndsAtItsOwnLine() throws Exception {
            start("");
            assertEquals(List.of(8, 4, 4, 1), List.of(GRASS, SAND, RED_SAND, DIRT).stream()
                    .map(SoilDegradationRegistry::maxStageForFamily).toList());
            // A stage beyond a family's end, such as DIRT 5 or SAND 8, still returns that family's
            // block, as shown here.
            assertSame(ModBlocks.WORN_DIRT.get(), SoilDegradationRegistry.stateForNextStage(DIRT, 5, R).getBlock());
            assertSame(Blocks.COARSE_DIRT, SoilDegradationRegistry.stateForNextStage(GRASS, 4, R).getBlock());
            assertSame(ModBlocks.PACKED_SAND.get(), SoilDegradationRegistry.stateForNextStage(SAND, 8, R).getBlock());
        }

        @Test
        void reconcileOnlyRaisesToTheStageFloor() throws Exception {
            start("");
            // Packed dirt's floor is 33 and worn dirt's is 7: traffic below the floor is raised to
            // it, and traffic above it, like 50, is kept.
            assertEquals(33, SoilDegradationRegistry.reconcileTraffic(st(ModBlocks.PACKED_DIRT.get()), 20));
            assertEquals(50, SoilDegradationRegistry.reconcileTraffic(st(ModBlocks.PACKED_DIRT.get()), 50));
            assertEquals(7, SoilDegradationRegistry.reconcileTraffic(st(ModBlocks.WORN_DIRT.get()), 0));
        }
    }

    @Nested
    class Table {
        @Test
        void dirtAdvancesOnlyFromStageZeroOnItsOwnCurve() throws Exception {
            start("");
            // Grass already has a 0.80 chance at traffic 3 while dirt has none; dirt reaches 0.42
            // at 4 and certainty at 8, and stage 1 never advances.
            assertEquals(0.0, SoilDegradationTable.chanceToAdvance(DIRT, 0, 3));
            assertEquals(0.80, SoilDegradationTable.chanceToAdvance(GRASS, 0, 3));
            assertEquals(0.42, SoilDegradationTable.chanceToAdvance(DIRT, 0, 4));
            assertEquals(1.0, SoilDegradationTable.chanceToAdvance(DIRT, 0, 8));
            assertEquals(0.0, SoilDegradationTable.chanceToAdvance(DIRT, 1, 1000));
        }

        @Test
        void wornToCoarseFollowsGrassThreeToFourAndTheLastStageStays() throws Exception {
            start("");
            // The switch from worn to coarse dirt opens between traffic 10 and 11 and equals
            // grass's 3-to-4 chance for every traffic from 0 to 40.
            assertEquals(0.0, SoilDegradationTable.chanceDirtWornToCoarse(10));
            assertEquals(0.38, SoilDegradationTable.chanceDirtWornToCoarse(11));
            for (int t = 0; t <= 40; t++) {
                assertEquals(SoilDegradationTable.chanceToAdvance(GRASS, 3, t), SoilDegradationTable.chanceDirtWornToCoarse(t));
            }
            // Grass stage 8 is last, so even heavy traffic gives no chance to advance.
            assertEquals(0.0, SoilDegradationTable.chanceToAdvance(GRASS, 8, 1000));
        }

        @Test
        void rollAdvanceStopsAtTheFamilysEnd() throws Exception {
            start("");
            BlockPos pos = new BlockPos(4, 64, 0);
            // At traffic 1000 compacted sand always becomes packed sand, and the packed sands
            // return null because nothing follows them.
            assertSame(ModBlocks.PACKED_SAND.get(),
                    SoilDegradationTransitions.rollAdvance(pos, st(ModBlocks.COMPACTED_SAND.get()), 1000, R).getBlock());
            assertNull(SoilDegradationTransitions.rollAdvance(pos, st(ModBlocks.PACKED_SAND.get()), 1000, R));
            assertNull(SoilDegradationTransitions.rollAdvance(pos, st(ModBlocks.PACKED_RED_SAND.get()), 1000, R));
        }

        @Test
        void positionBiasVariesAcrossALayer() {
            // Over the 256 cells of a 16 by 16 layer the bias takes exactly three distinct values.
            assertEquals(3, java.util.stream.IntStream.range(0, 256)
                    .map(i -> SoilDegradationTransitions.subtleDegradationBias(new BlockPos(i / 16, 64, i % 16))).distinct().count());
        }
    }

    @Nested
    class Passages {
        @Test
        void wornDirtUnderHeavyTrafficTurnsCoarseAndLocked() throws Exception {
            Play p = start(cfg("", ""));
            // Worn dirt at traffic 30 needs only one passage to turn coarse and set the sterile
            // lock.
            put(p, A, ModBlocks.WORN_DIRT.get(), 30, false);
            passes(p, A, 1);
            assertSame(Blocks.COARSE_DIRT, p.block(-20, 64, 15).getBlock());
            assertTrue(data(p).get(A).grassSterileFloorLocked());
        }

        @Test
        void globalCapLimitsTraffic() throws Exception {
            // Twenty passages stop at the global cap of 5.
            assertEquals(5, passes(start(cfg("", "degradationMaxPasses = 5\n")), A, 20));
        }

        @Test
        void centerCapLimitsTheCenterAndGlobalCapZeroIsUnlimited() throws Exception {
            // A global cap of 0 means no limit, so only the centre cap of 30 stops the 40
            // passages.
            assertEquals(30, passes(start(cfg("", "degradationMaxPasses = 0\ndegradationCenterTrafficCap = 30\n")), A, 40));
        }

        @Test
        void cardinalCapLimitsTheNeighbours() throws Exception {
            // Cardinal spread always fires, capped at 3 on the neighbours, while the centre takes
            // all 20 passages.
            Play p = start(cfg("pathSpreadCardinalChance = 1.0\npathSpreadCardinalTrafficCap = 3\n", ""));
            BlockPos sand = new BlockPos(4, 64, 5);
            // This neighbour is preset above the cap to show that spread never pulls traffic down
            // to it.
            put(p, sand.offset(0, 0, 1), ModBlocks.PACKED_SAND.get(), 30, false);
            assertEquals(20, passes(p, sand, 20));
            for (BlockPos n : List.of(sand.offset(1, 0, 0), sand.offset(-1, 0, 0), sand.offset(0, 0, -1))) {
                assertEquals(3, data(p).get(n).traffic(), n::toString);
            }
            assertEquals(30, data(p).get(sand.offset(0, 0, 1)).traffic(), "a cap never lowers traffic");
        }
    }

    @Test
    void sterileLockHoldsCoarseDirtAtTheFloorWhileUnlockedGrassRecovers() throws Exception {
        Play p = start(cfg("", ""));
        // Locked coarse dirt at 20 stays coarse and decays only to 12, while worn grass at 7
        // without a lock recovers fully to a grass block.
        put(p, A, Blocks.COARSE_DIRT, 20, true);
        put(p, B, ModBlocks.WORN_GRASS.get(), 7, false);
        p.run("tick 2000");
        assertSame(Blocks.COARSE_DIRT, p.block(-20, 64, 15).getBlock());
        assertEquals(12, data(p).get(A).traffic());
        assertSame(Blocks.GRASS_BLOCK, p.block(-22, 64, 15).getBlock());
    }

    @Test
    void herbSeedsWorkOnlyOnStageFourGrass() throws Exception {
        Play p = start(cfg("", ""));
        p.run("setblock -20 64 15 theworldremembers:worn_grass");
        put(p, B, ModBlocks.STERILE_DIRT.get(), 12, true);
        String use = "use theworldremembers:herb_seeds ";
        // Worn grass and plain sand are refused with PASS, the stack stays at 16 and the blocks
        // are unchanged.
        assertTrue(p.run(use + "-20 64 15").get(0).endsWith(": PASS, 16 left"));
        assertTrue(p.run(use + "4 64 0").get(0).endsWith(": PASS, 16 left"));
        assertSame(Blocks.SAND, p.block(4, 64, 0).getBlock());
        // Sterile dirt spends a seed, becomes worn grass, has its traffic lowered to 7 and loses
        // its lock.
        assertTrue(p.run(use + "-22 64 15").get(0).endsWith(": CONSUME, 15 left"));
        assertSame(ModBlocks.WORN_GRASS.get(), p.block(-22, 64, 15).getBlock());
        assertEquals(7, data(p).get(B).traffic());
        assertFalse(data(p).get(B).grassSterileFloorLocked());
    }

    @Test
    void loadFallsBackForOldOrMissingKeys() throws Exception {
        start("");
        CompoundTag a = new CompoundTag(), b = new CompoundTag(), root = new CompoundTag();
        // Entry a uses an older layout, a double traffic with no decay, regrowth or lock keys;
        // entry b uses the current keys with an int passage count.
        a.putLong("pos", A.asLong());
        a.putDouble("traffic", 2.5);
        a.putLong("last_visit", 100L);
        b.putLong("pos", B.asLong());
        b.putInt("passages", 9);
        b.putLong("last_visit", 5L);
        b.putLong("last_decay", 50L);
        b.putLong("grass_regrowth_time", 77L);
        b.putBoolean("grass_sterile_floor_lock", true);
        ListTag entries = new ListTag();
        entries.add(a);
        entries.add(b);
        root.put("entries", entries);
        GroundMemorySavedData d = GroundMemorySavedData.load(root, new HolderLookup.Provider() { });
        // 2.5 is read as 3, last decay falls back to the last visit of 100, regrowth to -1 and the
        // lock to false.
        assertEquals(new FootTrafficRecord(3, 100L, 100L, -1L, false), d.get(A));
        assertEquals(new FootTrafficRecord(9, 5L, 50L, 77L, true), d.get(B));
    }

    @Nested
    class Village {
        @Test
        void statusBandsByVillagerCount() throws Exception {
            start("");
            // The band lookup is private, so it is reached by reflection.
            Method m = VillageVillagerCounterEvents.class.getDeclaredMethod("statusKeyForVillagerCount", int.class);
            m.setAccessible(true);
            String[] bands = {"decline", "decline", "small", "small", "active", "active", "prosperous", "prosperous",
                    "large", "large", "flourishing", "flourishing"};
            // The counts sit on each band's edges: 1-2 decline, 3-5 small, 6-10 active, 11-18
            // prosperous, 19-30 large, 31 and up flourishing.
            int[] counts = {1, 2, 3, 5, 6, 10, 11, 18, 19, 30, 31, 500};
            for (int i = 0; i < counts.length; i++) {
                assertEquals("village_status.theworldremembers." + bands[i], m.invoke(null, counts[i]), "count " + counts[i]);
            }
        }

        @Test
        void emptyVillageIsRuinAfterExactlyTheConfiguredDays() throws Exception {
            Play p = start("");
            p.run("summon villager 26 65 2", "gamemode creative", "sneak on");
            assertTrue(p.run("use hand 28 65 -2").contains("[chat] Status: In decline"));
            long t0 = p.server.level().getGameTime();
            // The entity list is copied first so that entities are not removed from a list while
            // it is being streamed.
            List.copyOf(p.server.level().getEntities()).stream().filter(e -> e instanceof Villager)
                    .forEach(p.server.level()::removeEntity);
            // A day is 24000 ticks; six empty days give Abandoned, and the seventh below turns the
            // village into a ruin.
            p.server.level().setGameTime(t0 + 6 * 24000L);
            List<String> six = p.run("use hand 28 65 -2");
            assertTrue(six.contains("[chat] Status: Abandoned") && six.contains("[chat] Abandoned for 6 days."), six::toString);
            p.server.level().setGameTime(t0 + 7 * 24000L);
            assertTrue(p.run("use hand 28 65 -2").contains("[chat] Status: Ruin"));
        }
    }

    @Nested
    class Naming {
        <T extends Entity> void keptWhileFlagAndNameStand(T e, Consumer<T> ensure, String pattern) {
            // A name set by hand without the generated flag is replaced on the first call, kept
            // unchanged on later calls, and generated again once cleared.
            e.setCustomName(Component.literal("Bob"));
            ensure.accept(e);
            String first = e.getName().getString();
            assertTrue(!first.equals("Bob") && first.matches(pattern), first);
            for (int i = 0; i < 4; i++) {
                ensure.accept(e);
                assertEquals(first, e.getName().getString());
            }
            e.setCustomName(null);
            ensure.accept(e);
            assertTrue(e.hasCustomName() && e.getName().getString().matches(pattern));
        }

        @Test
        void villagerNameIsKeptWhileItsFlagAndNameStand() throws Exception {
            Play p = start("");
            // Villagers get a capitalised first and last name.
            keptWhileFlagAndNameStand(EntityType.VILLAGER.create(p.server.level()), VillagerNamingEvents::ensureGeneratedName,
                    "[A-Z][a-z]+ [A-Z][a-z]+");
        }

        @Test
        void golemNameIsKeptWhileItsFlagAndNameStand() throws Exception {
            Play p = start("");
            // Golems get a single capitalised name.
            keptWhileFlagAndNameStand(EntityType.IRON_GOLEM.create(p.server.level()), GolemNamingEvents::ensureGeneratedName,
                    "[A-Z][a-z]+");
        }
    }
}
