// Stand-in for Minecraft's HitResult: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.phys;

public abstract class HitResult {
    public abstract Type getType();

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
