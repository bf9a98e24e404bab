// Stand-in for Minecraft's SoundInstance: a sound to play, named by its sound event's id.
package net.minecraft;

public interface class_1113 {
    /** getLocation */
    class_2960 method_4775();
}
