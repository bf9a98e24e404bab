// Stand-in for Minecraft's LocalPlayer: the client's own player and its connection.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    /** connection */
    public final class_634 field_3944;

    public class_746(class_634 connection, UUID uuid) {
        super(uuid);
        this.field_3944 = connection;
    }

    /** level: the local player is in the client's level. */
    public class_1937 method_37908() {
        return class_310.method_1551().field_1687;
    }
}
