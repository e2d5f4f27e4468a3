// Stand-in for Minecraft's ResourceKey: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.resources;

/** The id of an entry in a registry. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
}
