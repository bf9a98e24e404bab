// Stand-in for Minecraft's NarratedElementType.
package net.minecraft;

public enum class_6381 {
    /** TITLE */
    field_33788
}
