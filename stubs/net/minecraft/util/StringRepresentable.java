// Stand-in for Minecraft's StringRepresentable: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.util;

/** A value with a name for saving and block-state strings. */
public interface StringRepresentable {
    String getSerializedName();
}
