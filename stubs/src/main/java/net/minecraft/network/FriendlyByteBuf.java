// Stand-in: packet buffer over a netty ByteBuf (VarInt-prefixed UTF-8 strings, VarInt arrays, binary NBT).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteBuf buf;
    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public int readInt() { return buf.readInt(); }
    public FriendlyByteBuf writeLong(long v) { buf.writeLong(v); return this; }
    public long readLong() { return buf.readLong(); }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public double readDouble() { return buf.readDouble(); }

    private void writeVarInt(int v) { while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; } buf.writeByte(v); }
    private int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = buf.readByte(); v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public FriendlyByteBuf m_130072_(String s, int max) {
        // Failures here and in the readers below throw plain RuntimeException, where the game
        // throws netty's EncoderException or DecoderException.
        if (s.length() > max) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length > max * 3) throw new RuntimeException("String too big (was " + b.length + " bytes encoded, max " + max * 3 + ")");
        writeVarInt(b.length); buf.writeBytes(b); return this;
    }
    public String m_130277_() { return m_130136_(32767); }
    public String m_130136_(int max) {
        int n = readVarInt();
        if (n < 0 || n > max * 3) throw new RuntimeException("The received encoded string buffer length is invalid: " + n + " (max " + max * 3 + ")");
        if (n > buf.readableBytes()) throw new RuntimeException("Not enough bytes for a string of " + n + " bytes");
        byte[] b = new byte[n]; buf.readBytes(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > max) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130089_(int[] a) { writeVarInt(a.length); for (int v : a) writeVarInt(v); return this; }
    public int[] m_130100_() {
        int n = readVarInt();
        if (n < 0 || n > buf.readableBytes()) throw new RuntimeException("VarIntArray with size " + n + " is bigger than allowed " + buf.readableBytes());
        int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = readVarInt(); return a;
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try { NbtIo.write(tag, new ByteBufOutputStream(buf)); } catch (IOException e) { throw new RuntimeException(e); }
        return this;
    }
    /**
     * Applies no size quota, while the game caps NBT read from the network and rejects larger
     * trees.
     */
    public CompoundTag m_130260_() {
        try {
            Tag t = NbtIo.read(new ByteBufInputStream(buf));
            if (t != null && !(t instanceof CompoundTag)) throw new RuntimeException("Root tag must be a compound tag");
            return (CompoundTag) t;
        } catch (IOException e) { throw new RuntimeException(e); }
    }
}
