// Stand-in: binary NBT writer/reader (type byte, empty name, payload) used by FriendlyByteBuf.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    /** Writes a named root tag, or a single 0 byte for null. */
    public static void write(Tag root, DataOutput out) throws IOException {
        if (root == null) { out.writeByte(0); return; }
        out.writeByte(root.getId()); out.writeUTF(""); payload(root, out);
    }
    /** Reads what write wrote; null for the 0 byte. */
    public static Tag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id == 0) return null;
        in.readUTF();
        return payload(id, in, 0);
    }

    private static void payload(Tag t, DataOutput out) throws IOException {
        if (t instanceof CompoundTag c) {
            for (String k : c.m_128431_()) { Tag v = c.get(k); out.writeByte(v.getId()); out.writeUTF(k); payload(v, out); }
            out.writeByte(0);
        } else if (t instanceof ListTag l) {
            out.writeByte(l.getElementType()); out.writeInt(l.size());
            for (Tag e : l) payload(e, out);
        } else if (t instanceof StringTag s) out.writeUTF(s.getAsString());
        else if (t instanceof ValueTag v) switch (v.id) {
            case 1 -> out.writeByte((Byte) v.value);
            case 3 -> out.writeInt((Integer) v.value);
            case 4 -> out.writeLong((Long) v.value);
            case 6 -> out.writeDouble((Double) v.value);
            case 11 -> { int[] a = (int[]) v.value; out.writeInt(a.length); for (int i : a) out.writeInt(i); }
            default -> throw new IOException("Unknown tag type " + v.id);
        }
    }

    /**
     * Only depth is limited; the game's reader also takes a size quota and fails once a tag tree
     * exceeds it.
     */
    private static Tag payload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        switch (id) {
            case 1: return new ValueTag(1, in.readByte());
            case 3: return new ValueTag(3, in.readInt());
            case 4: return new ValueTag(4, in.readLong());
            case 6: return new ValueTag(6, in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 11: { int n = in.readInt(); int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = in.readInt(); return new ValueTag(11, a); }
            case 9: { byte et = in.readByte(); int n = in.readInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(payload(et, in, depth + 1)); return l; }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) { String k = in.readUTF(); c.m_128365_(k, payload(t, in, depth + 1)); }
                return c;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
