// Stand-in for Minecraft's Registry: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Entries by id, both ways. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new LinkedHashMap<>();

    public T register(ResourceLocation id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        idOf.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return idOf.get(value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public Iterable<T> values() {
        return byId.values();
    }
}
