// Stand-in for Minecraft's CompoundTag: named longs, booleans and nested compounds, written in the
// binary tag format (1 byte, 4 long, 10 compound, 0 end) that saved data uses.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public Object encode(CompoundTag value) {
            return value;
        }

        @Override
        public CompoundTag decode(Object stored) {
            return (CompoundTag) stored;
        }
    };

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    /**
     * A fresh compound, not stored here, when the key is missing or holds something else.
     */
    public CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public long getLongOr(String key, long fallback) {
        return values.get(key) instanceof Number number ? number.longValue() : fallback;
    }

    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            output.writeByte(value instanceof Byte ? 1 : value instanceof Long ? 4 : 10);
            output.writeUTF(entry.getKey());
            if (value instanceof Byte flag) {
                output.writeByte(flag);
            } else if (value instanceof Long number) {
                output.writeLong(number);
            } else {
                ((CompoundTag) value).write(output);
            }
        }
        output.writeByte(0);
    }

    /**
     * Only byte, long and compound entries are read here, and any other type fails; the game's
     * format also carries ints, strings, lists and the other tag types.
     */
    public static CompoundTag read(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = input.readByte(); type != 0; type = input.readByte()) {
            String key = input.readUTF();
            switch (type) {
                case 1 -> tag.values.put(key, input.readByte());
                case 4 -> tag.values.put(key, input.readLong());
                case 10 -> tag.values.put(key, read(input));
                default -> throw new IOException("Unknown tag type " + type);
            }
        }
        return tag;
    }
}
