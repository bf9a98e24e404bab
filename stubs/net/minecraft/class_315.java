// Stand-in for Minecraft's options (Options): field of view and view bobbing.
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Boolean> bobView = new class_7172<>(true);

    /** Field of view in degrees. */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Boolean> method_42448() {
        return bobView;
    }
}
