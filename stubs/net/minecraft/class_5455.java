// Stand-in for Minecraft's RegistryAccess: the registries a level sees, by registry key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5455 implements class_7225.class_7874 {
    /** EMPTY */
    public static final class_5455 field_40585 = new class_5455(List.of());

    private final Map<class_5321<?>, class_2378<?>> registries = new LinkedHashMap<>();

    public class_5455(List<class_2378<?>> registries) {
        for (class_2378<?> registry : registries) {
            this.registries.put(registry.method_30517(), registry);
        }
    }

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (class_2378<E>) registry;
    }
}
