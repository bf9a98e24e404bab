// Stand-in for Minecraft's SoundManager: nothing is heard; each sound played is kept in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> played = new ArrayList<>();

    /** play */
    public void method_4873(class_1113 sound) {
        played.add(sound);
    }

    /** For the host and tests: the sounds played so far, oldest first. */
    public List<class_1113> played() {
        return played;
    }

    public void clearPlayed() {
        played.clear();
    }
}
