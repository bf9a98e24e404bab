// Stand-in for Minecraft's key mapping (KeyMapping): its name and whether it is held, which the host
// sets.
package net.minecraft;

public class class_304 {
    private final String name;
    private boolean down;

    public class_304(String name) {
        this.name = name;
    }

    /** isDown */
    public boolean method_1434() {
        return down;
    }

    /** setDown: for the host, as the key goes down or up. */
    public void method_23481(boolean down) {
        this.down = down;
    }

    public String name() {
        return name;
    }
}
