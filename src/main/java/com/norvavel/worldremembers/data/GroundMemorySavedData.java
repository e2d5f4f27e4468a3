/*
 * Keeps one foot-traffic record per block, keyed by the block position packed into a long, and
 * persists the whole map in the level's saved-data storage. get(ServerLevel) fetches the level's
 * single instance, creating an empty one or calling load when a saved tag exists. save writes
 * every entry back as a list of compound tags. Methods that put or remove entries call setDirty so
 * the storage writes the data again. Because the map is concurrent, iterating it while other calls
 * add or remove entries does not throw.
 */
package com.norvavel.worldremembers.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level save storage for foot-traffic records, keyed by packed block position.
 *
 * <p>Stored data per entry:
 * <ul>
 *   <li>position</li>
 *   <li>current traffic value</li>
 *   <li>last touch time</li>
 *   <li>last decay time</li>
 *   <li>grass-regrowth time and sterile-floor marker</li>
 * </ul>
 */
public class GroundMemorySavedData extends SavedData {
    public static final String DATA_NAME = "theworldremembers_ground_memory";

    /**
     * Tag keys inside each saved entry; a renamed key makes existing saves read back as zero or
     * default values.
     */
    private static final String KEY_ENTRIES = "entries";
    private static final String KEY_POS = "pos";
    /**
     * Only read, as the traffic fallback for entries that have no "traffic" key; save never writes
     * it.
     */
    private static final String KEY_PASSAGES = "passages";
    private static final String KEY_TRAFFIC = "traffic";
    private static final String KEY_LAST_VISIT = "last_visit";
    private static final String KEY_LAST_DECAY = "last_decay";
    private static final String KEY_GRASS_REGROWTH_TIME = "grass_regrowth_time";
    private static final String KEY_GRASS_STERILE_FLOOR_LOCK = "grass_sterile_floor_lock";

    /**
     * ConcurrentHashMap rejects null keys and values, so any record stored here must be non-null.
     */
    private final Map<Long, FootTrafficRecord> trafficByPos = new ConcurrentHashMap<>();

    public static GroundMemorySavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GroundMemorySavedData::new, GroundMemorySavedData::load, DataFixTypes.LEVEL),
                DATA_NAME
        );
    }

    public static GroundMemorySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        GroundMemorySavedData data = new GroundMemorySavedData();
        ListTag entries = tag.getList(KEY_ENTRIES, Tag.TAG_COMPOUND);

        for (Tag baseTag : entries) {
            CompoundTag entry = (CompoundTag) baseTag;
            long pos = entry.getLong(KEY_POS);
            int traffic;
            // Traffic is read in one of three forms. An int tag is taken as is. Any other tag
            // under "traffic" is read as a double and rounded, so 2.5 becomes 3 and 2.4 becomes 2.
            // Otherwise the "passages" int is used, which is 0 when that key is absent too.
            if (entry.contains(KEY_TRAFFIC, Tag.TAG_INT)) {
                traffic = entry.getInt(KEY_TRAFFIC);
            } else if (entry.contains(KEY_TRAFFIC)) {
                traffic = (int) Math.round(entry.getDouble(KEY_TRAFFIC));
            } else {
                traffic = entry.getInt(KEY_PASSAGES);
            }
            long lastVisit = entry.getLong(KEY_LAST_VISIT);
            // A missing decay time falls back to the last visit, so decay counts from the last
            // passage. A missing regrowth time becomes -1, the same no-timer value
            // clearGrassRegrowthSchedule stores. A missing lock reads as false.
            long lastDecay = entry.contains(KEY_LAST_DECAY) ? entry.getLong(KEY_LAST_DECAY) : lastVisit;
            long grassRegrowthTime = entry.contains(KEY_GRASS_REGROWTH_TIME) ? entry.getLong(KEY_GRASS_REGROWTH_TIME) : -1L;
            boolean sterileLock = entry.contains(KEY_GRASS_STERILE_FLOOR_LOCK) && entry.getBoolean(KEY_GRASS_STERILE_FLOOR_LOCK);
            // Wetness is not saved; the five-argument constructor sets it to 0.
            data.trafficByPos.put(pos, new FootTrafficRecord(traffic, lastVisit, lastDecay, grassRegrowthTime, sterileLock));
        }

        return data;
    }

    public FootTrafficRecord get(BlockPos pos) {
        return this.trafficByPos.get(pos.asLong());
    }

    /**
     * Returns null for a packed position with no record.
     */
    public FootTrafficRecord getByPackedPos(long packedPos) {
        return this.trafficByPos.get(packedPos);
    }

    /**
     * A copy of the tracked packed positions, taken at the call.
     */
    public List<Long> keysSnapshot() {
        return new ArrayList<>(this.trafficByPos.keySet());
    }

    public FootTrafficRecord applyTrafficContribution(
            BlockPos pos, int amount, long gameTime, int maxTrafficInclusive
    ) {
        // A non-positive amount changes nothing and does not mark the data dirty; the caller gets
        // the current record, or null if there is none.
        if (amount <= 0) {
            return this.trafficByPos.get(pos.asLong());
        }
        long key = pos.asLong();
        FootTrafficRecord previous = this.trafficByPos.get(key);
        // The first contribution at a cell starts from zero traffic, with both times at gameTime,
        // no regrowth timer and no lock. For example, amount 2 with a cap of 5 stores traffic 2.
        FootTrafficRecord base = previous == null
                ? new FootTrafficRecord(0, gameTime, gameTime, -1L, false)
                : previous;
        FootTrafficRecord updated = base.withContribution(amount, gameTime, maxTrafficInclusive);
        this.trafficByPos.put(key, updated);
        this.setDirty();
        return updated;
    }

    /**
     * Replaces any existing record outright and returns the same object it was given.
     */
    public FootTrafficRecord updateRecord(BlockPos pos, FootTrafficRecord record) {
        this.trafficByPos.put(pos.asLong(), record);
        this.setDirty();
        return record;
    }

    public void remove(BlockPos pos) {
        // The data is only marked dirty when a record was actually removed, so removing an
        // untracked cell does not force a save.
        if (this.trafficByPos.remove(pos.asLong()) != null) {
            this.setDirty();
        }
    }

    public int size() {
        return this.trafficByPos.size();
    }

    /**
     * Iterates the live map rather than a copy; removing through this iterator deletes the stored
     * entry itself.
     */
    public Iterator<Map.Entry<Long, FootTrafficRecord>> trafficEntryIterator() {
        return this.trafficByPos.entrySet().iterator();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();

        // Always writes traffic as an int tag, so the next load takes the first branch.
        for (Map.Entry<Long, FootTrafficRecord> entry : this.trafficByPos.entrySet()) {
            CompoundTag valueTag = new CompoundTag();
            valueTag.putLong(KEY_POS, entry.getKey());
            valueTag.putInt(KEY_TRAFFIC, entry.getValue().traffic());
            valueTag.putLong(KEY_LAST_VISIT, entry.getValue().lastVisitGameTime());
            valueTag.putLong(KEY_LAST_DECAY, entry.getValue().lastTrafficDecayGameTime());
            valueTag.putLong(KEY_GRASS_REGROWTH_TIME, entry.getValue().grassRegrowthGameTime());
            valueTag.putBoolean(KEY_GRASS_STERILE_FLOOR_LOCK, entry.getValue().grassSterileFloorLocked());
            entries.add(valueTag);
        }

        tag.put(KEY_ENTRIES, entries);
        return tag;
    }
}
