// Stand-in for Minecraft's DataFixTypes: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
