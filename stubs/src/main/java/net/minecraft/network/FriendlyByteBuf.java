// Stand-in for Minecraft's FriendlyByteBuf: the game's wire encodings over a growable byte array.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.resources.Identifier;

public class FriendlyByteBuf {
    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
        this(new byte[64], 0);
    }

    /**
     * Reads the given bytes, as a receiving connection does.
     */
    public FriendlyByteBuf(byte[] received) {
        this(received.clone(), received.length);
    }

    private FriendlyByteBuf(byte[] bytes, int writerIndex) {
        this.bytes = bytes;
        this.writerIndex = writerIndex;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read at index " + readerIndex);
        }
        return bytes[readerIndex++];
    }

    /**
     * Seven bits a byte, low bits first; the high bit says another byte follows.
     */
    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        return readVar(10);
    }

    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    public int readVarInt() {
        return (int) readVar(5);
    }

    private long readVar(int maxBytes) {
        long value = 0;
        for (int index = 0; index < maxBytes; index++) {
            byte next = readByte();
            value |= (long) (next & 0x7F) << (index * 7);
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        // An overlong number throws IllegalArgumentException in this stub, where the game throws a
        // plain RuntimeException.
        throw new IllegalArgumentException("Var number is longer than " + maxBytes + " bytes");
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Fails for a string of more than maxLength characters, as the game does.
     */
    public void writeUtf(String value, int maxLength) {
        // Too long a string throws IllegalArgumentException here, both on write and on read; the
        // game throws Netty's EncoderException and DecoderException.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(encoded.length);
        for (byte next : encoded) {
            writeByte(next);
        }
    }

    public void writeUtf(String value) {
        writeUtf(value, Short.MAX_VALUE);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3 || length > readableBytes()) {
            throw new IllegalArgumentException("Invalid string length " + length + " (max " + maxLength + ")");
        }
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }

    public void writeEnum(Enum<?> value) {
        writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        int ordinal = readVarInt();
        T[] constants = type.getEnumConstants();
        // An ordinal out of range throws IllegalArgumentException in this stub, while the game
        // indexes the constants array directly and gets ArrayIndexOutOfBoundsException.
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " with ordinal " + ordinal);
        }
        return constants[ordinal];
    }

    public void writeIdentifier(Identifier id) {
        writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf(Short.MAX_VALUE));
    }
}
