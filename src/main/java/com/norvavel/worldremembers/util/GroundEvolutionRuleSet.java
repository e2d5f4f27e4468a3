/*
 * Decides which ground blocks take part in trampling and in weather changes, and derives timings
 * and chances from balance config values. Each delay or chance depends only on the position and a
 * fixed salt. The position long is XORed with the salt, mixed, and reduced into the configured
 * inclusive range. The same block therefore gets the same value for as long as the config stays
 * unchanged. Config values are in seconds and are turned into ticks at 20 per second.
 */
package com.norvavel.worldremembers.util;

import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.init.ModBlockTags;
import com.norvavel.worldremembers.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class GroundEvolutionRuleSet {
	private GroundEvolutionRuleSet() {
	}

	/**
	 * The frozen tag wins over degradability, so a degradable block that carries the tag is not
	 * tracked.
	 */
	public static boolean isTrackable(BlockState state) {
		if (state.is(ModBlockTags.GROUND_MEMORY_FROZEN)) {
			return false;
		}
		return SoilDegradationRegistry.isDegradable(state);
	}

	/**
	 * Degradable blocks are rejected before the block list is checked.
	 */
	public static boolean isWeatherMutableToMud(BlockState state) {
		if (SoilDegradationRegistry.isDegradable(state)) {
			return false;
		}
		Block block = state.getBlock();
		return block == Blocks.GRASS_BLOCK || block == Blocks.COARSE_DIRT || block == ModBlocks.GARDEN_PATH.get();
	}

	public static boolean isMud(BlockState state) {
		return state.is(ModBlocks.TRAMPLED_MUD.get());
	}

	/**
	 * Grass and dirt share the dirt settings. Any other block gives -1, which the per-position
	 * variant passes on.
	 */
	public static long getRainToMudDelayMinTicks(BlockState state) {
		Block block = state.getBlock();
		if (block == Blocks.GRASS_BLOCK) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayDirtMinSeconds.get());
		}
		if (block == Blocks.DIRT) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayDirtMinSeconds.get());
		}
		if (block == Blocks.COARSE_DIRT) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayCoarseDirtMinSeconds.get());
		}
		if (block == Blocks.DIRT_PATH || block == ModBlocks.GARDEN_PATH.get()) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayDirtPathMinSeconds.get());
		}
		return -1;
	}

	public static long getRainToMudDelayMaxTicks(BlockState state) {
		Block block = state.getBlock();
		if (block == Blocks.GRASS_BLOCK) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayDirtMaxSeconds.get());
		}
		if (block == Blocks.DIRT) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayDirtMaxSeconds.get());
		}
		if (block == Blocks.COARSE_DIRT) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayCoarseDirtMaxSeconds.get());
		}
		if (block == Blocks.DIRT_PATH || block == ModBlocks.GARDEN_PATH.get()) {
			return secondsToTicks(ModBalanceConfig.VALUES.rainToMudDelayDirtPathMaxSeconds.get());
		}
		return -1;
	}

	/**
	 * Returns -1 when the block has no configured delay or the max is below the min. Example: a
	 * min of 60 s and a max of 120 s give 1200 to 2400 ticks, with the offset being the mixed seed
	 * floor-modded by 1201.
	 */
	public static long getRainToMudDelayTicksForPosition(BlockPos pos, BlockState state) {
		long min = getRainToMudDelayMinTicks(state);
		long max = getRainToMudDelayMaxTicks(state);
		if (min < 0 || max < min) {
			return -1;
		}

		// A salt per block kind gives dirt, coarse dirt and paths at the same position unrelated
		// delays; grass and dirt share the default salt.
		long salt = 0x9E3779B97F4A7C15L;
		Block block = state.getBlock();
		if (block == Blocks.COARSE_DIRT) {
			salt = 0xC2B2AE3D27D4EB4FL;
		} else if (block == Blocks.DIRT_PATH || block == ModBlocks.GARDEN_PATH.get()) {
			salt = 0x165667B19E3779F9L;
		}

		long seed = mixedPosSeed(pos.asLong() ^ salt);
		return randomLongInRange(seed, min, max);
	}

	/**
	 * Its own salt keeps this delay independent of the rain-to-mud delay at the same position.
	 */
	public static long getGrassDecorDelay(BlockPos pos) {
		long seed = mixedPosSeed(pos.asLong() ^ 0xA24BAED4963EE407L);
		return randomLongInRange(seed, secondsToTicks(ModBalanceConfig.VALUES.grassDecorDelayMinSeconds.get()), secondsToTicks(ModBalanceConfig.VALUES.grassDecorDelayMaxSeconds.get()));
	}

	/**
	 * Picks a whole percent in the configured inclusive range, then scales it to a fraction, so 25
	 * becomes 0.25.
	 */
	public static double getGrassDecorSpawnChance(BlockPos pos) {
		long seed = mixedPosSeed(pos.asLong() ^ 0xE4C2C3F9F3B1A2D7L);
		int percent = randomInRange(seed, ModBalanceConfig.VALUES.grassDecorSpawnPercentMin.get(), ModBalanceConfig.VALUES.grassDecorSpawnPercentMax.get());
		return percent / 100.0D;
	}

	public static long getMudDryDelayMinTicks() {
		return secondsToTicks(ModBalanceConfig.VALUES.mudDryDelayMinSeconds.get());
	}

	public static long getMudDryDelayMaxTicks() {
		return secondsToTicks(ModBalanceConfig.VALUES.mudDryDelayMaxSeconds.get());
	}

	public static double getMudDryToDirtChance() {
		return ModBalanceConfig.VALUES.mudDryToDirtChance.get();
	}

	/**
	 * Alternating xor-shifts and multiplications spread small differences between neighbouring
	 * positions across all 64 bits, so adjacent blocks get unrelated seeds.
	 */
	private static long mixedPosSeed(long value) {
		value ^= value >>> 33;
		value *= 0xFF51AFD7ED558CCDL;
		value ^= value >>> 33;
		value *= 0xC4CEB9FE1A85EC53L;
		value ^= value >>> 33;
		return value;
	}

	/**
	 * floorMod keeps the offset in 0..span-1 even for negative seeds, so the result stays within
	 * min..max when max >= min. Example: seed -7 with range 1..5 gives span 5, offset 3 and result
	 * 4.
	 */
	private static int randomInRange(long seed, int minInclusive, int maxInclusive) {
		int span = maxInclusive - minInclusive + 1;
		int offset = Math.floorMod(seed, span);
		return minInclusive + offset;
	}

	private static long randomLongInRange(long seed, long minInclusive, long maxInclusive) {
		long span = maxInclusive - minInclusive + 1L;
		long offset = Math.floorMod(seed, span);
		return minInclusive + offset;
	}

	/**
	 * The long literal makes the product a long, so large second counts do not overflow an int.
	 */
	private static long secondsToTicks(int seconds) {
		return 20L * seconds;
	}
}
