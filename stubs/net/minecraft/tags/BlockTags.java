// Stand-in for Minecraft's BlockTags: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The vanilla block tags this mod reads; Blocks fills them. */
public final class BlockTags {
    public static final TagKey<Block> FLOWERS = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("flowers"));
    public static final TagKey<Block> TALL_FLOWERS = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("tall_flowers"));
    public static final TagKey<Block> DIRT = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("dirt"));

    private BlockTags() {
    }
}
