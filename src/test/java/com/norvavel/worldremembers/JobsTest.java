/*
 * Plays each feature end to end: every test writes a common config into a fresh folder, starts the
 * example server through Play, types lines into it and checks the printed lines, block states at
 * fixed coordinates or saved data. The assertions rely on the example world's layout: grass, sand
 * and red sand at x 2, 4 and 6 on row z 0, dirt at x 8, a flower at -6 65 0 and a bell at 28 65
 * -2. SURE_STEPS and FAST_DECAY are the two shared configs, and j13 restarts in the same folder to
 * test saving.
 */
package com.norvavel.worldremembers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.data.VillageStatusSavedData;
import com.norvavel.worldremembers.terrain.SoilDegradationRegistry;
import com.norvavel.worldremembers.terrain.SoilDegradationRegistry.Family;

import example.ExampleServer;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the plan (J1 to J14), played through the example server. */
class JobsTest {
    /**
     * A player passage chance of 1.0 makes every step apply wear, so assertions made after a walk
     * never hinge on a roll.
     */
    private static final String SURE_STEPS = "[ground_memory]\npassagePlayerApplyChance = 1.0\n";
    /**
     * Adds a one-second decay step to SURE_STEPS so that worn ground recovers within the few
     * thousand ticks that j3 and j7 run.
     */
    private static final String FAST_DECAY = SURE_STEPS + "groundTrafficDecayStepSeconds = 1\n";

    /**
     * JUnit hands each test an empty folder, so config and saved data never carry over between
     * tests; j13 starts twice in the same one on purpose.
     */
    @TempDir
    Path dir;

    /**
     * True for any wear stage above 0 of the given family at ground height, so a test passes
     * whichever stage the walk reached.
     */
    private static boolean worn(Play play, int x, int z, Family family) {
        var state = play.block(x, ExampleServer.GROUND_Y, z);
        return SoilDegradationRegistry.familyOf(state) == family && SoilDegradationRegistry.stageOf(state) > 0;
    }

    /**
     * Matches a substring because printed lines carry prefixes such as "[chat]" or "[action bar]".
     */
    private static boolean printed(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }

    @Test
    void j1LoadRegistersBlocksAndItemsAndReadsTheConfig() throws Exception {
        // groundRegressionCellsPerTick = 0 is below its minimum of 1, so the loader keeps the
        // default of 128, while the valid 0.5 is taken as written.
        Play.start(dir, "[ground_memory]\npassagePlayerApplyChance = 0.5\ngroundRegressionCellsPerTick = 0\n");
        // Lookups under the mod namespace confirm that a block, a block item (packed_dirt) and the
        // herb seeds item all exist once loading is done.
        assertNotNull(BuiltInRegistries.BLOCK.get(ResourceLocation.parse("theworldremembers:garden_path")));
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.parse("theworldremembers:packed_dirt")));
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.parse("theworldremembers:herb_seeds")));
        assertEquals(0.5D, ModBalanceConfig.VALUES.passagePlayerApplyChance.get());
        // Out of range (min 1): the default stays.
        assertEquals(128, ModBalanceConfig.VALUES.groundRegressionCellsPerTick.get());
    }

    @Test
    void j2FootstepsWearEachFamilyAndStripVegetation() throws Exception {
        Play play = Play.start(dir, SURE_STEPS);
        // The checks below read row z 0 from x -6 to 8, so the two walks must pass over those
        // cells.
        play.run("walk 12 0 8", "walk -12 0 12");
        assertTrue(worn(play, 2, 0, Family.GRASS));
        assertTrue(worn(play, 4, 0, Family.SAND));
        assertTrue(worn(play, 6, 0, Family.RED_SAND));
        // Only checks that plain dirt is gone, so any stage in the chain named in the message
        // passes.
        assertFalse(play.block(8, 64, 0).is(Blocks.DIRT), "dirt wears to worn dirt, then coarse and compacted dirt");
        // y 65 sits above the ground, where vegetation stands; stripping it empties the cell.
        assertTrue(play.block(-6, 65, 0).isAir(), "the flower on worn-out grass is stripped");
        assertTrue(printed(play.run("/twr here"), "traffic="));
    }

    @Test
    void j3GroundRecoversAndGrassRegrows() throws Exception {
        Play play = Play.start(dir, FAST_DECAY);
        play.run("walk 12 0 3");
        assertTrue(worn(play, 4, 0, Family.SAND));
        // 8000 ticks make 400 one-second decay steps, enough to drain the sand's traffic and drop
        // its record, which is why get returns null below.
        play.run("tick 8000");
        assertTrue(play.block(4, 64, 0).is(Blocks.SAND));
        assertEquals(null, GroundMemorySavedData.get(play.server.level()).get(new BlockPos(4, 64, 0)));
        int regrown = 0;
        // Scans a 14 by 5 area beside the walked row for tufts; tall grass counts once and must
        // have its upper half at y 66.
        for (int x = 0; x < 14; x++) {
            for (int z = -2; z <= 2; z++) {
                regrown += play.block(x, 65, z).is(Blocks.SHORT_GRASS) ? 1 : 0;
                if (play.block(x, 65, z).is(Blocks.TALL_GRASS)) {
                    regrown++;
                    assertTrue(play.block(x, 66, z).is(Blocks.TALL_GRASS), "tall grass regrows with its upper half");
                }
            }
        }
        assertTrue(regrown > 0, "recovered grass regrows tufts");
    }

    @Test
    void j4MobsWearTheGroundAndAreCounted() throws Exception {
        // With an empty config the player's own passages keep the default chance; the cow's walk,
        // named by the last word, is what wears the sand at z 3.
        Play play = Play.start(dir, "");
        play.run("summon cow 0 65 3", "walk 12 0 6 cow");
        assertTrue(worn(play, 4, 3, Family.SAND));
        assertTrue(printed(play.run("/twrdebug stats"), "minecraft:cow -> "));
    }

    @Test
    void j5PathSpeedOnPathOnly() throws Exception {
        Play play = Play.start(dir, "");
        // Walking 10 blocks ends on a path, where speed is 0.1150, that is 0.1000 raised by 15%.
        assertTrue(printed(play.run("walk 10 0 0", "info"), "speed=0.1150"));
        // Filling the feet cell with water removes the bonus, and clearing it brings the bonus
        // back on the next tick.
        assertTrue(printed(play.run("setblock 10 65 0 water", "tick 1", "info"), "speed=0.1000"));
        assertTrue(printed(play.run("setblock 10 65 0 air", "tick 1", "info"), "speed=0.1150"));
        // Off the ground the bonus is gone even while still above the path.
        play.server.player().setOnGround(false);
        assertTrue(printed(play.run("tick 1", "info"), "speed=0.1000"));
        assertTrue(printed(play.run("walk 2 0 0", "info"), "speed=0.1000"));
    }

    @Test
    void j6TwrStatsAndHere() throws Exception {
        Play play = Play.start(dir, SURE_STEPS);
        List<String> out = play.run("walk 3 0 2", "/twr stats", "/twr here");
        assertTrue(printed(out, "[TWR] grass="));
        // Shows that at least one record exists after the walk.
        assertFalse(printed(out, "tracked=0 "));
        assertTrue(printed(out, "[TWR] block=") && printed(out, "pos=0,64,0"));
        // Sixty blocks further on lies ground the mod does not track.
        assertTrue(printed(play.run("walk 60 0 0", "/twr here"), "No managed ground under your feet."));
    }

    @Test
    void j7DebugHud() throws Exception {
        // The player's own first step would wear the block the HUD names.
        Play play = Play.start(dir, "[ground_memory]\npassagePlayerApplyChance = 0.0\n");
        assertTrue(printed(play.run("/twrdebug hud on"), "TWR debug HUD enabled."));
        List<String> hud = play.run("tick 20");
        // The HUD prints twice in 20 ticks, once every 10 ticks, and names plain grass because no
        // step wore it.
        assertEquals(2, hud.stream().filter(l -> l.startsWith("[action bar] [TWR] block=Grass Block")).count(), hud::toString);
        assertTrue(printed(play.run("rain on", "tick 10"), "rain=yes"));
        assertTrue(printed(play.run("/twrdebug hud toggle"), "disabled"));
        // Once toggled off, 20 ticks print nothing at all.
        assertTrue(play.run("tick 20").isEmpty());
        assertTrue(printed(play.run("/twrdebug stats"), "[TWR][Stats] tracked="));
        // Rates count from the first tick, not from the first snapshot after records were dropped.
        play = Play.start(dir.resolve("rates"), FAST_DECAY);
        // A fresh world in a subfolder, walked and then left for 3000 ticks, so decay drops
        // records before the stats are read.
        String cleanup = play.run("walk 3 0 2", "tick 3000", "/twrdebug stats").stream().filter(l -> l.contains("cleanup/min=")).findFirst().orElseThrow();
        var m = java.util.regex.Pattern.compile("cleanup/min=([0-9.]+) recordsRemoved=(\\d+)").matcher(cleanup);
        assertTrue(m.find() && Long.parseLong(m.group(2)) > 0, cleanup);
        // 1200 ticks make a minute at 20 ticks a second; for example 6 records removed over 3000
        // ticks give 6 / 2.5 = 2.4 per minute.
        double perMinute = Long.parseLong(m.group(2)) / (play.server.level().getGameTime() / 1200.0);
        // The tolerance of 0.2% plus 0.01 absorbs the rounding of the printed decimal.
        assertEquals(perMinute, Double.parseDouble(m.group(1)), perMinute * 0.002 + 0.01);
    }

    @Test
    void j8HerbSeedsDropFromGrassOnly() throws Exception {
        Play play = Play.start(dir, "");
        int seeds = 0;
        for (int i = 0; i < 200; i++) {
            // The second printed line of each pair belongs to the break, and it lists the drops.
            String drops = play.run("setblock -8 65 0 short_grass", "break -8 65 0").get(1);
            seeds += drops.contains("herb_seeds") ? 1 : 0;
        }
        // About 25 seeds are expected in 200 breaks at 1 in 8; the wide bounds keep a random run
        // from failing.
        assertTrue(seeds > 5 && seeds < 60, "about 1 in 8: " + seeds);
        // The flower at -6 65 0 is not grass, so it never drops seeds.
        assertFalse(printed(play.run("break -6 65 0"), "herb_seeds"));
    }

    @Test
    void j9HerbSeedsRestoreSterileGrass() throws Exception {
        Play play = Play.start(dir, "");
        // Coarse dirt counts as sterile grass: one seed is spent out of 16 and the block becomes
        // worn grass.
        assertTrue(printed(play.run("setblock 2 64 0 coarse_dirt", "use theworldremembers:herb_seeds 2 64 0"), "CONSUME, 15 left"));
        assertTrue(play.block(2, 64, 0).is(BuiltInRegistries.BLOCK.get(ResourceLocation.parse("theworldremembers:worn_grass"))));
        // Healthy grass is refused and the stack keeps its 15, so the stack carries over between
        // uses.
        assertTrue(printed(play.run("use theworldremembers:herb_seeds 0 64 0"), "PASS, 15 left"));
        // In creative the use still reports CONSUME but the count stays at 15.
        assertTrue(printed(play.run("gamemode creative", "setblock 2 64 0 coarse_dirt", "use theworldremembers:herb_seeds 2 64 0"),
                "CONSUME, 15 left"));
    }

    @Test
    void j10VillagersGetFullNames() throws Exception {
        Play play = Play.start(dir, "");
        // One summoned villager, one bred and one from the spawn egg make three, each of which
        // must carry a two-word custom name.
        play.run("summon villager 20 65 5", "breed 20 65 5", "use villager_spawn_egg 22 64 5", "tick 2");
        List<Villager> villagers = play.server.level().getEntitiesOfClass(Villager.class, new net.minecraft.world.phys.AABB(-64, 0, -64, 64, 99, 64), e -> true);
        assertEquals(3, villagers.size());
        for (Villager v : villagers) {
            assertTrue(v.hasCustomName() && v.getName().getString().matches("\\w+ \\w+"), v.getName().getString());
        }
    }

    @Test
    void j11GolemsGetFirstNames() throws Exception {
        Play play = Play.start(dir, "");
        String summoned = play.run("summon iron_golem 20 65 5").get(0);
        Entity golem = play.server.level().getEntities().stream().filter(e -> e instanceof IronGolem).findFirst().orElseThrow();
        assertTrue(golem.getName().getString().matches("\\w+"));
        // The summon message already carries the generated name, so naming happens before that
        // line is printed.
        assertEquals("Summoned new " + golem.getName().getString(), summoned);
    }

    @Test
    void j12VillageReportOnTheBell() throws Exception {
        Play play = Play.start(dir, "");
        play.run("summon villager 26 65 2", "summon villager 30 65 4", "summon iron_golem 25 65 3");
        // A survival player who is not sneaking gets no report from the bell.
        assertTrue(play.run("use hand 28 65 -2").stream().noneMatch(l -> l.contains("Village:")), "only a sneaking creative player");
        List<String> out = play.run("gamemode creative", "sneak on", "use hand 28 65 -2");
        // Two villagers fall in the decline band, which RulesTest puts at 1 to 2.
        assertTrue(printed(out, "Village: 2 villagers, 1 iron golems."));
        assertTrue(printed(out, "Status: In decline"));
        assertTrue(printed(out, "Chemins eternels remplaces : 40"));
        // The report also turns paths around the bell into garden paths, 40 of them here,
        // including the one at 28 64 0.
        assertTrue(play.block(28, 64, 0).is(BuiltInRegistries.BLOCK.get(ResourceLocation.parse("theworldremembers:garden_path"))));
        // Every entity other than the player, villagers and the golem alike, is left glowing.
        assertTrue(play.server.level().getEntities().stream().filter(e -> e != play.server.player())
                .allMatch(e -> ((LivingEntity) e).hasEffect(MobEffects.GLOWING)));
        // A bell more than 32 blocks away is refused with a message.
        assertTrue(printed(play.run("use hand -44 65 0"), "too far from this bell: stand within 32 blocks"));
    }

    @Test
    void j13GroundMemoryAndVillageStatusSurviveARestart() throws Exception {
        Play play = Play.start(dir, SURE_STEPS);
        String here = play.run("walk 3 0 3", "/twr here").get(0);
        // The bell is used and then 5 ticks pass before stop, so the last villager sighting lies 5
        // ticks before the final game time.
        play.run("summon villager 26 65 2", "gamemode creative", "sneak on", "use hand 28 65 -2", "tick 5", "stop");
        long seen = play.server.level().getGameTime() - 5;
        // Starting again in the same folder reloads the saved data; the output of /twr here must
        // match word for word.
        Play again = Play.start(dir, SURE_STEPS);
        assertEquals(here, again.run("/twr here").get(0));
        // The -1 default would show up if the sighting had not been saved.
        assertEquals(seen, VillageStatusSavedData.get(again.server.level()).getLastVillagerSeen(ExampleServer.BELL, -1L));
    }

    @Test
    void j14ClientTints() throws Exception {
        Play play = Play.start(dir, "");
        // Trampled grass gets distinct block and item tint colours, but its breaking particles are
        // untinted.
        assertEquals("tint theworldremembers:trampled_grass at 2 64 0: block #7CBD4F, item #5FA83A, breaking particles tinted: false",
                play.run("setblock 2 64 0 theworldremembers:trampled_grass", "tint 2 64 0").get(1));
        // Worn dirt is not tinted at all.
        assertTrue(printed(play.run("setblock 2 64 0 theworldremembers:worn_dirt", "tint 2 64 0"), "block none, item none, breaking particles tinted: false"));
        // The untouched grass block at 0 64 0 keeps tinted breaking particles.
        assertTrue(printed(play.run("tint 0 64 0"), "block none, item none, breaking particles tinted: true"));
    }
}
