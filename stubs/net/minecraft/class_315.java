// Stand-in for Minecraft's options (Options): field of view, view bobbing and the key mappings the
// edit modes poll, whose pressed state the host sets.
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Boolean> bobView = new class_7172<>(true);

    /** keyUse */
    public final class_304 field_1904 = new class_304("key.use");
    /** keyAttack */
    public final class_304 field_1886 = new class_304("key.attack");
    /** keyPickItem */
    public final class_304 field_1871 = new class_304("key.pickItem");
    /** keyDrop */
    public final class_304 field_1869 = new class_304("key.drop");
    /** keySwapOffhand */
    public final class_304 field_1831 = new class_304("key.swapOffhand");

    /** Field of view in degrees. */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Boolean> method_42448() {
        return bobView;
    }
}
