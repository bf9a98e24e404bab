// Stand-in for Minecraft's NBT compound tag (CompoundTag): named tags, with typed getters that give
// a default (0, "", false, an empty list or compound) for a missing key or another type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    /** A number, boolean or UUID value kept under its NBT type id. */
    public record Value(byte type, Object value) implements class_2520 {
        @Override
        public byte method_10711() {
            return type;
        }

        @Override
        public String method_10714() {
            return String.valueOf(value);
        }
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    /**
     * Gives the Java map text of the entries, not the SNBT form that Minecraft's CompoundTag
     * returns.
     */
    @Override
    public String method_10714() {
        return tags.toString();
    }

    public Map<String, class_2520> entries() {
        return tags;
    }

    public class_2520 method_10566(String key, class_2520 tag) {
        return tags.put(key, tag);
    }

    public Set<String> method_10541() {
        return tags.keySet();
    }

    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }

    /** Whether the key holds a tag of the type; 99 matches any number. */
    public boolean method_10573(String key, int type) {
        class_2520 tag = tags.get(key);
        if (tag == null) return false;
        byte id = tag.method_10711();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    public void method_10582(String key, String value) {
        tags.put(key, class_2519.method_23256(value));
    }

    public void method_10569(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    public void method_10544(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    public void method_10548(String key, float value) {
        tags.put(key, new Value((byte) 5, value));
    }

    public void method_10549(String key, double value) {
        tags.put(key, new Value((byte) 6, value));
    }

    public void method_10556(String key, boolean value) {
        tags.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    /**
     * Kept as one UUID value under type 11; Minecraft's putUUID stores an int array tag of four
     * ints, 11 being that array type.
     */
    public void method_25927(String key, UUID value) {
        tags.put(key, new Value((byte) 11, value));
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0;
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public String method_10558(String key) {
        return tags.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    public UUID method_25926(String key) {
        if (tags.get(key) instanceof Value v && v.value() instanceof UUID id) return id;
        throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found missing key " + key);
    }

    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The list under the key when its elements are of the type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (tags.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tags);
    }

    @Override
    public String toString() {
        return method_10714();
    }
}
