// Stand-in for Minecraft's StringTag: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.nbt;

record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }
}
