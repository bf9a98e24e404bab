// Stand-in for Minecraft's game renderer (GameRenderer): the main camera, the field of view, the
// perspective projection (JOML) over the window's aspect ratio, and the view-bob transform.
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    private static final class_5944 POSITION_COLOR_SHADER = new class_5944("position_color");
    private static final class_5944 POSITION_TEX_SHADER = new class_5944("position_tex");
    /** Near and far planes of the projection. */
    private static final float NEAR = 0.05f;
    private static final float FAR = 768.0f;

    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) {
        this.client = client;
    }

    /** The shader for position and colour. */
    public static class_5944 method_34540() {
        return POSITION_COLOR_SHADER;
    }

    /** The shader for position and texture. */
    public static class_5944 method_34542() {
        return POSITION_TEX_SHADER;
    }

    public class_4184 method_19418() {
        return camera;
    }

    /** The field of view in degrees: the option's value, or 70 when the option is not used. */
    public double method_3196(class_4184 camera, float partialTicks, boolean useFovSetting) {
        return useFovSetting ? client.field_1690.method_41808().method_41753() : 70.0;
    }

    /** Perspective projection for a vertical field of view in degrees. */
    public Matrix4f method_22973(double fov) {
        class_1041 window = client.method_22683();
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) window.method_4489() / window.method_4506(), NEAR, FAR);
    }

    /** Tilt from being hurt; the stand-in player is never hurt, so the stack is left as it is. */
    public void method_3198(class_4587 poseStack, float partialTicks) {
    }

    /** Walking bob of the local player: a sway and two small rotations, none when standing still. */
    public void method_3186(class_4587 poseStack, float partialTicks) {
        class_1657 player = client.field_1724;
        if (player == null) return;
        float step = player.field_5973 - player.field_6039;
        float walk = -(player.field_5973 + step * partialTicks);
        float bob = class_3532.method_16439(partialTicks, player.field_7505, player.field_7483);
        float phase = walk * (float) Math.PI;
        poseStack.method_46416((float) Math.sin(phase) * bob * 0.5f, -Math.abs((float) Math.cos(phase) * bob), 0.0f);
        poseStack.method_22907(class_7833.field_40718.rotationDegrees((float) Math.sin(phase) * bob * 3.0f));
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(Math.abs((float) Math.cos(phase - 0.2f) * bob) * 5.0f));
    }
}
