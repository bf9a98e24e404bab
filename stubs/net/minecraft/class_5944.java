// Stand-in for Minecraft's shader program (ShaderInstance): only its name.
package net.minecraft;

public final class class_5944 {
    private final String name;

    public class_5944(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
