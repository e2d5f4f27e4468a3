// Stand-in for Minecraft's TagKey: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.tags;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named tag; its members are the entries added to it. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location, Set<T> members) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location, ConcurrentHashMap.newKeySet());
    }
}
