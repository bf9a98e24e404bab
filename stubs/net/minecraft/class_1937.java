// Stand-in for Minecraft's Level: its dimension and the registries it sees.
package net.minecraft;

public class class_1937 {
    private final class_5321<class_1937> dimension;
    private final class_5455 registries;

    public class_1937(class_5321<class_1937> dimension, class_5455 registries) {
        this.dimension = dimension;
        this.registries = registries;
    }

    /** dimension */
    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    /** registryAccess */
    public class_5455 method_30349() {
        return registries;
    }
}
