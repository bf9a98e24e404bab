// Stand-in for Minecraft's SoundEvent: a sound named by an id.
package net.minecraft;

public final class class_3414 {
    private final class_2960 location;

    private class_3414(class_2960 location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static class_3414 method_47908(class_2960 location) {
        return new class_3414(location);
    }

    /** getLocation */
    public class_2960 method_14833() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3414 other && other.location.equals(location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        // Gives only the id's text, unlike Minecraft's SoundEvent, which does not print as its
        // bare id.
        return location.toString();
    }
}
