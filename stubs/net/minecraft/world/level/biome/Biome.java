// Stand-in for Minecraft's Biome: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.biome;

/** A biome, reduced to its grass colour. */
public record Biome(int grassColor) {
    public int getGrassColor(double x, double z) {
        return grassColor;
    }
}
