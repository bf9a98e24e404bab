// Stand-in for Minecraft's input constants (InputConstants): the keyboard's state, which the host
// sets as keys go down and up.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_3675 {
    private static final Set<Integer> DOWN = new HashSet<>();

    private class_3675() {
    }

    /** isKeyDown */
    public static boolean method_15987(long window, int key) {
        return DOWN.contains(key);
    }

    /** For the host: a key goes down or up. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }
}
