// Stand-in for Blaze3D's GlStateManager: only its blend factor enums, which RenderSystem takes.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    // Stand-in for GlStateManager.SourceFactor.
    public enum class_4535 {
        DST_COLOR,
        ONE
    }

    // Stand-in for GlStateManager.DestFactor.
    public enum class_4534 {
        ONE_MINUS_SRC_ALPHA,
        ZERO
    }
}
