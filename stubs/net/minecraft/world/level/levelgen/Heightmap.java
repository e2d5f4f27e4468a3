// Stand-in for Minecraft's Heightmap: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Any block but air. */
        WORLD_SURFACE,
        /** Blocks that stop movement, and fluids. */
        MOTION_BLOCKING
    }
}
