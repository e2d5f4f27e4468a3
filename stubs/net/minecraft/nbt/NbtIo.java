// Stand-in for Minecraft's NbtIo: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzipped file: a type byte then the value; compounds end with a 0 byte, lists hold type, size, values. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        // Gzips the file; Minecraft's NbtIo.write with a path writes uncompressed data and leaves
        // gzip to writeCompressed.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            // No root name follows the type byte, though Minecraft's NBT files put a name string
            // there, so the two formats cannot read each other's files.
            out.writeByte(tag.getId());
            writeValue(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            byte type = in.readByte();
            if (type != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag is not a compound: " + type);
            }
            return (CompoundTag) readValue(type, in);
        }
    }

    private static void writeValue(Tag tag, DataOutputStream out) throws IOException {
        switch (tag) {
            case NumberTag n -> {
                switch (n.getId()) {
                    case Tag.TAG_BYTE -> out.writeByte(n.value().byteValue());
                    case Tag.TAG_INT -> out.writeInt(n.value().intValue());
                    case Tag.TAG_LONG -> out.writeLong(n.value().longValue());
                    case Tag.TAG_DOUBLE -> out.writeDouble(n.value().doubleValue());
                    default -> throw new IOException("Unknown number type: " + n.getId());
                }
            }
            case StringTag t -> out.writeUTF(t.value());
            case ListTag list -> {
                out.writeByte(list.getElementType());
                out.writeInt(list.size());
                for (Tag element : list) {
                    writeValue(element, out);
                }
            }
            case CompoundTag compound -> {
                for (String key : compound.getAllKeys()) {
                    Tag value = compound.get(key);
                    out.writeByte(value.getId());
                    out.writeUTF(key);
                    writeValue(value, out);
                }
                out.writeByte(0);
            }
            default -> throw new IOException("Unknown tag: " + tag);
        }
    }

    /**
     * Reads with no limit on nesting depth or bytes, unlike Minecraft's reader, which counts both
     * and throws past its limits.
     */
    private static Tag readValue(byte type, DataInputStream in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return new NumberTag(type, in.readByte());
            case Tag.TAG_INT:
                return new NumberTag(type, in.readInt());
            case Tag.TAG_LONG:
                return new NumberTag(type, in.readLong());
            case Tag.TAG_DOUBLE:
                return new NumberTag(type, in.readDouble());
            case Tag.TAG_STRING:
                return new StringTag(in.readUTF());
            case Tag.TAG_LIST: {
                ListTag list = new ListTag();
                byte elementType = in.readByte();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    list.add(readValue(elementType, in));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readValue(t, in));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown tag type: " + type);
        }
    }
}
