package com.norvavel.worldremembers.terrain;

import com.norvavel.worldremembers.config.ModBalanceConfig;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One dice roll for "did this surface move up one stage this interval?" A small position-based bias nudges the
 * effective traffic number so the same column does not degrade on a perfectly clean schedule every single time.
 * The traffic value itself is not changed here.
 */
public final class SoilDegradationTransitions {
	private SoilDegradationTransitions() {}

	public static int centerTrafficCap() {
		return ModBalanceConfig.VALUES.degradationCenterTrafficCap.get();
	}

	@Nullable
	public static BlockState rollAdvance(
			final BlockPos pos, final BlockState current, final int traffic, final RandomSource random) {
		final SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(current);
		if (slot == null) {
			return null;
		}
		final SoilDegradationRegistry.Family family = slot.family();
		final int stage = slot.stage();
		// Each family's ladder ends at the last block of its own placement line.
		final int familyMax = SoilDegradationRegistry.maxStageForFamily(family);
		// Needed because the table alone would still roll SAND and RED_SAND past stage 4.
		if (stage >= familyMax) {
			return null;
		}
		// The bias shifts only the lookup value. The result is floored at 0, so traffic 0 with
		// bias -1 looks up 0.
		final int lookupTraffic = Math.max(0, traffic + subtleDegradationBias(pos));
		final double chance = SoilDegradationTable.chanceToAdvance(family, stage, lookupTraffic);
		// nextDouble is in [0, 1), so a chance of 1.0 always advances and 0.0 never does.
		if (random.nextDouble() >= chance) {
			return null;
		}
		return SoilDegradationRegistry.stateForNextStage(family, stage + 1, random);
	}


	/**
	 * Fixed per position. The top 8 bits, which every bit of the position reaches, choose the
	 * bias: 0 to 63 give +1 (25%), 64 to 191 give 0 (50%), and 192 to 255 give -1 (25%).
	 */
	public static int subtleDegradationBias(final BlockPos pos) {
		long h = pos.asLong() * 0x9E3779B97F4A7C15L ^ pos.getY() * 0xC2B2AE3D27D4EB4FL;
		final int bucket = (int) (h >>> 56);
		if (bucket < 64) {
			return 1;
		}
		if (bucket < 192) {
			return 0;
		}
		return -1;
	}
}
