// Stand-in for Minecraft's NBT tag (Tag): the common type of every NBT value.
package net.minecraft;

public interface class_2520 {
    /** The tag's type id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 UUID). */
    byte method_10711();

    /** The tag's value as text. */
    String method_10714();
}
