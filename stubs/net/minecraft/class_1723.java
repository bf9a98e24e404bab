// Stand-in for Minecraft's InventoryMenu: the menu behind the inventory screen; holds nothing here.
package net.minecraft;

public class class_1723 {
    public class_1723() {
    }
}
