/*
 * Gives the chance that a block at a wear stage moves up one stage, as a step function of its
 * recorded traffic. Each chance is zero below the next stage's traffic floor and reaches certainty
 * a few passes later.
 */
package com.norvavel.worldremembers.util;

public final class SoilDegradationTable {
	private SoilDegradationTable() {
	}

	/**
	 * Stage 4 and invalid stages return 0, so packed blocks never advance. Example: stage 2 with
	 * traffic 12 gives 0.45.
	 */
	public static double chanceToAdvance(int currentStage, int traffic) {
		if (currentStage < 0 || currentStage >= 4) {
			return 0.0;
		}
		return switch (currentStage) {
			case 0 -> from0To1(traffic);
			case 1 -> from1To2(traffic);
			case 2 -> from2To3(traffic);
			case 3 -> from3To4(traffic);
			default -> 0.0;
		};
	}

	private static double from0To1(int traffic) {
		if (traffic < 3) return 0.00;
		if (traffic == 3) return 0.30;
		if (traffic == 4) return 0.60;
		return 1.00;
	}

	private static double from1To2(int traffic) {
		if (traffic < 6) return 0.00;
		if (traffic == 6) return 0.25;
		if (traffic == 7) return 0.50;
		if (traffic == 8) return 0.75;
		return 1.00;
	}

	private static double from2To3(int traffic) {
		if (traffic < 10) return 0.00;
		if (traffic <= 11) return 0.20;
		if (traffic <= 13) return 0.45;
		if (traffic <= 15) return 0.70;
		return 1.00;
	}

	private static double from3To4(int traffic) {
		if (traffic < 17) return 0.00;
		if (traffic <= 18) return 0.15;
		if (traffic <= 20) return 0.40;
		if (traffic == 21) return 0.75;
		return 1.00;
	}
}
