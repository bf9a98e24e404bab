// Stand-in for Minecraft's frame timing (DeltaTracker): the partial tick of the frame, set by the
// host.
package net.minecraft;

public class class_9779 {
    private final float partialTick;

    public class_9779(float partialTick) {
        this.partialTick = partialTick;
    }

    /** getGameTimeDeltaPartialTick */
    public float method_60638() {
        return partialTick;
    }
}
