// Stand-in for Minecraft's client (Minecraft): one instance holding the window, options, font, game
// renderer (and its camera), render buffers, sound manager, the local player and its level (both
// null until the host joins a world), and the open screen. The host sets the public fields and the
// window size.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** options */
    public final class_315 field_1690 = new class_315();
    /** font */
    public final class_327 field_1772 = new class_327();
    /** gameRenderer */
    public final class_757 field_1773 = new class_757(this);
    /** player: null outside a world */
    public class_746 field_1724;
    /** level: null outside a world */
    public class_638 field_1687;
    /** screen: null when none is open */
    public class_437 field_1755;

    private final class_1041 window = new class_1041(1920, 1080, 2.0);
    private final class_4599 renderBuffers = new class_4599();
    private final class_1144 soundManager = new class_1144();

    private final List<String> chat = new ArrayList<>();

    private class_310() {
    }

    /** For the stand-ins: a line shown in chat; it is kept and printed. */
    public void addChat(class_2561 message) {
        chat.add(message.getString());
        System.out.println("[CHAT] " + message.getString());
    }

    /** For the host and tests: the chat lines so far, oldest first. */
    public List<String> chat() {
        return chat;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** renderBuffers */
    public class_4599 method_22940() {
        return renderBuffers;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getConnection: the player's connection, null without a player. */
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    /** setScreen: opens the screen at the window's GUI-scaled size (null closes it). */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }
}
