/*
 * Sorts ground blocks into a family and a five-step wear stage, gives the traffic floor each stage
 * implies, and builds the block state for a target stage. familyOf and stageOf classify a block
 * independently of each other. Callers pair the stage with minimumTrafficForStage to keep recorded
 * traffic in line with visible wear, and with stateForNextStage to choose the next block. In the
 * grass family, stage 0 is read from grass block or dirt, but building stage 0 always gives dirt.
 */
package com.norvavel.worldremembers.util;

import com.norvavel.worldremembers.blocks.DegradableSoilBlock;
import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.init.ModBlocks;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SoilDegradationRegistry {
	/**
	 * Stages run from 0 to STAGE_COUNT - 1. stageOf, minimumTrafficForStage and the state builders
	 * all cover exactly 0 to 4.
	 */
	public static final int STAGE_COUNT = 5;

	private SoilDegradationRegistry() {
	}

	public enum Family {
		SAND,
		RED_SAND,
		GRASS
	}

	public static boolean isDegradable(BlockState state) {
		return familyOf(state) != null;
	}

	/**
	 * Returns null for any block not listed, which isDegradable reads as not degradable. The
	 * vanilla dirt path belongs to GRASS, while the garden path is in no family.
	 */
	@Nullable
	public static Family familyOf(BlockState state) {
		if (state.is(Blocks.SAND) || state.is(ModBlocks.LIGHTLY_TRAMPLED_SAND.get()) || state.is(ModBlocks.TRAMPLED_SAND.get()) || state.is(ModBlocks.COMPACTED_SAND.get()) || state.is(ModBlocks.PACKED_SAND.get())) {
			return Family.SAND;
		}
		if (state.is(Blocks.RED_SAND) || state.is(ModBlocks.LIGHTLY_TRAMPLED_RED_SAND.get()) || state.is(ModBlocks.TRAMPLED_RED_SAND.get()) || state.is(ModBlocks.COMPACTED_RED_SAND.get()) || state.is(ModBlocks.PACKED_RED_SAND.get())) {
			return Family.RED_SAND;
		}
		if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(ModBlocks.LIGHTLY_TRAMPLED_GRASS.get()) || state.is(ModBlocks.TRAMPLED_GRASS.get()) || state.is(ModBlocks.COMPACTED_DIRT.get()) || state.is(Blocks.DIRT_PATH) || state.is(ModBlocks.PACKED_DIRT.get())) {
			return Family.GRASS;
		}
		return null;
	}

	/**
	 * Stage numbers are shared across families, so trampled sand and trampled grass are both 2.
	 * Unlisted blocks give -1.
	 */
	public static int stageOf(BlockState state) {
		if (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND) || state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK)) {
			return 0;
		}
		if (state.is(ModBlocks.LIGHTLY_TRAMPLED_SAND.get()) || state.is(ModBlocks.LIGHTLY_TRAMPLED_RED_SAND.get()) || state.is(ModBlocks.LIGHTLY_TRAMPLED_GRASS.get())) {
			return 1;
		}
		if (state.is(ModBlocks.TRAMPLED_SAND.get()) || state.is(ModBlocks.TRAMPLED_RED_SAND.get()) || state.is(ModBlocks.TRAMPLED_GRASS.get())) {
			return 2;
		}
		if (state.is(ModBlocks.COMPACTED_SAND.get()) || state.is(ModBlocks.COMPACTED_RED_SAND.get()) || state.is(ModBlocks.COMPACTED_DIRT.get()) || state.is(Blocks.DIRT_PATH)) {
			return 3;
		}
		if (state.is(ModBlocks.PACKED_SAND.get()) || state.is(ModBlocks.PACKED_RED_SAND.get()) || state.is(ModBlocks.PACKED_DIRT.get())) {
			return 4;
		}
		return -1;
	}

	/**
	 * Each floor equals the traffic at which SoilDegradationTable first gives a nonzero chance of
	 * leaving the stage before: 3, 6, 10 and 17. Unknown stages get 0.
	 */
	public static int minimumTrafficForStage(int stage) {
		return switch (stage) {
			case 0 -> 0;
			case 1 -> 3;
			case 2 -> 6;
			case 3 -> 10;
			case 4 -> 17;
			default -> 0;
		};
	}

	/**
	 * Raises traffic to the stage floor and never lowers it; blocks without a stage pass through
	 * unchanged. Example: a stage 2 block with traffic 4 becomes 6, and one with traffic 8 stays
	 * 8.
	 */
	public static int reconcileTraffic(BlockState state, int traffic) {
		int stage = stageOf(state);
		if (stage < 0) {
			return traffic;
		}
		return Math.max(traffic, minimumTrafficForStage(stage));
	}

	/**
	 * One nextInt(4) is drawn on every call, even for stage 0, which ignores the rotation.
	 */
	public static BlockState stateForNextStage(Family family, int nextStage, RandomSource random) {
		DegradableSoilBlock.TopRotation rotation = DegradableSoilBlock.TopRotation.fromIndex(random.nextInt(4));
		return switch (family) {
			case SAND -> sandStateForStage(nextStage, rotation);
			case RED_SAND -> redSandStateForStage(nextStage, rotation);
			case GRASS -> grassStateForStage(nextStage, rotation);
		};
	}

	private static BlockState sandStateForStage(int stage, DegradableSoilBlock.TopRotation rotation) {
		return switch (stage) {
			case 0 -> Blocks.SAND.defaultBlockState();
			case 1 -> ModBlocks.LIGHTLY_TRAMPLED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 2 -> ModBlocks.TRAMPLED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 3 -> ModBlocks.COMPACTED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 4 -> ModBlocks.PACKED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			default -> Blocks.SAND.defaultBlockState();
		};
	}

	private static BlockState redSandStateForStage(int stage, DegradableSoilBlock.TopRotation rotation) {
		return switch (stage) {
			case 0 -> Blocks.RED_SAND.defaultBlockState();
			case 1 -> ModBlocks.LIGHTLY_TRAMPLED_RED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 2 -> ModBlocks.TRAMPLED_RED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 3 -> ModBlocks.COMPACTED_RED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 4 -> ModBlocks.PACKED_RED_SAND.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			default -> Blocks.RED_SAND.defaultBlockState();
		};
	}

	/**
	 * Stage 0 and out-of-range stages give dirt rather than grass block.
	 */
	private static BlockState grassStateForStage(int stage, DegradableSoilBlock.TopRotation rotation) {
		return switch (stage) {
			case 0 -> Blocks.DIRT.defaultBlockState();
			case 1 -> ModBlocks.LIGHTLY_TRAMPLED_GRASS.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 2 -> ModBlocks.TRAMPLED_GRASS.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 3 -> ModBlocks.COMPACTED_DIRT.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			case 4 -> ModBlocks.PACKED_DIRT.get().defaultBlockState().setValue(DegradableSoilBlock.TOP_ROT, rotation);
			default -> Blocks.DIRT.defaultBlockState();
		};
	}

	/**
	 * Traffic given to a newly tracked block so its count matches the wear it already shows;
	 * unclassified blocks get 0.
	 */
	public static int seedTrafficForState(ServerLevel level, BlockPos pos, BlockState state) {
		Family family = familyOf(state);
		if (family == null) {
			return 0;
		}
		int stage = stageOf(state);
		if (stage < 0) {
			return 0;
		}
		int min = minimumTrafficForStage(stage);
		// Vanilla dirt paths inside a village start from at least the configured bootstrap count.
		// If that value is below 10, the stage 3 floor of 10 still applies.
		if (family == Family.GRASS && stage == 3 && state.is(Blocks.DIRT_PATH) && level.isVillage(pos)) {
			return Math.max(min, ModBalanceConfig.VALUES.degradationVillagePathBootstrapPasses.get());
		}
		return min;
	}
}
