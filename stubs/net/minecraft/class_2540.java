// Stand-in for Minecraft's packet buffer (FriendlyByteBuf), over a real netty buffer. NBT goes as a
// type byte (0 for none) followed by the tag's payload.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class class_2540 {
    private final ByteBuf source;

    public class_2540(ByteBuf source) {
        this.source = source;
    }

    public class_2540() {
        this(Unpooled.buffer());
    }

    /** The bytes written and not yet read. */
    public byte[] bytes() {
        byte[] out = new byte[source.readableBytes()];
        source.getBytes(source.readerIndex(), out);
        return out;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public int readInt() {
        return source.readInt();
    }

    public long readLong() {
        return source.readLong();
    }

    public float readFloat() {
        return source.readFloat();
    }

    public double readDouble() {
        return source.readDouble();
    }

    public class_2540 method_52964(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public class_2540 method_53002(int value) {
        source.writeInt(value);
        return this;
    }

    public class_2540 method_52941(float value) {
        source.writeFloat(value);
        return this;
    }

    public class_2540 method_52940(double value) {
        source.writeDouble(value);
        return this;
    }

    /**
     * Writes a four-byte int length before the UTF-8 bytes, with no length cap; Minecraft's
     * writeUtf uses a VarInt length and rejects strings over 32767 characters.
     */
    public class_2540 method_10814(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        source.writeInt(utf8.length);
        source.writeBytes(utf8);
        return this;
    }

    public String method_19772() {
        int length = source.readInt();
        if (length < 0 || length > source.readableBytes()) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes with " + source.readableBytes() + " left");
        }
        byte[] utf8 = new byte[length];
        source.readBytes(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    public class_2540 method_10797(UUID value) {
        source.writeLong(value.getMostSignificantBits());
        source.writeLong(value.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(source.readLong(), source.readLong());
    }

    public class_2540 method_10812(class_2960 id) {
        return method_10814(id.toString());
    }

    public class_2960 method_10810() {
        return class_2960.method_60654(method_19772());
    }

    /**
     * The count is a four-byte int here, and method_34066 reads it back the same way, where
     * Minecraft uses VarInt sizes.
     */
    public <T> void method_34062(Collection<T> items, BiConsumer<? super class_2540, T> writer) {
        source.writeInt(items.size());
        for (T item : items) {
            writer.accept(this, item);
        }
    }

    public <T> List<T> method_34066(Function<? super class_2540, T> reader) {
        int size = source.readInt();
        List<T> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(reader.apply(this));
        }
        return items;
    }

    /**
     * Tags use this stub's own layout: compounds and lists start with an int count, strings with
     * an int length, and compounds carry no end marker; Minecraft writes standard NBT, with
     * short-length names and compounds ended by a zero type byte.
     */
    public class_2540 method_10794(class_2520 tag) {
        if (tag == null) {
            source.writeByte(0);
        } else {
            source.writeByte(tag.method_10711());
            writePayload(tag);
        }
        return this;
    }

    public class_2487 method_10798() {
        // Reads with no size limit, and nested tags each get a fresh tracker; Minecraft's readNbt
        // caps the whole tag at 2097152 bytes.
        class_2520 tag = method_30616(class_2505.method_53898());
        if (tag != null && !(tag instanceof class_2487)) {
            throw new IllegalStateException("Not a compound tag: " + tag);
        }
        return (class_2487) tag;
    }

    public class_2520 method_30616(class_2505 tracker) {
        int start = source.readerIndex();
        byte type = source.readByte();
        class_2520 tag = type == 0 ? null : readPayload(type);
        tracker.account(source.readerIndex() - start);
        return tag;
    }

    private void writePayload(class_2520 tag) {
        if (tag instanceof class_2487 compound) {
            source.writeInt(compound.entries().size());
            for (Map.Entry<String, class_2520> entry : compound.entries().entrySet()) {
                method_10814(entry.getKey());
                method_10794(entry.getValue());
            }
        } else if (tag instanceof class_2499 list) {
            source.writeInt(list.size());
            for (class_2520 item : list) {
                method_10794(item);
            }
        } else if (tag instanceof class_2519 string) {
            method_10814(string.method_10714());
        } else if (tag instanceof class_2487.Value value) {
            switch (value.type()) {
                case 1 -> source.writeByte((Byte) value.value());
                case 3 -> source.writeInt((Integer) value.value());
                case 4 -> source.writeLong((Long) value.value());
                case 5 -> source.writeFloat((Float) value.value());
                case 6 -> source.writeDouble((Double) value.value());
                case 11 -> method_10797((UUID) value.value());
                default -> throw new IllegalArgumentException("Unknown tag type " + value.type());
            }
        } else {
            throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    private class_2520 readPayload(byte type) {
        switch (type) {
            case 10 -> {
                class_2487 compound = new class_2487();
                int size = source.readInt();
                for (int i = 0; i < size; i++) {
                    String key = method_19772();
                    compound.method_10566(key, method_30616(class_2505.method_53898()));
                }
                return compound;
            }
            case 9 -> {
                class_2499 list = new class_2499();
                int size = source.readInt();
                for (int i = 0; i < size; i++) {
                    list.add(method_30616(class_2505.method_53898()));
                }
                return list;
            }
            case 8 -> {
                return class_2519.method_23256(method_19772());
            }
            case 1 -> {
                return new class_2487.Value(type, source.readByte());
            }
            case 3 -> {
                return new class_2487.Value(type, source.readInt());
            }
            case 4 -> {
                return new class_2487.Value(type, source.readLong());
            }
            case 5 -> {
                return new class_2487.Value(type, source.readFloat());
            }
            case 6 -> {
                return new class_2487.Value(type, source.readDouble());
            }
            case 11 -> {
                return new class_2487.Value(type, method_10790());
            }
            default -> throw new IllegalStateException("Unknown tag type " + type);
        }
    }
}
