// Stand-in for Blaze3D's render state (RenderSystem): nothing is drawn; the state the code sets
// (shader, shader colour, shader textures, blending) is kept and can be read back.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private static class_5944 shader;
    private static final float[] shaderColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private static final Map<Integer, class_2960> shaderTextures = new HashMap<>();
    private static boolean blend;

    private RenderSystem() {
    }

    public static void setShader(Supplier<class_5944> supplier) {
        shader = supplier.get();
    }

    public static class_5944 getShader() {
        return shader;
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 sourceFactor, GlStateManager.class_4534 destFactor,
                                         GlStateManager.class_4535 sourceFactorAlpha, GlStateManager.class_4534 destFactorAlpha) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    /** A copy of the shader colour (red, green, blue, alpha). */
    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        shaderTextures.put(unit, texture);
    }

    public static class_2960 shaderTexture(int unit) {
        return shaderTextures.get(unit);
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static void defaultBlendFunc() {
    }
}
