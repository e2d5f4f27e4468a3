// Stand-in for Minecraft's DimensionDataStorage: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** Returns the held instance, else the one in {@code <name>.dat}, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData held = this.cache.get(name);
        if (held != null) {
            return (T) held;
        }
        Path file = this.dataFolder.resolve(name + ".dat");
        T data;
        // Unlike Minecraft, which logs a failed read and falls back to a new instance, this stub
        // throws; it also ignores factory.type(), so nothing read is run through the data fixer.
        if (Files.exists(file)) {
            try {
                CompoundTag root = NbtIo.read(file);
                CompoundTag stored = root.get("data") instanceof CompoundTag c ? c : new CompoundTag();
                data = factory.deserializer().apply(stored, this.registries);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + file, e);
            }
        } else {
            data = factory.constructor().get();
        }
        this.cache.put(name, data);
        return data;
    }

    /** Writes each dirty data to {@code <name>.dat} as {"data": ...} and clears its dirty flag. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : this.cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) {
                continue;
            }
            Path file = this.dataFolder.resolve(entry.getKey() + ".dat");
            CompoundTag root = new CompoundTag();
            // Unlike Minecraft, this stub adds no DataVersion tag beside "data".
            root.put("data", data.save(new CompoundTag(), this.registries));
            try {
                Files.createDirectories(this.dataFolder);
                NbtIo.write(root, file);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not write " + file, e);
            }
            data.setDirty(false);
        }
    }
}
