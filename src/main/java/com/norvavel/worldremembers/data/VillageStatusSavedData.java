/*
 * Maps each bell position, packed with BlockPos.asLong, to a game time given by callers as the
 * last villager sighting. The map is stored in the level's saved-data storage. get loads the
 * stored copy or starts an empty map. The storage writes it back through save only after
 * setLastVillagerSeen has marked it dirty. Entries are only added or overwritten, never removed.
 */
package com.norvavel.worldremembers.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

public class VillageStatusSavedData extends SavedData {
    public static final String DATA_NAME = "theworldremembers_village_status";

    private static final String KEY_ENTRIES = "entries";
    private static final String KEY_BELL_POS = "bell_pos";
    private static final String KEY_LAST_VILLAGER_SEEN = "last_villager_seen";

    private final Map<Long, Long> lastVillagerSeenByBell = new HashMap<>();

    public static VillageStatusSavedData get(ServerLevel level) {
        // computeIfAbsent returns the instance already cached under DATA_NAME, otherwise reads the
        // stored tag through load, and builds an empty instance with the constructor when nothing
        // is stored.
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(VillageStatusSavedData::new, VillageStatusSavedData::load, DataFixTypes.LEVEL),
                DATA_NAME
        );
    }

    public static VillageStatusSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        VillageStatusSavedData data = new VillageStatusSavedData();
        // A missing list, or one holding another element type than compound tags, loads as an
        // empty map.
        ListTag entries = tag.getList(KEY_ENTRIES, Tag.TAG_COMPOUND);
        for (Tag baseEntry : entries) {
            CompoundTag entry = (CompoundTag) baseEntry;
            // A row that lacks either key reads 0 for it, and a later row with the same bell
            // position overwrites an earlier one.
            long bellPos = entry.getLong(KEY_BELL_POS);
            long lastSeen = entry.getLong(KEY_LAST_VILLAGER_SEEN);
            data.lastVillagerSeenByBell.put(bellPos, lastSeen);
        }
        return data;
    }

    public long getLastVillagerSeen(BlockPos bellPos, long defaultValue) {
        return this.lastVillagerSeenByBell.getOrDefault(bellPos.asLong(), defaultValue);
    }

    public void setLastVillagerSeen(BlockPos bellPos, long gameTime) {
        long key = bellPos.asLong();
        Long previous = this.lastVillagerSeenByBell.put(key, gameTime);
        // Storing an unchanged time leaves the data clean, so repeated identical updates do not
        // trigger a save; previous is unboxed for the comparison only when it is non-null.
        if (previous == null || previous != gameTime) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        // Each map entry becomes one compound row with the packed position and the time, the
        // layout that load reads back.
        for (Map.Entry<Long, Long> entry : this.lastVillagerSeenByBell.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.putLong(KEY_BELL_POS, entry.getKey());
            row.putLong(KEY_LAST_VILLAGER_SEEN, entry.getValue());
            entries.add(row);
        }
        tag.put(KEY_ENTRIES, entries);
        return tag;
    }
}
