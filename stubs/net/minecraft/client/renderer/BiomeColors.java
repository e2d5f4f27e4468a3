// Stand-in for Minecraft's BiomeColors: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class BiomeColors {
    private BiomeColors() {
    }

    /** The grass colour averaged, channel by channel, over the 3x3 columns around the position. */
    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        int r = 0;
        int g = 0;
        int b = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = pos.offset(dx, 0, dz);
                int c = level.getBiome(p).value().getGrassColor(p.getX(), p.getZ());
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
        }
        return (r / 9) << 16 | (g / 9) << 8 | (b / 9);
    }
}
