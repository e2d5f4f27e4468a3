/*
 * Builds the mod's common config. ModConfigSpec.Builder runs the private Values constructor, which
 * defines every setting with a default and an allowed range under three TOML sections. The static
 * block then keeps both the built spec and the Values holder. The spec is handed to the loader at
 * startup, and gameplay code reads the numbers through VALUES. The fields are handles, not
 * numbers: each get() returns what the loaded file currently holds.
 */
package com.norvavel.worldremembers.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Common balance values for ground regression, path spread and degradation.
 * Single source of truth: {@link Values}. File: {@code config/theworldremembers-common.toml}.
 */
public final class ModBalanceConfig {
    public static final ModConfigSpec SPEC;
    public static final Values VALUES;

    static {
        // configure() calls Values::new with the builder, then builds the spec from whatever that
        // constructor defined. The field definitions and the spec therefore always come from the
        // same code path.
        Pair<Values, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Values::new);
        VALUES = pair.getLeft();
        SPEC = pair.getRight();
    }

    private ModBalanceConfig() {
    }

    /**
     * Each field is assigned once in the constructor. The push/pop pairs group the fields into the
     * ground_memory, ground_degradation and village tables of the file.
     */
    public static final class Values {
        public final ModConfigSpec.IntValue groundRegressionCellsPerTick;
        /**
         * At the default of 300, a cell takes one decay step every 300 seconds, which is 6000
         * server ticks at the standard 20 ticks per second.
         */
        public final ModConfigSpec.IntValue groundTrafficDecayStepSeconds;
        /**
         * With the default 0.75, about three of every four player cell changes add a passage.
         */
        public final ModConfigSpec.DoubleValue passagePlayerApplyChance;
        /** 1 = skip diagonal + outer-ring neighbors when the walked block is vanilla DIRT_PATH ("road core"). */
        public final ModConfigSpec.IntValue pathSpreadSkipDiagonalsOnPathBlocks;
        public final ModConfigSpec.DoubleValue pathSpreadCardinalChance;
        /**
         * The traffic caps fall with distance from the walked cell: 14 for cardinal, 8 for
         * diagonal and 4 for the outer ring. All three stay below the default center cap of 40.
         */
        public final ModConfigSpec.IntValue pathSpreadCardinalTrafficCap;
        public final ModConfigSpec.DoubleValue pathSpreadDiagonalChance;
        public final ModConfigSpec.IntValue pathSpreadDiagonalTrafficCap;
        public final ModConfigSpec.DoubleValue pathSpreadOuterRingChance;
        public final ModConfigSpec.IntValue pathSpreadOuterRingTrafficCap;
        /**
         * The sprint bonuses are added to the base chances. With defaults, a sprinting player's
         * cardinal chance is 0.35 + 0.1 = 0.45, diagonal is 0.14 + 0.06 = 0.2, and outer ring is
         * 0.06 + 0.04 = 0.1.
         */
        public final ModConfigSpec.DoubleValue pathSpreadSprintCardinalBonus;
        public final ModConfigSpec.DoubleValue pathSpreadSprintDiagonalBonus;
        public final ModConfigSpec.DoubleValue pathSpreadSprintOuterRingBonus;
        /** Per-neighbor scaling of spread chances for irregular edges (0 = off). */
        public final ModConfigSpec.DoubleValue pathSpreadPolishPositionNoise;
        /** Per-step random jitter applied to all spread chances (0 = off). */
        public final ModConfigSpec.DoubleValue pathSpreadPolishStepJitter;
        /**
         * The minimum and maximum delays are separate settings with the same 0 to 36000 second
         * range, which is up to ten hours. The defaults give a window of 4 to 12 seconds.
         */
        public final ModConfigSpec.IntValue grassDecorDelayMinSeconds;
        public final ModConfigSpec.IntValue grassDecorDelayMaxSeconds;
        /**
         * The spawn percentages range from 0 to 100. The defaults give an 85 to 100 percent chance
         * once the delay has passed.
         */
        public final ModConfigSpec.IntValue grassDecorSpawnPercentMin;
        public final ModConfigSpec.IntValue grassDecorSpawnPercentMax;
        /** 0 = unlimited traffic accumulation. */
        public final ModConfigSpec.IntValue degradationMaxPasses;
        /** Center-cell cap per player passage spread; also the force-max stage threshold. */
        public final ModConfigSpec.IntValue degradationCenterTrafficCap;
        /** Farthest horizontal distance, in blocks, from which a bell gives its village report. */
        public final ModConfigSpec.IntValue villageCommandMaxDistanceFromBell;
        public final ModConfigSpec.IntValue villageScanCommandDefaultRadius;
        public final ModConfigSpec.IntValue villageScanVerticalHalfHeight;
        public final ModConfigSpec.IntValue villageCommandGlowHorizontalRadius;
        public final ModConfigSpec.IntValue villageCommandGlowVerticalHalfHeight;
        public final ModConfigSpec.IntValue villageRuinAfterDays;

        private Values(ModConfigSpec.Builder builder) {
            // Every push must be matched by a pop before the next section starts. Otherwise the
            // following keys would nest inside this table.
            builder.push("ground_memory");
            groundRegressionCellsPerTick = builder
                    .comment("Tracked memory cells processed per tick for natural regression.")
                    .defineInRange("groundRegressionCellsPerTick", 128, 1, 100000);
            groundTrafficDecayStepSeconds = builder
                    .comment("Seconds between traffic decay steps per cell (default 300 = 5 min; higher = slower regression).")
                    .defineInRange("groundTrafficDecayStepSeconds", 300, 1, 3600);
            passagePlayerApplyChance = builder
                    .comment("Chance [0-1] that a player cell change applies one passage contribution.")
                    .defineInRange("passagePlayerApplyChance", 0.75D, 0.0D, 1.0D);
            pathSpreadSkipDiagonalsOnPathBlocks = builder
                    .comment("1 = when stepping on vanilla dirt_path, skip diagonal and outer-ring spread contributions.")
                    .defineInRange("pathSpreadSkipDiagonalsOnPathBlocks", 1, 0, 1);
            pathSpreadCardinalChance = builder
                    .comment("Chance [0-1] that each immediate cardinal neighbor (N/E/S/W) receives passage traffic.")
                    .defineInRange("pathSpreadCardinalChance", 0.35D, 0.0D, 1.0D);
            pathSpreadCardinalTrafficCap = builder
                    .comment("Traffic cap for cardinal neighbor cells (must be <= degradation cap for spread to matter).")
                    .defineInRange("pathSpreadCardinalTrafficCap", 14, 1, 1000000000);
            pathSpreadDiagonalChance = builder
                    .comment("Chance [0-1] that each diagonal neighbor receives passage traffic.")
                    .defineInRange("pathSpreadDiagonalChance", 0.14D, 0.0D, 1.0D);
            pathSpreadDiagonalTrafficCap = builder
                    .comment("Traffic cap for diagonal neighbor cells.")
                    .defineInRange("pathSpreadDiagonalTrafficCap", 8, 1, 1000000000);
            pathSpreadOuterRingChance = builder
                    .comment("Chance [0-1] for each cardinal-at-distance-2 cell (wider path). 0 disables this ring.")
                    .defineInRange("pathSpreadOuterRingChance", 0.06D, 0.0D, 1.0D);
            pathSpreadOuterRingTrafficCap = builder
                    .comment("Traffic cap for cardinal-at-distance-2 cells.")
                    .defineInRange("pathSpreadOuterRingTrafficCap", 4, 1, 1000000000);
            pathSpreadSprintCardinalBonus = builder
                    .comment("Added to cardinal spread chance while sprinting (polish).")
                    .defineInRange("pathSpreadSprintCardinalBonus", 0.1D, 0.0D, 1.0D);
            pathSpreadSprintDiagonalBonus = builder
                    .comment("Added to diagonal spread chance while sprinting.")
                    .defineInRange("pathSpreadSprintDiagonalBonus", 0.06D, 0.0D, 1.0D);
            pathSpreadSprintOuterRingBonus = builder
                    .comment("Added to outer-ring spread chance while sprinting.")
                    .defineInRange("pathSpreadSprintOuterRingBonus", 0.04D, 0.0D, 1.0D);
            pathSpreadPolishPositionNoise = builder
                    .comment("Irregular edges: each neighbor scales chance by up to ±this amount (0 = off).")
                    .defineInRange("pathSpreadPolishPositionNoise", 0.18D, 0.0D, 1.0D);
            pathSpreadPolishStepJitter = builder
                    .comment("Random ± jitter applied once per footstep to all spread chances (0 = off).")
                    .defineInRange("pathSpreadPolishStepJitter", 0.07D, 0.0D, 1.0D);
            grassDecorDelayMinSeconds = builder
                    .comment("Minimum delay (seconds) before decorative regrowth can spawn on recovered grass.")
                    .defineInRange("grassDecorDelayMinSeconds", 4, 0, 36000);
            grassDecorDelayMaxSeconds = builder
                    .comment("Maximum delay (seconds) before decorative regrowth can spawn on recovered grass.")
                    .defineInRange("grassDecorDelayMaxSeconds", 12, 0, 36000);
            grassDecorSpawnPercentMin = builder
                    .comment("Minimum decorative regrowth spawn chance (%) after delay.")
                    .defineInRange("grassDecorSpawnPercentMin", 85, 0, 100);
            grassDecorSpawnPercentMax = builder
                    .comment("Maximum decorative regrowth spawn chance (%) after delay.")
                    .defineInRange("grassDecorSpawnPercentMax", 100, 0, 100);
            builder.pop();

            builder.push("ground_degradation");
            degradationMaxPasses = builder
                    .comment("Global hard cap for stored traffic (0 = unlimited).")
                    .defineInRange("degradationMaxPasses", 0, 0, 1000000000);
            degradationCenterTrafficCap = builder
                    .comment("Center-cell cap per player passage spread; also used as force-max stage threshold.")
                    .defineInRange("degradationCenterTrafficCap", 40, 1, 1000000000);
            builder.pop();

            builder.push("village");
            villageCommandMaxDistanceFromBell = builder
                    .comment("Max horizontal distance (blocks) from the bell for the sneak right-click village report.")
                    .defineInRange("villageCommandMaxDistanceFromBell", 32, 1, 256);
            villageScanCommandDefaultRadius = builder
                    .comment("Horizontal radius (blocks) around the bell in which villagers, golems and paths are scanned.")
                    .defineInRange("villageScanCommandDefaultRadius", 16, 1, 128);
            villageScanVerticalHalfHeight = builder
                    .comment("Blocks above and below the bell included in the scan.")
                    .defineInRange("villageScanVerticalHalfHeight", 12, 1, 128);
            // With defaults, the glow reaches 24 blocks out versus 16 for the scan, and both use a
            // 12-block half-height.
            villageCommandGlowHorizontalRadius = builder
                    .comment("Horizontal radius of the glow highlight (never narrower than the scan radius).")
                    .defineInRange("villageCommandGlowHorizontalRadius", 24, 1, 128);
            villageCommandGlowVerticalHalfHeight = builder
                    .comment("Blocks above and below the bell included in the glow highlight.")
                    .defineInRange("villageCommandGlowVerticalHalfHeight", 12, 1, 128);
            villageRuinAfterDays = builder
                    .comment("Whole days without villagers after which a village reports as a ruin.")
                    .defineInRange("villageRuinAfterDays", 7, 1, 36500);
            builder.pop();
        }
    }
}
