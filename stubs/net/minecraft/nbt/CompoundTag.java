// Stand-in for Minecraft's CompoundTag: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private static final int ANY_NUMERIC = 99;

    /**
     * Keeps keys in insertion order, so saves list them that way; Minecraft's CompoundTag uses a
     * hash map with no fixed key order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /**
     * Returns nothing here, while Minecraft's put returns the tag the key held before, or null.
     */
    public void put(String key, Tag tag) {
        this.tags.put(key, tag);
    }

    public void putInt(String key, int value) {
        put(key, new NumberTag(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        put(key, new NumberTag(TAG_LONG, value));
    }

    public void putDouble(String key, double value) {
        put(key, new NumberTag(TAG_DOUBLE, value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, new NumberTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public String getString(String key) {
        return this.tags.get(key) instanceof StringTag t ? t.value() : "";
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public Set<String> getAllKeys() {
        return this.tags.keySet();
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    /** Type 99 matches any numeric tag. */
    public boolean contains(String key, int type) {
        Tag tag = this.tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.getId() == type || (type == ANY_NUMERIC && tag instanceof NumberTag);
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    /** Returns a new empty list unless the key holds a list that is empty or has that element type. */
    public ListTag getList(String key, int elementType) {
        if (this.tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** Missing keys and non-numeric tags read as 0. */
    private Number number(String key) {
        return this.tags.get(key) instanceof NumberTag n ? n.value() : (Number) 0;
    }
}
