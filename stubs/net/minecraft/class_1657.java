// Stand-in for Minecraft's player (Player): abilities, view bob and whether it looks through a
// spyglass, on top of the entity.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1297 {
    private final class_1656 abilities = new class_1656();
    private boolean scoping;
    /** View bob amount at the last tick. */
    public float field_7505;
    /** View bob amount now. */
    public float field_7483;

    public class_1657(UUID uuid) {
        super(uuid);
    }

    /** displayClientMessage: into chat, or above the hotbar when overlay is set (kept in chat too, marked). */
    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().addChat(overlay ? class_2561.method_43470("[action bar] " + message.getString()) : message);
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** Whether it looks through a spyglass. */
    public boolean method_31550() {
        return scoping;
    }

    public void setScoping(boolean scoping) {
        this.scoping = scoping;
    }
}
