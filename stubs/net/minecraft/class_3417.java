// Stand-in for Minecraft's SoundEvents: the two game sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    private class_3417() {
    }

    /** PLAYER_LEVELUP */
    public static final class_3414 field_14709 = class_3414.method_47908(class_2960.method_60656("entity.player.levelup"));
    /** UI_BUTTON_CLICK */
    public static final class_6880<class_3414> field_15015 =
            class_6880.method_40223(class_3414.method_47908(class_2960.method_60656("ui.button.click")));
}
