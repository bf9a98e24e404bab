// Stand-in for Minecraft's ResourceKey: an id within a registry.
package net.minecraft;

public final class class_5321<T> {
    private static final class_2960 ROOT = class_2960.method_60656("root");

    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    /** create: the key of an entry of a registry. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 location) {
        // Makes a new key on every call, unlike Minecraft, which interns keys so that equal ones
        // are one object; equals here compares values instead.
        return new class_5321<>(registryKey.location, location);
    }

    /** createRegistryKey */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) {
        return new class_5321<>(ROOT, location);
    }

    /** location */
    public class_2960 method_29177() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> other && other.registry.equals(registry) && other.location.equals(location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
