// Stand-in for Fabric API's world render context: what the host hands the world render events.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9779;

public record WorldRenderContext(class_4184 camera, class_4587 matrixStack, class_4597 consumers, class_9779 tickCounter) {
}
