// Stand-in for Minecraft's ShaderInstance: a named shader program; nothing is compiled or run.
package net.minecraft;

public final class class_5944 {
    private final String name;

    class_5944(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
