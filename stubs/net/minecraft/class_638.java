// Stand-in for Minecraft's ClientLevel: the level the client is in, made by the host.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    /** For the host: a level of the given dimension seeing the built-in registries. */
    public class_638(class_2960 dimensionId) {
        super(class_5321.method_29179(class_7924.field_41223, dimensionId), new class_5455(List.of(class_7923.field_41178)));
    }
}
