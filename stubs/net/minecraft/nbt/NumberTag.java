// Stand-in for Minecraft's NumberTag: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.nbt;

/** One package-private tag for the byte, int, long and double values; id says which. */
record NumberTag(byte id, Number value) implements Tag {
    @Override
    public byte getId() {
        return this.id;
    }
}
