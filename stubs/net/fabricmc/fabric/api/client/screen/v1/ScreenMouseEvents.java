// Stand-in for Fabric API's per-screen mouse events: the host asks them before a click or scroll
// reaches the screen; any listener answering false cancels it.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    /**
     * A screen's click and scroll events are made on first request and kept while the screen is
     * reachable, so listeners outlast a reopening; Fabric API instead remakes them each time the
     * screen initialises.
     */
    private static final Map<class_437, Event<AllowMouseClick>> ALLOW_CLICK = new WeakHashMap<>();
    private static final Map<class_437, Event<AllowMouseScroll>> ALLOW_SCROLL = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return ALLOW_CLICK.computeIfAbsent(screen, s -> new Event<>(listeners -> (scr, mouseX, mouseY, button) -> {
            for (AllowMouseClick listener : listeners) {
                if (!listener.allowMouseClick(scr, mouseX, mouseY, button)) return false;
            }
            return true;
        }));
    }

    public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
        return ALLOW_SCROLL.computeIfAbsent(screen, s -> new Event<>(listeners -> (scr, mouseX, mouseY, horizontal, vertical) -> {
            for (AllowMouseScroll listener : listeners) {
                if (!listener.allowMouseScroll(scr, mouseX, mouseY, horizontal, vertical)) return false;
            }
            return true;
        }));
    }

    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button);
    }

    public interface AllowMouseScroll {
        boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
