// Stand-in for Minecraft's Entity: its UUID and position.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private class_243 position = new class_243(0, 0, 0);

    public class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    /** getUUID */
    public UUID method_5667() {
        return uuid;
    }

    /** position */
    public class_243 method_19538() {
        return position;
    }

    /** setPos */
    public void method_5814(double x, double y, double z) {
        position = new class_243(x, y, z);
    }
}
