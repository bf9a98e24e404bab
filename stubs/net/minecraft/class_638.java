// Stand-in for Minecraft's ClientLevel: the level the client is in, made by the host. It holds no
// blocks unless the host places some, so a ray clip misses unless it meets one of those.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class class_638 extends class_1937 {
    private final Set<class_2338> blocks = new HashSet<>();

    /** For the host: a level of the given dimension seeing the built-in registries. */
    public class_638(class_2960 dimensionId) {
        super(class_5321.method_29179(class_7924.field_41223, dimensionId), new class_5455(List.of(class_7923.field_41178)));
    }

    /** For the host: places a full solid block. */
    public void placeBlock(class_2338 pos) {
        blocks.add(pos);
    }

    /** clip: the nearest placed block the ray enters, else a miss at the ray's end. */
    public class_239 method_17742(class_3959 context) {
        class_243 from = context.method_17750();
        class_243 to = context.method_17747();
        class_243 nearest = null;
        for (class_2338 pos : blocks) {
            class_238 box = new class_238(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1);
            Optional<class_243> hit = box.method_992(from, to);
            if (hit.isPresent() && (nearest == null || hit.get().method_1022(from) < nearest.method_1022(from))) {
                nearest = hit.get();
            }
        }
        return nearest == null ? new class_239(class_239.class_240.field_1333, to) : new class_239(class_239.class_240.field_1332, nearest);
    }
}
