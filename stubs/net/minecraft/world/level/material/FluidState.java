// Stand-in for Minecraft's FluidState: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.material;

public record FluidState(boolean liquid) {
    public boolean isEmpty() {
        return !liquid;
    }
}
