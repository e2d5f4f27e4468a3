package com.norvavel.worldremembers.service;

import com.norvavel.worldremembers.blocks.DegradableSoilBlock;
import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.data.FootTrafficRecord;
import com.norvavel.worldremembers.data.GroundMemorySavedData;
import com.norvavel.worldremembers.init.ModBlocks;
import com.norvavel.worldremembers.terrain.SoilDegradationRegistry;
import com.norvavel.worldremembers.terrain.SoilDegradationTable;
import com.norvavel.worldremembers.terrain.SoilDegradationTransitions;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Ground isn't a single block event here; it's more like a small simulation.
 * Every step nudges something: either a cell wears a little, or time quietly
 * lets worn cells recover again.
 */
public final class GroundMemoryService {
	/**
	 * Remembering exactly where each previous tick stopped keeps regression fair across the whole map
	 * without rescanning storage. It's a tiny cursor, not a cache; the data service still owns the truth.
	 */
	private static final Map<ServerLevel, Iterator<Map.Entry<Long, FootTrafficRecord>>> REGRESSION_ENTRY_ITERATORS = new WeakHashMap<>();

	// Most tufts look like short grass; the rest stand tall.
	private static final double SHORT_GRASS_WEIGHT = 0.68D;
	private static final double TALL_GRASS_WEIGHT = 0.24D;

	/** Stages 1-3 roll to strip decoration; stage 4 always tears up vegetation (handled separately). */
	private static double grassDecorStripChanceForGrassStage(int grassStage) {
		return switch (grassStage) {
			case 1 -> 0.20D;
			case 2 -> 0.40D;
			case 3 -> 0.60D;
			case 4 -> 1.0D;
			default -> 0.0D;
		};
	}

	private GroundMemoryService() {
	}

	/**
	 * A single visit can bruise one cell, but footsteps are messier than that.
	 * Sprinting widens the spread, path surfaces can skip diagonals and the outer ring, and noise keeps edges
	 * from looking like a grid stamp.
	 */
	public static void registerPassageSpread(ServerLevel level, BlockPos centerGroundPos, boolean sprinting) {
		GroundMemorySavedData data = GroundMemorySavedData.get(level);
		BlockState centerState = level.getBlockState(centerGroundPos);
		boolean skipDiagonals = ModBalanceConfig.VALUES.pathSpreadSkipDiagonalsOnPathBlocks.get() != 0
			&& ModBlocks.isFootPathSurface(centerState);

		/*
		 A per-step jitter scales all spread chances, so consecutive steps don't spread identically.
		 */
		ModBalanceConfig.Values cfg = ModBalanceConfig.VALUES;
		double stepJitter = cfg.pathSpreadPolishStepJitter.get();
		double jitterFactor = 1.0D;
		if (stepJitter > 0.0D) {
			// Jitter maps a uniform draw into [1 - j, 1 + j]. With j 0.3 that is 0.7 to 1.3, and
			// the clamp keeps the factor in [0, 2] even when j is above 1.
			jitterFactor = Mth.clamp(1.0D + stepJitter * (level.random.nextDouble() * 2.0D - 1.0D), 0.0D, 2.0D);
		}

		double cardinalChance = cfg.pathSpreadCardinalChance.get();
		double diagonalChance = cfg.pathSpreadDiagonalChance.get();
		double outerChance = cfg.pathSpreadOuterRingChance.get();
		if (sprinting) {
			cardinalChance += cfg.pathSpreadSprintCardinalBonus.get();
			diagonalChance += cfg.pathSpreadSprintDiagonalBonus.get();
			outerChance += cfg.pathSpreadSprintOuterRingBonus.get();
		}
		// Sprint bonuses are added before the jitter, so the jitter scales them too. The final
		// clamp keeps each chance a valid probability.
		cardinalChance = Mth.clamp(cardinalChance * jitterFactor, 0.0D, 1.0D);
		diagonalChance = Mth.clamp(diagonalChance * jitterFactor, 0.0D, 1.0D);
		outerChance = Mth.clamp(outerChance * jitterFactor, 0.0D, 1.0D);

		int cardinalCap = cfg.pathSpreadCardinalTrafficCap.get();
		int diagonalCap = cfg.pathSpreadDiagonalTrafficCap.get();
		int outerCap = cfg.pathSpreadOuterRingTrafficCap.get();
		double positionNoise = cfg.pathSpreadPolishPositionNoise.get();

		// The center always takes traffic, limited by its own cap. Neighbors only take it on a
		// successful roll.
		applyPassageTrafficToCell(level, data, centerGroundPos, SoilDegradationTransitions.centerTrafficCap(), true);

		// The state is read again because the center may have just advanced. A cell that wore from
		// stage 0 to 1 on this step already spreads.
		BlockState centerAfter = level.getBlockState(centerGroundPos);
		if (!canSpreadAroundCenter(centerAfter)) {
			return;
		}

		for (Direction dir : Direction.Plane.HORIZONTAL) {
			BlockPos neighbor = centerGroundPos.relative(dir);
			double p = polishSpreadChance(cardinalChance, centerGroundPos, neighbor, 3242174940L, positionNoise);
			applyPassageTrafficToCell(level, data, neighbor, cardinalCap, level.random.nextDouble() < p);
		}

		if (!skipDiagonals) {
			spreadDiagonalNeighbor(level, data, centerGroundPos, +1, +1, diagonalCap, diagonalChance, positionNoise);
			spreadDiagonalNeighbor(level, data, centerGroundPos, +1, -1, diagonalCap, diagonalChance, positionNoise);
			spreadDiagonalNeighbor(level, data, centerGroundPos, -1, +1, diagonalCap, diagonalChance, positionNoise);
			spreadDiagonalNeighbor(level, data, centerGroundPos, -1, -1, diagonalCap, diagonalChance, positionNoise);
		}

		// The outer ring follows the same path-surface skip as the diagonals.
		if (!skipDiagonals && outerChance > 0.0D) {
			for (Direction dir : Direction.Plane.HORIZONTAL) {
				BlockPos outer = centerGroundPos.relative(dir).relative(dir);
				double p = polishSpreadChance(outerChance, centerGroundPos, outer, 1374772974L, positionNoise);
				applyPassageTrafficToCell(level, data, outer, outerCap, level.random.nextDouble() < p);
			}
		}
	}

	private static void spreadDiagonalNeighbor(
		ServerLevel level,
		GroundMemorySavedData data,
		BlockPos center,
		int dx,
		int dz,
		int cap,
		double chance,
		double positionNoise
	) {
		BlockPos target = center.offset(dx, 0, dz);
		double p = polishSpreadChance(chance, center, target, 1787780409L, positionNoise);
		applyPassageTrafficToCell(level, data, target, cap, level.random.nextDouble() < p);
	}

	/** Unworn (stage 0) grass or dirt at the center keeps the wear to that single cell. */
	private static boolean canSpreadAroundCenter(BlockState centerState) {
		// Untracked blocks and families other than grass and dirt always allow spread.
		SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(centerState);
		if (slot == null) {
			return true;
		}
		if (slot.family() == SoilDegradationRegistry.Family.GRASS || slot.family() == SoilDegradationRegistry.Family.DIRT) {
			return slot.stage() > 0;
		}
		return true;
	}

	/**
	 * A small bounded, position-derived jitter around each neighbor’s chance hides perfect symmetry.
	 * The same center/target pair always gets the same nudge.
	 */
	private static double polishSpreadChance(double baseChance, BlockPos center, BlockPos target, long salt, double noiseStrength) {
		if (baseChance <= 0.0D) {
			return 0.0D;
		}
		if (noiseStrength <= 0.0D) {
			return baseChance;
		}
		// The target is spread by a multiplicative constant and the result is folded into the low
		// 53 bits, so u is a deterministic value in [0, 1) for each center, target and salt. Each
		// ring passes its own salt so the rings don't share one nudge.
		long mix = center.asLong() ^ (target.asLong() * 0x9E3779B97F4A7C15L) ^ salt;
		double u = (mix & 0x1fffffffffffffL) / (double) (1L << 53);
		// The factor lies in [1 - noise, 1 + noise]. With noise 0.2 and base 0.5, the chance lands
		// between 0.4 and 0.6 before the clamp.
		double factor = 1.0D + noiseStrength * (u - 0.5D) * 2.0D;
		return Mth.clamp(baseChance * factor, 0.0D, 1.0D);
	}

	private static void applyPassageTrafficToCell(ServerLevel level, GroundMemorySavedData ground, BlockPos pos, int trafficCap, boolean applyThisCell) {
		if (!applyThisCell) {
			return;
		}

		// A depth of 3 lets a start position above the ground, such as a plant, resolve to the
		// soil below.
		BlockPos groundPos = resolveManagedGroundPos(level, pos, 3);
		if (groundPos == null) {
			return;
		}

		BlockState currentState = level.getBlockState(groundPos);
		if (!SoilDegradationRegistry.isDegradable(currentState)) {
			return;
		}

		ensureSeededRecordForExistingGround(level, ground, groundPos, currentState);
		FootTrafficRecord before = ground.get(groundPos);
		int trafficBefore = before == null ? 0 : before.traffic();
		// When the cap stops traffic from rising, no advance roll is made. A cell already above
		// this cap keeps its traffic: the cap only stops it from rising.
		FootTrafficRecord updated = ground.applyTrafficContribution(groundPos, 1, level.getGameTime(), Math.max(trafficCap, trafficBefore));
		if (updated.traffic() == trafficBefore) {
			return;
		}
		// The state is read again, since it is only acted on if it is still current.
		tryAdvanceDegradation(level, ground, groundPos, level.getBlockState(groundPos), updated);
	}

	private static void tryAdvanceDegradation(ServerLevel level, GroundMemorySavedData ground, BlockPos pos, BlockState current, FootTrafficRecord record) {
		BlockState next = SoilDegradationTransitions.rollAdvance(pos, current, record.traffic(), level.random);

		// Fully worn dirt may turn into coarse (stage 4) grass instead.
		if (next == null) {
			// Only max-stage dirt can take this path. A failed roll leaves the block unchanged.
			next = tryAdvanceWornDirtToCoarseGrass(pos, current, record.traffic(), level.random);
		}
		if (next == null) {
			return;
		}

		SoilDegradationRegistry.DegradableSlot oldSlot = SoilDegradationRegistry.slotOf(current);
		// The block is set before the record is stored, and the lock is added only when the new
		// grass stage is 4 or more.
		level.setBlock(pos, next, Block.UPDATE_ALL);
		FootTrafficRecord store = record;
		SoilDegradationRegistry.DegradableSlot newSlot = SoilDegradationRegistry.slotOf(next);
		if (newSlot != null && shouldApplySterileFloorLock(newSlot)) {
			store = store.withGrassSterileFloorLocked(true);
		}
		ground.updateRecord(pos, store);
		maybeStripGrassDecorationAfterAdvance(level, pos, level.random, oldSlot, newSlot);
	}

	/**
	 * When grass wears into a new stage, vegetation above may be stripped: stages 1–3 roll to remove
	 * short or tall grass, stage 4 always removes tufts, flowers and ferns.
	 */
	private static void maybeStripGrassDecorationAfterAdvance(
		ServerLevel level,
		BlockPos groundPos,
		RandomSource random,
		@Nullable SoilDegradationRegistry.DegradableSlot oldSlot,
		@Nullable SoilDegradationRegistry.DegradableSlot newSlot
	) {
		if (newSlot == null || newSlot.family() != SoilDegradationRegistry.Family.GRASS) {
			return;
		}
		int stage = newSlot.stage();
		if (stage < 1) {
			return;
		}
		if (!didAdvanceIntoGrassDegradationStep(oldSlot, newSlot)) {
			return;
		}
		if (stage >= SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE) {
			stripSurfaceVegetationAbove(level, groundPos, GroundMemoryService::isStripableSurfaceVegetation);
			return;
		}
		double chance = grassDecorStripChanceForGrassStage(stage);
		if (random.nextDouble() >= chance) {
			return;
		}
		stripSurfaceVegetationAbove(level, groundPos, GroundMemoryService::isShortOrTallGrassPlant);
	}

	/** Only grass advancing to a higher stage, or worn dirt turning into stage-4 grass, counts as wearing down. */
	private static boolean didAdvanceIntoGrassDegradationStep(
		@Nullable SoilDegradationRegistry.DegradableSlot oldSlot,
		SoilDegradationRegistry.DegradableSlot newSlot
	) {
		if (oldSlot == null) {
			return false;
		}
		if (oldSlot.family() == SoilDegradationRegistry.Family.GRASS
			&& newSlot.family() == SoilDegradationRegistry.Family.GRASS
			&& newSlot.stage() > oldSlot.stage()) {
			return true;
		}
		return oldSlot.family() == SoilDegradationRegistry.Family.DIRT
			&& newSlot.family() == SoilDegradationRegistry.Family.GRASS
			&& newSlot.stage() == SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE;
	}

	private static boolean isShortOrTallGrassPlant(BlockState state) {
		return state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS);
	}

	/** Loose tufts, flowers, tall flowers and ferns all go at full sterile strip. */
	private static boolean isStripableSurfaceVegetation(BlockState state) {
		if (state.isAir()) {
			return false;
		}
		if (isShortOrTallGrassPlant(state)) {
			return true;
		}
		if (state.is(BlockTags.FLOWERS)) {
			return true;
		}
		if (state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)) {
			return true;
		}
		return state.is(BlockTags.TALL_FLOWERS);
	}

	private static void stripSurfaceVegetationAbove(ServerLevel level, BlockPos groundPos, Predicate<BlockState> shouldRemove) {
		BlockPos above = groundPos.above();
		BlockState plant = level.getBlockState(above);
		if (!shouldRemove.test(plant)) {
			return;
		}
		removeMatchingPlantAt(level, above, plant);
	}

	private static void removeMatchingPlantAt(ServerLevel level, BlockPos pos, BlockState plant) {
		if (plant.hasProperty(DoublePlantBlock.HALF)) {
			// For a two-block plant, removal starts from its lower half.
			BlockPos lower = plant.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
			BlockState lowerState = level.getBlockState(lower);
			BlockState upperState = level.getBlockState(lower.above());
			// The lower half is destroyed only if both halves belong to the same plant. Otherwise
			// just the clicked position is destroyed.
			if (lowerState.hasProperty(DoublePlantBlock.HALF)
				&& lowerState.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.LOWER
				&& upperState.hasProperty(DoublePlantBlock.HALF)
				&& upperState.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.UPPER
				&& lowerState.is(plant.getBlock())) {
				level.destroyBlock(lower, true);
				return;
			}
		}
		level.destroyBlock(pos, true);
	}

	@Nullable
	private static BlockState tryAdvanceWornDirtToCoarseGrass(BlockPos pos, BlockState current, int traffic, RandomSource random) {
		SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(current);
		if (slot == null || slot.family() != SoilDegradationRegistry.Family.DIRT
			|| slot.stage() != SoilDegradationRegistry.maxStageForFamily(SoilDegradationRegistry.Family.DIRT)) {
			return null;
		}
		// A negative position bias can push the lookup below zero, so it is clamped to 0.
		int lookupTraffic = Math.max(0, traffic + SoilDegradationTransitions.subtleDegradationBias(pos));
		double chance = SoilDegradationTable.chanceDirtWornToCoarse(lookupTraffic);
		if (random.nextDouble() >= chance) {
			return null;
		}
		return SoilDegradationRegistry.stateForNextStage(SoilDegradationRegistry.Family.GRASS, SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE, random);
	}

	/**
	 * Grass that reaches stage 4 gets the sterile floor lock, so regression never brings it back below stage 4.
	 */
	private static boolean shouldApplySterileFloorLock(SoilDegradationRegistry.DegradableSlot newSlot) {
		return newSlot.family() == SoilDegradationRegistry.Family.GRASS && newSlot.stage() >= SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE;
	}

	public static void ensureSeededRecordForExistingGround(ServerLevel level, GroundMemorySavedData ground, BlockPos pos, BlockState state) {
		if (ground.get(pos) != null) {
			return;
		}
		// A new record starts at the traffic that matches the current block, so an already worn
		// block doesn't reset to zero. A regrowth time of -1 means nothing is scheduled, since
		// callers treat any negative value that way.
		int baseline = SoilDegradationRegistry.seedTrafficForState(state);
		FootTrafficRecord seeded = new FootTrafficRecord(
			baseline,
			level.getGameTime(),
			level.getGameTime(),
			-1L,
			grassSterileFloorLockedFromState(state)
		);
		ground.updateRecord(pos, seeded);
	}

	private static boolean grassSterileFloorLockedFromState(BlockState state) {
		SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(state);
		if (slot == null) {
			return false;
		}
		return slot.family() == SoilDegradationRegistry.Family.GRASS && slot.stage() >= SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE;
	}

	public static InteractionResult tryRestoreGrassWithHerbSeeds(ServerLevel level, UseOnContext context) {
		// Herb seeds turn sterile (stage 4) grass back into worn grass and lift the floor lock.
		BlockPos groundPos = resolveManagedGroundPos(level, context.getClickedPos(), 3);
		if (groundPos == null) {
			return InteractionResult.PASS;
		}

		BlockState state = level.getBlockState(groundPos);
		SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(state);
		// Only stage-4 grass reacts. Anything else passes so other handlers can use the click.
		if (slot == null || slot.family() != SoilDegradationRegistry.Family.GRASS || slot.stage() != SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE) {
			return InteractionResult.PASS;
		}

		GroundMemorySavedData data = GroundMemorySavedData.get(level);
		long now = level.getGameTime();
		BlockState worn = ModBlocks.WORN_GRASS.get().defaultBlockState();
		// A random top rotation index from 0 to 3 is picked when the block has one.
		if (worn.hasProperty(DegradableSoilBlock.TOP_ROT)) {
			worn = worn.setValue(
				DegradableSoilBlock.TOP_ROT,
				DegradableSoilBlock.TopRotation.fromIndex(level.random.nextInt(4))
			);
		}
		level.setBlock(groundPos, worn, Block.UPDATE_ALL);
		// Traffic is set to the stage-3 grass threshold and the lock is cleared, so regression
		// continues from there. The last visit time is kept, and the decay clock restarts now.
		int traffic = SoilDegradationRegistry.minimumTrafficForFamily(SoilDegradationRegistry.Family.GRASS, 3);
		FootTrafficRecord prev = data.get(groundPos);
		long lastVisit = prev != null ? prev.lastVisitGameTime() : now;
		FootTrafficRecord next = new FootTrafficRecord(traffic, lastVisit, now, -1L, false);
		data.updateRecord(groundPos, next);
		// Without a player the seed is always used up. Creative players keep it.
		if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
			context.getItemInHand().shrink(1);
		}
		return InteractionResult.CONSUME;
	}

	/** Walks down from the start position, up to maxDepth blocks, to find the managed ground below. */
	@Nullable
	public static BlockPos resolveManagedGroundPos(ServerLevel level, BlockPos startPos, int maxDepth) {
		// A negative depth counts as 0. The loop checks the start and up to depth blocks below, so
		// 3 means four positions.
		int depth = Math.max(0, maxDepth);
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos().set(startPos);

		for (int i = 0; i <= depth; i++) {
			BlockState state = level.getBlockState(cursor);
			if (isManagedGroundState(state)) {
				return cursor.immutable();
			}
			cursor.move(Direction.DOWN);
		}
		return null;
	}

	/** One budgeted slice per scheduler tick: decay time, then walk worn floor back toward something you'd call clean. */
	public static void processRegressionTick(ServerLevel level) {
		// A negative budget is treated as 0, which turns regression off.
		int budget = Math.max(0, ModBalanceConfig.VALUES.groundRegressionCellsPerTick.get());
		if (budget == 0) {
			return;
		}
		GroundMemorySavedData data = GroundMemorySavedData.get(level);
		if (data.size() == 0) {
			return;
		}

		// Each level resumes from its last position. A fresh pass starts only when there is no
		// cursor or the old one is used up.
		Iterator<Map.Entry<Long, FootTrafficRecord>> it = REGRESSION_ENTRY_ITERATORS.get(level);
		if (it == null || !it.hasNext()) {
			it = data.trafficEntryIterator();
			REGRESSION_ENTRY_ITERATORS.put(level, it);
		}

		int processed = 0;
		while (processed < budget && it.hasNext()) {
			Map.Entry<Long, FootTrafficRecord> e = it.next();
			long packedPos = e.getKey();
			FootTrafficRecord record = e.getValue();
			// Skipped and removed entries still count against the budget, so one tick does bounded
			// work.
			if (record == null) {
				processed++;
				continue;
			}
			BlockPos pos = BlockPos.of(packedPos);
			BlockState current = level.getBlockState(pos);
			// The block is no longer degradable soil, so its record is dropped.
			if (!isManagedGroundState(current)) {
				it.remove();
				GroundMemoryStatsService.recordRecordRemoved();
				processed++;
				continue;
			}

			record = synchronizeMemoryWithWorldState(data, pos, current);
			if (record == null) {
				processed++;
				continue;
			}

			long now = level.getGameTime();
			// The config is in seconds and the game runs 20 ticks per second.
			long decayStepTicks = 20L * ModBalanceConfig.VALUES.groundTrafficDecayStepSeconds.get();
			// A per-position slack of up to a quarter step is added to the wait. With 30 s steps
			// (600 ticks) the wait is 600 to 749 ticks. The max(1) avoids a floorMod by zero when
			// a step is under 4 ticks.
			long slackTicks = Math.floorMod(pos.asLong() ^ (((long) pos.getY()) << 12), Math.max(1L, decayStepTicks / 4L));
			long waitNeeded = decayStepTicks + slackTicks;
			if (now - record.lastTrafficDecayGameTime() < waitNeeded) {
				processed++;
				continue;
			}

			// Not every surface regresses on the exact same beat; small tufts of variance keep maps from pulsing in lockstep.
			if (level.random.nextDouble() > 0.72D) {
				processed++;
				continue;
			}

			SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(current);
			// Traffic falls by 1 per step and never below 0. A locked grass cell is held at the
			// sterile floor traffic.
			int candidateNext = Math.max(0, record.traffic() - 1);
			if (record.grassSterileFloorLocked() && slot != null && slot.family() == SoilDegradationRegistry.Family.GRASS) {
				candidateNext = Math.max(candidateNext, SoilDegradationRegistry.minimumGrassSterileFloorTraffic());
			}
			// Nothing changes at the floor, so the record keeps its old decay clock. A regrowth
			// pending there still comes due.
			if (candidateNext == record.traffic()) {
				processDelayedDecorationRegrowth(level, data, pos);
				processed++;
				continue;
			}
			// Back-dating the decay clock shortens the next wait for this cell by that many ticks.
			long decayClock = randomizedDecayClock(now, pos, level.random, decayStepTicks);
			FootTrafficRecord decayed = record.withDecayState(candidateNext, decayClock);
			data.updateRecord(pos, decayed);
			GroundMemoryStatsService.recordDecay(record.traffic() - candidateNext);

			if (slot != null) {
				int currentStage = slot.stage();
				int targetStage = targetStageForTraffic(slot.family(), candidateNext);
				if (record.grassSterileFloorLocked() && slot.family() == SoilDegradationRegistry.Family.GRASS) {
					targetStage = Math.max(targetStage, SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE);
				}
				// A cell drops only one stage per decay step, even when the traffic now points
				// several stages lower.
				if (targetStage < currentStage) {
					int nextStage = currentStage - 1;
					if (record.grassSterileFloorLocked() && slot.family() == SoilDegradationRegistry.Family.GRASS) {
						nextStage = Math.max(nextStage, SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE);
					}
					BlockState previous = SoilDegradationRegistry.stateForNextStage(slot.family(), nextStage, level.random);
					level.setBlock(pos, previous, Block.UPDATE_ALL);
				}
			}

			// Once fully recovered, plain grass schedules decoration regrowth. Other blocks drop
			// the record unless a regrowth is already pending.
			if (candidateNext == 0 && SoilDegradationRegistry.stageOf(level.getBlockState(pos)) == 0) {
				if (decayed.grassRegrowthGameTime() < 0L && level.getBlockState(pos).is(Blocks.GRASS_BLOCK)) {
					data.updateRecord(pos, decayed.withGrassRegrowthScheduled(now));
				} else if (decayed.grassRegrowthGameTime() < 0L) {
					data.remove(pos);
					GroundMemoryStatsService.recordRecordRemoved();
				}
			}

			// This runs for every entry that gets this far and may remove the record it reads.
			processDelayedDecorationRegrowth(level, data, pos);
			processed++;
		}

		// An exhausted cursor is dropped so the next tick starts a new pass over the records.
		if (!it.hasNext()) {
			REGRESSION_ENTRY_ITERATORS.remove(level);
		}
	}

	/**
	 * The debug HUD's focus cell: its record brought in line with the block there, as the regression pass does,
	 * with its wetness from the rain now. Null where the cell has no record.
	 */
	@Nullable
	public static FootTrafficRecord refreshDebugTarget(ServerLevel level, BlockPos pos) {
		FootTrafficRecord record = synchronizeMemoryWithWorldState(GroundMemorySavedData.get(level), pos, level.getBlockState(pos));
		if (record == null) {
			return null;
		}
		return record.withWetness(isExposedToRainForDebug(level, pos) ? level.getRainLevel(1.0F) : 0.0D);
	}

	/** Whether rain falls on the cell now, that is on the block above it. */
	public static boolean isExposedToRainForDebug(ServerLevel level, BlockPos pos) {
		return level.isRainingAt(pos.above());
	}

	/** If the world changed under the record, reconcile traffic and the sterile lock with the block that's actually there. */
	private static FootTrafficRecord synchronizeMemoryWithWorldState(GroundMemorySavedData ground, BlockPos pos, BlockState currentState) {
		FootTrafficRecord record = ground.get(pos);
		if (record == null) {
			return null;
		}

		int reconciled = SoilDegradationRegistry.reconcileTraffic(currentState, record.traffic());
		boolean lock = record.grassSterileFloorLocked();
		SoilDegradationRegistry.DegradableSlot slot = SoilDegradationRegistry.slotOf(currentState);
		if (slot != null && slot.family() == SoilDegradationRegistry.Family.GRASS && slot.stage() >= SoilDegradationRegistry.GRASS_STERILE_FLOOR_STAGE) {
			lock = true;
		}
		if (reconciled == record.traffic() && lock == record.grassSterileFloorLocked()) {
			return record;
		}
		FootTrafficRecord updated = new FootTrafficRecord(
			reconciled,
			record.lastVisitGameTime(),
			record.lastTrafficDecayGameTime(),
			record.grassRegrowthGameTime(),
			lock
		);
		ground.updateRecord(pos, updated);
		return updated;
	}

	/**
	 * Dirt only maps to stage 0 or 1. Other families scan from stage 8 down to the first threshold
	 * reached.
	 */
	private static int targetStageForTraffic(SoilDegradationRegistry.Family family, int traffic) {
		if (family == SoilDegradationRegistry.Family.DIRT) {
			if (traffic >= SoilDegradationRegistry.minimumTrafficForFamily(family, 1)) {
				return 1;
			}
			return 0;
		}

		for (int stage = 8; stage >= 1; stage--) {
			if (traffic >= SoilDegradationRegistry.minimumTrafficForStage(stage)) {
				return stage;
			}
		}
		return 0;
	}

	/**
	 * Once a cell has recovered to plain grass, decoration may regrow after a per-position delay;
	 * the schedule is cleared afterwards whether or not anything grew.
	 */
	private static void processDelayedDecorationRegrowth(ServerLevel level, GroundMemorySavedData data, BlockPos groundPos) {
		FootTrafficRecord record = data.get(groundPos);
		if (record == null || record.grassRegrowthGameTime() < 0L) {
			return;
		}

		// If the block is no longer plain grass, the schedule is cancelled without spawning
		// anything.
		if (!level.getBlockState(groundPos).is(Blocks.GRASS_BLOCK)) {
			data.updateRecord(groundPos, record.clearGrassRegrowthSchedule());
			return;
		}

		// The delay and the spawn percent are fixed for each position. With 60 to 120 s the delay
		// is 1200 to 2400 ticks.
		long delay = randomLongInRange(
			groundPos.asLong() ^ 0xA24BAED4963EE407L,
			20L * ModBalanceConfig.VALUES.grassDecorDelayMinSeconds.get(),
			20L * ModBalanceConfig.VALUES.grassDecorDelayMaxSeconds.get()
		);
		long elapsed = level.getGameTime() - record.grassRegrowthGameTime();
		if (elapsed < delay) {
			return;
		}

		double spawnChance = randomIntInRange(
			groundPos.asLong() ^ 0xE4C2C3F9F3B1A2D7L,
			ModBalanceConfig.VALUES.grassDecorSpawnPercentMin.get(),
			ModBalanceConfig.VALUES.grassDecorSpawnPercentMax.get()
		) / 100.0D;
		if (level.random.nextDouble() <= spawnChance) {
			trySpawnDecorationAfterGrassRegrowth(level, groundPos);
		}

		// A record with no traffic left has nothing to remember, so it is removed.
		FootTrafficRecord cleared = record.clearGrassRegrowthSchedule();
		if (cleared.traffic() == 0) {
			data.remove(groundPos);
			GroundMemoryStatsService.recordRecordRemoved();
		} else {
			data.updateRecord(groundPos, cleared);
		}
	}

	private static void trySpawnDecorationAfterGrassRegrowth(ServerLevel level, BlockPos groundPos) {
		BlockPos abovePos = groundPos.above();
		BlockState above = level.getBlockState(abovePos);
		// Spawning needs a replaceable, fluid-free space above with light of at least 9, then
		// passes a 50% coin flip.
		if (!(above.canBeReplaced() && above.getFluidState().isEmpty())) {
			return;
		}

		if (level.getMaxLocalRawBrightness(abovePos) < 9) {
			return;
		}

		if (level.random.nextDouble() >= 0.5D) {
			return;
		}

		// Short grass wins about 0.68 / 0.92, or 74%, of the rolls.
		double totalGrassWeight = SHORT_GRASS_WEIGHT + TALL_GRASS_WEIGHT;
		double roll = level.random.nextDouble() * totalGrassWeight;
		BlockState decoration = roll < SHORT_GRASS_WEIGHT
			? Blocks.SHORT_GRASS.defaultBlockState()
			: Blocks.TALL_GRASS.defaultBlockState();

		if (decoration.canSurvive(level, abovePos)) {
			// Tall grass is placed with its upper half, which needs a replaceable space too.
			if (decoration.is(Blocks.TALL_GRASS)) {
				if (!level.getBlockState(abovePos.above()).canBeReplaced()) {
					return;
				}
				DoublePlantBlock.placeAt(level, decoration, abovePos, Block.UPDATE_ALL);
			} else {
				level.setBlock(abovePos, decoration, Block.UPDATE_ALL);
			}
			GroundMemoryStatsService.recordDecorRegrowthPlaced();
		}
	}

	/**
	 * Time decay isn't evenly spaced; this pushes each patch's decay clock back by a position- and random-based amount,
	 * so patches don't all decay on an identical clock face.
	 */
	private static long randomizedDecayClock(long now, BlockPos pos, RandomSource random, long decayStepTicks) {
		// The clock is pushed back by at most half a step and at most 800 ticks, and by at least 1
		// tick. This also keeps the int cast in range.
		int maxBack = (int) Math.min(decayStepTicks / 2L, 800L);
		maxBack = Math.max(1, maxBack);
		int posBias = Math.floorMod(pos.asLong() ^ (pos.getY() * 2654435769L), maxBack + 1);
		int rnd = random.nextInt(maxBack + 1);
		// A weighted blend of one part position bias and two parts random stays within [0,
		// maxBack]. With maxBack 300, posBias 90 and rnd 150, it gives (90 + 300) / 3 = 130 ticks
		// back.
		int back = (int) ((posBias + rnd * 2L) / 3L);
		return now - back;
	}

	private static long randomLongInRange(long seed, long minInclusive, long maxInclusive) {
		// An empty or inverted range yields the minimum. Both ends are inclusive, so 10 to 20
		// gives 11 values.
		if (maxInclusive <= minInclusive) {
			return minInclusive;
		}

		long span = (maxInclusive - minInclusive) + 1L;
		long offset = Math.floorMod(seed, span);
		return minInclusive + offset;
	}

	private static int randomIntInRange(long seed, int minInclusive, int maxInclusive) {
		if (maxInclusive <= minInclusive) {
			return minInclusive;
		}

		int span = (maxInclusive - minInclusive) + 1;
		// floorMod on a long seed with an int span returns an int in [0, span).
		int offset = Math.floorMod(seed, span);
		return minInclusive + offset;
	}

	/** Only degradable soil is tracked in the traffic ledger. */
	private static boolean isManagedGroundState(BlockState state) {
		return SoilDegradationRegistry.isDegradable(state);
	}
}
