// Stand-in for Minecraft's Player.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1297 {
    public class_1657(UUID uuid) {
        super(uuid);
    }
}
