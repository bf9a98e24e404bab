// Stand-in for Minecraft's Registry: values by id, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /** register: a second value for one id throws. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.method_29177());
        }
        return value;
    }

    /** key */
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    /** get: null for an unknown id. */
    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    /** getKey: null for a value not registered here. */
    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> entry : byId.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }
}
