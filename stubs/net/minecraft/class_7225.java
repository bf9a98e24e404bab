// Stand-in for Minecraft's HolderLookup: only its Provider type, which component parsing takes.
package net.minecraft;

public interface class_7225 {
    // Stand-in for HolderLookup.Provider.
    interface class_7874 {
    }
}
