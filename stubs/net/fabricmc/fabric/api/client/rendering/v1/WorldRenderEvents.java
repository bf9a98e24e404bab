// Stand-in for Fabric API's world render events, fired by the host in each rendered frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(listeners -> context -> {
        for (AfterTranslucent listener : listeners) {
            listener.afterTranslucent(context);
        }
    });

    public static final Event<Last> LAST = new Event<>(listeners -> context -> {
        for (Last listener : listeners) {
            listener.onLast(context);
        }
    });

    private WorldRenderEvents() {
    }

    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
