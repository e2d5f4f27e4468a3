// Stand-in for Minecraft's ListTag: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType = 0;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** Returns false, adding nothing, when the tag's type differs from the elements already held. */
    public boolean add(Tag tag) {
        if (!this.elements.isEmpty() && tag.getId() != this.elementType) {
            return false;
        }
        this.elementType = tag.getId();
        return this.elements.add(tag);
    }

    public int size() {
        return this.elements.size();
    }

    /** Returns 0 for an empty list. */
    public byte getElementType() {
        return this.elements.isEmpty() ? 0 : this.elementType;
    }

    @Override
    public Iterator<Tag> iterator() {
        return this.elements.iterator();
    }
}
