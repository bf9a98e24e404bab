// Stand-in for Minecraft's SimpleSoundInstance: a sound with its volume and pitch.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 location;
    private final float volume;
    private final float pitch;

    private class_1109(class_2960 location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** forUI(SoundEvent, pitch, volume) */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.method_14833(), volume, pitch);
    }

    /** forUI(Holder of SoundEvent, pitch): a UI sound at volume 0.25. */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4757(sound.comp_349(), pitch, 0.25f);
    }

    @Override
    public class_2960 method_4775() {
        return location;
    }

    @Override
    public String toString() {
        return location + " (volume " + volume + ", pitch " + pitch + ")";
    }
}
