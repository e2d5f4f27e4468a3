/*
 * Turns a family, a current stage and a traffic count into a probability from 0 to 1 of advancing
 * one stage. Each step function returns 0 below a threshold, then fixed rising values, then 1
 * above a ceiling. The lower bounds of steps 0→1 to 2→3 come from
 * SoilDegradationRegistry.minimumTrafficForStage; the rest are literals. Dirt has its own curve at
 * stage 0 and never advances from stage 1 here.
 */
package com.norvavel.worldremembers.terrain;

/**
 * Per-stage traffic thresholds: below the threshold there is zero advance chance; chance climbs with traffic.
 */
public final class SoilDegradationTable {
	private SoilDegradationTable() {}

	/**
	 * For dirt, only stage 0 has a curve; from worn dirt this returns 0, and the step to coarse
	 * dirt is priced by chanceDirtWornToCoarse instead.
	 */
	public static double chanceToAdvance(final SoilDegradationRegistry.Family family, final int currentStage, final int traffic) {
		if (family == SoilDegradationRegistry.Family.DIRT) {
			if (currentStage == 0) {
				return dirtFrom0To1(traffic);
			}
			return 0.0D;
		}
		return chanceToAdvance(currentStage, traffic);
	}

	/**
	 * Reuses the grass 3→4 curve: below 11 gives 0, 11–12 gives 0.38, 13–14 gives 0.62, and 15 or
	 * more gives 1.
	 */
	public static double chanceDirtWornToCoarse(final int traffic) {
		return from3To4(traffic);
	}

	public static double chanceToAdvance(final int currentStage, final int traffic) {
		// Stage 8 is the last stage, and negative stages (such as -1 for unmapped blocks) have no
		// next stage, so both give 0.
		if (currentStage < 0 || currentStage >= SoilDegradationRegistry.STAGE_COUNT - 1) {
			return 0.0D;
		}
		return switch (currentStage) {
			case 0 -> from0To1(traffic);
			case 1 -> from1To2(traffic);
			case 2 -> from2To3(traffic);
			case 3 -> from3To4(traffic);
			case 4 -> from4To5(traffic);
			case 5 -> from5To6(traffic);
			case 6 -> from6To7(traffic);
			case 7 -> from7To8(traffic);
			default -> 0.0D;
		};
	}

	/**
	 * The threshold is minimumTrafficForStage(1) = 2: traffic 2 gives 0.52, 3 gives 0.80, and 4 or
	 * more always advances.
	 */
	private static double from0To1(final int t) {
		if (t < SoilDegradationRegistry.minimumTrafficForStage(1)) {
			return 0.0D;
		}
		if (t == 2) {
			return 0.52D;
		}
		if (t == 3) {
			return 0.80D;
		}
		return 1.0D;
	}

	private static double from1To2(final int t) {
		if (t < SoilDegradationRegistry.minimumTrafficForStage(2)) {
			return 0.0D;
		}
		if (t == 4) {
			return 0.35D;
		}
		if (t == 5) {
			return 0.62D;
		}
		return 1.0D;
	}

	/**
	 * The lower bound is minimumTrafficForStage(3) = 7: 7–8 gives 0.32, 9–10 gives 0.58, and 11 or
	 * more gives 1.
	 */
	private static double from2To3(final int t) {
		if (t < SoilDegradationRegistry.minimumTrafficForStage(3)) {
			return 0.0D;
		}
		if (t <= 8) {
			return 0.32D;
		}
		if (t <= 10) {
			return 0.58D;
		}
		return 1.0D;
	}

	private static double from3To4(final int t) {
		if (t < 11) {
			return 0.0D;
		}
		if (t <= 12) {
			return 0.38D;
		}
		if (t <= 14) {
			return 0.62D;
		}
		return 1.0D;
	}

	private static double from4To5(final int t) {
		if (t < 13) {
			return 0.0D;
		}
		if (t <= 14) {
			return 0.32D;
		}
		if (t <= 16) {
			return 0.55D;
		}
		if (t <= 18) {
			return 0.78D;
		}
		return 1.0D;
	}

	private static double from5To6(final int t) {
		if (t < 16) {
			return 0.0D;
		}
		if (t <= 18) {
			return 0.36D;
		}
		if (t <= 20) {
			return 0.60D;
		}
		if (t <= 22) {
			return 0.82D;
		}
		return 1.0D;
	}

	private static double from6To7(final int t) {
		if (t < 22) {
			return 0.0D;
		}
		if (t <= 23) {
			return 0.28D;
		}
		if (t <= 25) {
			return 0.50D;
		}
		if (t <= 27) {
			return 0.72D;
		}
		return 1.0D;
	}

	/**
	 * The last step, with the widest bands: 27–29 gives 0.22, 30–31 gives 0.44, 32–33 gives 0.66,
	 * and 34 or more gives 1.
	 */
	private static double from7To8(final int t) {
		if (t < 27) {
			return 0.0D;
		}
		if (t <= 29) {
			return 0.22D;
		}
		if (t <= 31) {
			return 0.44D;
		}
		if (t <= 33) {
			return 0.66D;
		}
		return 1.0D;
	}

	/**
	 * Dirt's only curve: 4 gives 0.42, 5 gives 0.70, 6–7 gives 0.88, and 8 or more gives 1.
	 */
	private static double dirtFrom0To1(final int t) {
		if (t < 4) {
			return 0.0D;
		}
		if (t == 4) {
			return 0.42D;
		}
		if (t == 5) {
			return 0.70D;
		}
		if (t <= 7) {
			return 0.88D;
		}
		return 1.0D;
	}
}
