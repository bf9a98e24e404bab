// Stand-in for Minecraft's InventoryScreen: the player's inventory.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 player) {
        super(new class_1723(), class_2561.method_43470("Crafting"));
    }
}
