// Stand-in for Minecraft's HolderLookup: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
