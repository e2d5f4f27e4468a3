// Stand-in for Minecraft's BlockAndTintGetter: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/** What a colour handler can read of the world. */
public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);

    Holder<Biome> getBiome(BlockPos pos);
}
