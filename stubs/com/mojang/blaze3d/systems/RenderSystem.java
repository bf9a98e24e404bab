// Stand-in for Blaze3D's RenderSystem: nothing is drawn, so every render state call does nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 sourceFactor, GlStateManager.class_4534 destFactor,
                                         GlStateManager.class_4535 sourceFactorAlpha, GlStateManager.class_4534 destFactorAlpha) {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
    }

    public static void setShader(Supplier<class_5944> shader) {
    }
}
