/*
 * Gathers running counters of ground-memory activity in static fields and turns them into an
 * immutable Snapshot, together with a scan of the saved traffic records. The record methods are
 * called as events happen and only add to counters. snapshot also reads the world block at each
 * tracked position to count surface kinds. Every method is synchronized on the class, so counters
 * and the per-source map are read and updated as one unit. Nothing here resets the counters, so
 * they span every level that reports to this class.
 */
package com.norvavel.worldremembers.service;

import com.norvavel.worldremembers.data.FootTrafficRecord;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.init.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class GroundMemoryStatsService {
	/**
	 * -1 means unset. The first server level tick sets it, before anything is recorded, so
	 * elapsed time counts from when counting began; a snapshot taken before any tick sets it too.
	 */
	private static long startedAtGameTime = -1L;
	private static long trafficEvents = 0L;
	private static double totalTrafficContribution = 0.0D;
	private static long decayApplications = 0L;
	private static double decayTrafficLost = 0.0D;
	private static long mudFormed = 0L;
		private static long mudDriedToDirt = 0L;
		private static long mudDriedToCoarse = 0L;
	private static long recordsRemoved = 0L;
		private static long decorRegrowthPlaced = 0L;
	/**
	 * Insertion-ordered traffic totals per source name; merge sums repeated names into one entry.
	 */
	private static final Map<String, Double> trafficBySource = new LinkedHashMap<>();

	private GroundMemoryStatsService() {
	}

	/**
	 * Only the first call takes effect, so later calls cannot move the start forward and shorten
	 * the elapsed time.
	 */
	public static synchronized void startClock(long gameTime) {
		if (startedAtGameTime < 0L) {
			startedAtGameTime = gameTime;
		}
	}

	/**
	 * Zero or negative amounts are dropped, so they move neither the event count nor the
	 * per-source totals.
	 */
	public static synchronized void recordTrafficContribution(String source, double amount) {
		if (amount <= 0.0D) {
			return;
		}
		trafficEvents++;
		totalTrafficContribution += amount;
		trafficBySource.merge(source, amount, Double::sum);
	}

	public static synchronized void recordDecay(double trafficLost) {
		if (trafficLost <= 0.0D) {
			return;
		}
		decayApplications++;
		decayTrafficLost += trafficLost;
	}

	public static synchronized void recordMudFormed() {
		mudFormed++;
	}

		/**
		 * Restored states other than dirt and coarse dirt are counted in neither counter.
		 */
		public static synchronized void recordMudDried(BlockState restored) {
			if (restored.is(Blocks.DIRT)) {
				mudDriedToDirt++;
			} else if (restored.is(Blocks.COARSE_DIRT)) {
				mudDriedToCoarse++;
			}
		}

	public static synchronized void recordRecordRemoved() {
		recordsRemoved++;
	}

		public static synchronized void recordDecorRegrowthPlaced() {
			decorRegrowthPlaced++;
		}

	public static synchronized Snapshot snapshot(ServerLevel level, GroundMemorySavedData data) {
		startClock(level.getGameTime());

		int tracked = data.size();
		double trafficSum = 0.0D;
		double maxTraffic = 0.0D;
		int grass = 0;
		int dirt = 0;
		int coarse = 0;
		int path = 0;
		int mud = 0;

		// A key whose record is missing is skipped, but it still counts in tracked, which was read
		// before the loop and is the divisor of the average.
		for (long packedPos : data.keysSnapshot()) {
			FootTrafficRecord record = data.getByPackedPos(packedPos);
			if (record == null) {
				continue;
			}

			trafficSum += record.traffic();
			if (record.traffic() > maxTraffic) {
				maxTraffic = record.traffic();
			}

			// The block now at the position picks the bucket. A state matching none of the five
			// buckets is counted nowhere, so the five counts can add up to less than tracked.
			BlockState state = level.getBlockState(BlockPos.of(packedPos));
				if (state.is(Blocks.GRASS_BLOCK)) {
					grass++;
				} else if (state.is(Blocks.DIRT)) {
					dirt++;
				} else if (state.is(Blocks.COARSE_DIRT)) {
					coarse++;
				} else if (state.is(Blocks.DIRT_PATH) || state.is(ModBlocks.GARDEN_PATH.get())) {
					path++;
				} else if (state.is(ModBlocks.TRAMPLED_MUD.get())) {
				mud++;
			}
		}

		// Clamped to one tick so a snapshot on the starting tick never divides by zero. 72000
		// ticks is one hour at 20 ticks per second, so 36000 elapsed ticks gives 0.5 hours.
		long elapsedTicks = Math.max(1L, level.getGameTime() - startedAtGameTime);
		double elapsedHours = elapsedTicks / 72000.0D;
		// Entries of a copy, so later traffic does not change the values returned.
		List<Map.Entry<String, Double>> top = new ArrayList<>(new LinkedHashMap<>(trafficBySource).entrySet());
		// Largest totals come first; the list sort is stable, so equal totals keep their insertion
		// order.
		top.sort(Map.Entry.<String, Double>comparingByValue(Comparator.reverseOrder()));
		// Keeps the ten largest; subList is a view of the local copy, not of the shared map.
		if (top.size() > 10) {
			top = top.subList(0, 10);
		}

		return new Snapshot(
			tracked,
			tracked > 0 ? trafficSum / tracked : 0.0D,
			maxTraffic,
			grass,
			dirt,
				coarse,
				path,
			mud,
			trafficEvents,
			totalTrafficContribution,
			decayApplications,
			decayTrafficLost,
			mudFormed,
				mudDriedToDirt,
				mudDriedToCoarse,
			recordsRemoved,
				decorRegrowthPlaced,
			elapsedHours,
			top
		);
	}

			public record Snapshot(int trackedBlocks, double avgTraffic, double maxTraffic, int grassCount, int dirtCount, int coarseCount, int pathCount, int mudCount,
						 long trafficEvents, double totalTrafficContribution, long decayApplications, double decayTrafficLost,
						 long mudFormed, long mudDriedToDirt, long mudDriedToCoarse,
							       long recordsRemoved, long decorRegrowthPlaced, double elapsedHours,
						 List<Map.Entry<String, Double>> topContributors) {
		/**
		 * Integer division truncates each percentage, so the five can add up to less than 100. For
		 * example, 1 grass out of 3 tracked gives 33%. With zero tracked the divisor is 1, so
		 * every ratio is 0%.
		 */
		public String formatStageRatios() {
			int total = Math.max(1, trackedBlocks);
					return String.format(Locale.ROOT,
							"grass=%d%% dirt=%d%% coarse=%d%% path=%d%% mud=%d%%",
								grassCount * 100 / total,
								dirtCount * 100 / total,
								coarseCount * 100 / total,
								pathCount * 100 / total,
								mudCount * 100 / total);
		}

		public double mudEventsPerHour() {
			return elapsedHours <= 0.0D ? 0.0D : mudFormed / elapsedHours;
		}

		/**
		 * Example: 30 removals over 0.5 hours gives 30 / 30 = 1 per minute.
		 */
		public double recordsRemovedPerMinute() {
			return elapsedHours <= 0.0D ? 0.0D : recordsRemoved / (elapsedHours * 60.0D);
		}
	}
}
