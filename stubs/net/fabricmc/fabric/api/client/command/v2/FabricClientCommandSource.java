// Stand-in for Fabric API's client command source: feedback and errors go to the stand-in chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class FabricClientCommandSource {
    public void sendFeedback(class_2561 message) {
        getClient().addChat(message);
    }

    public void sendError(class_2561 message) {
        getClient().addChat(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    public class_310 getClient() {
        return class_310.method_1551();
    }
}
