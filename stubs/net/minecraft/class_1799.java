// Stand-in for Minecraft's ItemStack: one of an item.
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "1 " + item;
    }
}
