/*
 * Maps soil blocks to a degradation family and stage, and maps a family and stage back to the
 * block to place. A bundle is built on first use and then shared by every lookup through
 * registry(). It holds an identity map from each block, aliases included, to its slot, plus one
 * ordered placement line per family ordinal. Per-stage traffic minimums let reconcileTraffic and
 * seedTrafficForState derive traffic from the block already present. stateForNextStage picks the
 * block for a stage and gives it a random top rotation when the block has that property.
 */
package com.norvavel.worldremembers.terrain;

import com.norvavel.worldremembers.blocks.DegradableSoilBlock;
import com.norvavel.worldremembers.init.ModBlocks;

import java.util.IdentityHashMap;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SoilDegradationRegistry {
	/**
	 * Length of the longest (grass) placement line, so stage indices run 0 to 8; stateForNextStage
	 * clamps requests to this range.
	 */
	public static final int STAGE_COUNT = 9;

	/**
	 * Grass stage index 4 ({@link Family#GRASS}) is the sterile floor: {@code coarse_dirt}, plus the legacy sterile dirt
	 * block as a lookup alias.
	 */
	public static final int GRASS_STERILE_FLOOR_STAGE = 4;

	/**
	 * Written once under the class lock in registry(); volatile so a thread that reads it as
	 * non-null also sees the fully built map and arrays.
	 */
	private static volatile RegistryBundle registryBundle;

	private SoilDegradationRegistry() {}

	public enum Family {
		SAND,
		RED_SAND,
		GRASS,
		DIRT
	}

	/**
	 * A block's family and its 0-based index in that family's ladder.
	 */
	public record DegradableSlot(Family family, int stage) {}

	/**
	 * lookupAliasesByStage holds every block that reads as each stage; placementLine holds the
	 * single block placed for each stage.
	 */
	private record FamilyTerrainSpec(Family family, Block[][] lookupAliasesByStage, Block[] placementLine) {}

	private record RegistryBundle(IdentityHashMap<Block, DegradableSlot> slotByBlock, Block[][] placementLinesByFamilyOrdinal) {}

	public static boolean isDegradable(final BlockState state) {
		return slotOf(state) != null;
	}

	@Nullable
	public static Family familyOf(final BlockState state) {
		final DegradableSlot slot = slotOf(state);
		return slot == null ? null : slot.family();
	}

	public static int stageOf(final BlockState state) {
		final DegradableSlot slot = slotOf(state);
		return slot == null ? -1 : slot.stage();
	}

	@Nullable
	public static DegradableSlot slotOf(final BlockState state) {
		// Keyed by Block, so every state of a mapped block (any TOP_ROT value) yields the same
		// slot; unmapped blocks give null.
		return registry().slotByBlock().get(state.getBlock());
	}

	/**
	 * Double-checked locking: the fast path reads the field once into a local, and the second
	 * check inside the lock stops two threads that both saw null from building twice.
	 */
	private static RegistryBundle registry() {
		RegistryBundle bundle = registryBundle;
		if (bundle != null) {
			return bundle;
		}
		synchronized (SoilDegradationRegistry.class) {
			bundle = registryBundle;
			if (bundle != null) {
				return bundle;
			}
			registryBundle = bundle = buildRegistry();
			return bundle;
		}
	}

	private static RegistryBundle buildRegistry() {
		final Block sandLight = ModBlocks.LIGHTLY_TRAMPLED_SAND.get();
		final Block sandTrampled = ModBlocks.TRAMPLED_SAND.get();
		final Block sandCompacted = ModBlocks.COMPACTED_SAND.get();
		final Block sandPacked = ModBlocks.PACKED_SAND.get();
		final Block[] sandPlacement = {Blocks.SAND, sandLight, sandTrampled, sandCompacted, sandPacked};

		final Block redLight = ModBlocks.LIGHTLY_TRAMPLED_RED_SAND.get();
		final Block redTrampled = ModBlocks.TRAMPLED_RED_SAND.get();
		final Block redCompacted = ModBlocks.COMPACTED_RED_SAND.get();
		final Block redPacked = ModBlocks.PACKED_RED_SAND.get();
		final Block[] redSandPlacement = {Blocks.RED_SAND, redLight, redTrampled, redCompacted, redPacked};

		final Block grassLight = ModBlocks.LIGHTLY_TRAMPLED_GRASS.get();
		final Block grassTrampled = ModBlocks.TRAMPLED_GRASS.get();
		final Block wornGrass = ModBlocks.WORN_GRASS.get();
		final Block wornDirt = ModBlocks.WORN_DIRT.get();
		final Block sterileDirt = ModBlocks.STERILE_DIRT.get();
		final Block lightlyCompactedDirt = ModBlocks.LIGHTLY_COMPACTED_DIRT.get();
		final Block compactedDirt = ModBlocks.COMPACTED_DIRT.get();
		final Block heavilyCompactedDirt = ModBlocks.HEAVILY_COMPACTED_DIRT.get();
		final Block packedDirt = ModBlocks.PACKED_DIRT.get();
		// Stage 4 is vanilla coarse dirt, and stages 5 to 8 continue into compacted dirt blocks,
		// giving grass all nine stages.
		final Block[] grassPlacement = {
				Blocks.GRASS_BLOCK, grassLight, grassTrampled, wornGrass, Blocks.COARSE_DIRT,
				lightlyCompactedDirt, compactedDirt, heavilyCompactedDirt, packedDirt
		};
		// Rows line up with grassPlacement by stage; extra entries are recognised as that stage
		// but never placed, so a dirt path reads as stage 3 and sterile dirt as stage 4.
		final Block[][] grassLookup = {
				{Blocks.GRASS_BLOCK},
				{grassLight},
				{grassTrampled},
				{wornGrass, Blocks.DIRT_PATH},
				{Blocks.COARSE_DIRT, sterileDirt},
				{lightlyCompactedDirt},
				{compactedDirt},
				{heavilyCompactedDirt},
				{packedDirt},
		};

		// Dirt has only two stages, plain dirt at 0 and worn dirt at 1, so maxStageForFamily(DIRT)
		// is 1.
		final Block[] dirtPlacement = {Blocks.DIRT, wornDirt};
		final Block[][] dirtLookup = {{Blocks.DIRT}, {wornDirt}};

		final FamilyTerrainSpec[] specs = {
				new FamilyTerrainSpec(Family.SAND, singletonRows(sandPlacement), sandPlacement),
				new FamilyTerrainSpec(Family.RED_SAND, singletonRows(redSandPlacement), redSandPlacement),
				new FamilyTerrainSpec(Family.GRASS, grassLookup, grassPlacement),
				new FamilyTerrainSpec(Family.DIRT, dirtLookup, dirtPlacement),
		};

		final IdentityHashMap<Block, DegradableSlot> map = new IdentityHashMap<>(64);
		// All families share one map, and putSlot throws on a repeat, so each block can belong to
		// only one family and stage.
		for (final FamilyTerrainSpec spec : specs) {
			registerLookupAliases(map, spec);
		}
		// Indexed by Family.ordinal(); a family without a spec would leave its line null.
		final Block[][] placementLines = new Block[Family.values().length][];
		for (final FamilyTerrainSpec spec : specs) {
			placementLines[spec.family().ordinal()] = spec.placementLine();
		}
		return new RegistryBundle(map, placementLines);
	}

	/**
	 * Used for families without aliases: wraps each placement block in its own one-element row, so
	 * stage s reads only placementLine[s].
	 */
	private static Block[][] singletonRows(final Block[] oneBlockPerStage) {
		final Block[][] rows = new Block[oneBlockPerStage.length][];
		for (int s = 0; s < oneBlockPerStage.length; s++) {
			rows[s] = new Block[] {oneBlockPerStage[s]};
		}
		return rows;
	}

	private static void registerLookupAliases(final IdentityHashMap<Block, DegradableSlot> map, final FamilyTerrainSpec spec) {
		final Family family = spec.family();
		final Block[][] aliases = spec.lookupAliasesByStage();
		for (int stage = 0; stage < aliases.length; stage++) {
			for (final Block block : aliases[stage]) {
				putSlot(map, block, family, stage);
			}
		}
	}

	private static void putSlot(
			final IdentityHashMap<Block, DegradableSlot> map, final Block block, final Family family, final int stage) {
		final DegradableSlot next = new DegradableSlot(family, stage);
		// put returns the earlier mapping; a non-null result means the block was listed twice,
		// which aborts the build and reports both slots.
		final DegradableSlot prev = map.put(block, next);
		if (prev != null) {
			throw new IllegalStateException("Duplicate degradable mapping for block " + block + ": " + prev + " vs " + next);
		}
	}

	/**
	 * Least traffic a stage implies; SoilDegradationTable reads stages 1 to 3 of this as its
	 * thresholds. Out-of-range stages, including -1, give 0; for example, stage 4 gives 12.
	 */
	public static int minimumTrafficForStage(final int stage) {
		return switch (stage) {
			case 0 -> 0;
			case 1 -> 2;
			case 2 -> 4;
			case 3 -> 7;
			case 4 -> 12;
			case 5 -> 17;
			case 6 -> 22;
			case 7 -> 27;
			case 8 -> 33;
			default -> 0;
		};
	}

	/**
	 * Minimum traffic for the grass sterile floor stage ({@link #GRASS_STERILE_FLOOR_STAGE}).
	 */
	public static int minimumGrassSterileFloorTraffic() {
		// Resolves to minimumTrafficForStage(4), which is 12.
		return minimumTrafficForFamily(Family.GRASS, GRASS_STERILE_FLOOR_STAGE);
	}

	/**
	 * Dirt does not follow the shared ladder: worn dirt (stage 1) takes the shared stage-3 value
	 * of 7, and every other dirt stage gives 0.
	 */
	public static int minimumTrafficForFamily(final Family family, final int stage) {
		if (family == Family.DIRT) {
			return switch (stage) {
				case 0 -> 0;
				case 1 -> minimumTrafficForStage(3);
				default -> 0;
			};
		}
		return minimumTrafficForStage(stage);
	}

	/**
	 * Raises a stored traffic count to at least what the block's stage implies and never lowers
	 * it; unmapped blocks keep their count. For example, trampled grass (grass stage 2) with
	 * traffic 1 returns max(1, 4) = 4.
	 */
	public static int reconcileTraffic(final BlockState state, final int traffic) {
		final DegradableSlot slot = slotOf(state);
		if (slot == null) {
			return traffic;
		}
		return Math.max(traffic, minimumTrafficForFamily(slot.family(), slot.stage()));
	}

	public static BlockState stateForNextStage(final Family family, final int nextStage, final RandomSource random) {
		// The first clamp keeps the stage within 0 to 8, and the second caps it at the family's
		// own last index, so stage 6 of sand (five blocks) yields packed sand at index 4. The
		// rotation is drawn before the block is known, so random is consumed even when the block
		// has no TOP_ROT.
		final int clampedStage = Math.clamp(nextStage, 0, STAGE_COUNT - 1);
		final DegradableSoilBlock.TopRotation rot = DegradableSoilBlock.TopRotation.fromIndex(random.nextInt(4));
		final Block[] line = registry().placementLinesByFamilyOrdinal()[family.ordinal()];
		final int stageIx = Math.clamp(clampedStage, 0, line.length - 1);
		final Block block = line[stageIx];
		final BlockState state = block.defaultBlockState();
		// Vanilla blocks in the lines, such as sand or coarse dirt, lack TOP_ROT, so their default
		// state is returned as is.
		if (state.hasProperty(DegradableSoilBlock.TOP_ROT)) {
			return state.setValue(DegradableSoilBlock.TOP_ROT, rot);
		}
		return state;
	}

	/**
	 * Highest stage index that exists for this family (the last block of its placement line).
	 */
	public static int maxStageForFamily(final Family family) {
		final Block[] line = registry().placementLinesByFamilyOrdinal()[family.ordinal()];
		return line.length - 1;
	}

	/**
	 * Traffic for a block seen with no history: the minimum its stage implies, or 0 if unmapped.
	 * For example, coarse dirt (grass stage 4) seeds 12.
	 */
	public static int seedTrafficForState(final BlockState state) {
		final DegradableSlot slot = slotOf(state);
		if (slot == null) {
			return 0;
		}
		return minimumTrafficForFamily(slot.family(), slot.stage());
	}
}
