// Stand-in for Minecraft's player abilities (Abilities): the walking speed.
package net.minecraft;

public class class_1656 {
    private final float walkingSpeed = 0.1f;

    public float method_7253() {
        return walkingSpeed;
    }
}
