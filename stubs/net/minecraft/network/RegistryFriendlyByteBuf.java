// Stand-in for Minecraft, not the game.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RegistryFriendlyByteBuf {
    /**
     * Fixed at 65536 bytes and never grows, unlike the game's Netty buffer; writing past the end
     * throws BufferOverflowException.
     */
    private final ByteBuffer data = ByteBuffer.allocate(1 << 16);
    private int readerIndex;

    private int read(int count) {
        if (readerIndex + count > data.position()) throw new IndexOutOfBoundsException("No more bytes to read");
        readerIndex += count;
        return readerIndex - count;
    }

    public void writeUUID(UUID id) {
        data.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(data.getLong(read(8)), data.getLong(read(8)));
    }

    public void writeBoolean(boolean value) {
        data.put((byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return data.get(read(1)) != 0;
    }

    public void writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) data.put((byte) (value & 0x7F | 0x80));
        data.put((byte) value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte part = data.get(read(1));
            value |= (part & 0x7F) << shift;
            if ((part & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public void writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        data.put(bytes);
    }

    /**
     * Unlike the game, the byte length is not checked against maxLength before the bytes are read.
     */
    public String readUtf(int maxLength) {
        byte[] bytes = new byte[readVarInt()];
        data.get(read(bytes.length), bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("String too big (max " + maxLength + ")");
        return text;
    }
}
