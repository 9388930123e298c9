/*
 * Defines four compile-time int constants with consecutive values 0x7f050000 through 0x7f050003,
 * all sharing the upper half 0x7f05.
 */
package app.resources;

public final class IntegerIds {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_allow_stacked_button_bar = 0x7f050001;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;
    public static final int cdr_is_right_to_left = 0x7f050003;
}
