/*
 * Holds the block tag key that GroundEvolutionRuleSet.isTrackable checks first, so any block
 * carrying the tag is kept out of ground-memory tracking.
 */
package com.norvavel.worldremembers.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
	public static final TagKey<Block> GROUND_MEMORY_FROZEN = TagKey.create(
			Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("theworldremembers", "ground_memory_frozen")
	);

	private ModBlockTags() {
	}
}
