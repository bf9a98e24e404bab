// Stand-in for Fabric API's client play networking: send() encodes a payload with its C2S codec into
// the stand-in connection's outbox; deliver() is the host handing a server packet, as bytes, to the
// receiver registered for its type after decoding it with the S2C codec.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playS2C().get(type.id()) == null) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for S2C");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playC2S().get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered for C2S");
        }
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        class_310.method_1551().method_1562().sent(id, buf.bytes());
    }

    /** The host delivers a server packet: decoded with the S2C codec, then handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_2960 id, byte[] bytes) {
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playS2C().get(id);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (codec == null || handler == null) {
            throw new IllegalStateException("No codec or receiver for " + id);
        }
        class_8710 payload = codec.decode(new class_2540(Unpooled.wrappedBuffer(bytes)));
        handler.receive(payload, class_310::method_1551);
    }
}
