// Stand-in for Minecraft's buffer uploader (BufferUploader): nothing is drawn; each mesh "drawn"
// is kept, with the shader and shader colour set at the time, until the host clears the list.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_286 {
    /** A mesh drawn, with the shader and shader colour it was drawn with. */
    public record Draw(class_9801 mesh, class_5944 shader, float[] shaderColor) {
    }

    private static final List<Draw> DRAWN = new ArrayList<>();

    private class_286() {
    }

    /** Draws the mesh with the current shader. */
    public static void method_43433(class_9801 mesh) {
        DRAWN.add(new Draw(mesh, RenderSystem.getShader(), RenderSystem.getShaderColor()));
    }

    /** The meshes drawn since the last clear. */
    public static List<Draw> drawn() {
        return Collections.unmodifiableList(DRAWN);
    }

    public static void clearDrawn() {
        DRAWN.clear();
    }
}
