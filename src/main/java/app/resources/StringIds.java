/*
 * Defines int constants whose values all share the upper half 0x7f11, apart from the other
 * resource classes, so a value points to one field only. Values ascend in declaration order, which
 * is alphabetical by name, and form runs with gaps.
 */
package app.resources;

public final class StringIds {
    /**
     * The first run holds 27 consecutive values, from 0x7f110002 to 0x7f11001c.
     */
    public static final int abc_action_bar_home_description = 0x7f110002;
    public static final int abc_action_bar_up_description = 0x7f110003;
    public static final int abc_action_menu_overflow_description = 0x7f110004;
    public static final int abc_action_mode_done = 0x7f110005;
    public static final int abc_activity_chooser_view_see_all = 0x7f110006;
    public static final int abc_activitychooserview_choose_application = 0x7f110007;
    public static final int abc_capital_off = 0x7f110008;
    public static final int abc_capital_on = 0x7f110009;
    public static final int abc_menu_alt_shortcut_label = 0x7f11000a;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f11000b;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000c;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000d;
    public static final int abc_menu_function_shortcut_label = 0x7f11000e;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000f;
    public static final int abc_menu_shift_shortcut_label = 0x7f110010;
    public static final int abc_menu_space_shortcut_label = 0x7f110011;
    public static final int abc_menu_sym_shortcut_label = 0x7f110012;
    public static final int abc_prepend_shortcut_label = 0x7f110013;
    public static final int abc_search_hint = 0x7f110014;
    public static final int abc_searchview_description_clear = 0x7f110015;
    public static final int abc_searchview_description_query = 0x7f110016;
    public static final int abc_searchview_description_search = 0x7f110017;
    public static final int abc_searchview_description_submit = 0x7f110018;
    public static final int abc_searchview_description_voice = 0x7f110019;
    public static final int abc_shareactionprovider_share_with = 0x7f11001a;
    public static final int abc_shareactionprovider_share_with_application = 0x7f11001b;
    public static final int abc_toolbar_collapse_description = 0x7f11001c;
    /**
     * After 0x7f11001c the next value is 0x7f11004d, and the 48 numbers in between are held by no
     * field here.
     */
    public static final int cancel = 0x7f11004d;
    /**
     * The seven cdrp_ fields take 0x7f11004f to 0x7f110055 in alphabetical name order, fri first
     * and wed last, not in weekday order. Adding an offset to one of them therefore does not step
     * to the next day: for example, cdrp_mon + 1 is 0x7f110051, which is cdrp_sat.
     */
    public static final int cdrp_fri = 0x7f11004f;
    public static final int cdrp_mon = 0x7f110050;
    public static final int cdrp_sat = 0x7f110051;
    public static final int cdrp_sun = 0x7f110052;
    public static final int cdrp_thu = 0x7f110053;
    public static final int cdrp_tue = 0x7f110054;
    public static final int cdrp_wed = 0x7f110055;
    /**
     * Each of the last five fields stands alone, with low halves 0x090, 0x139, 0x13d, 0x145 and
     * 0x1c2.
     */
    public static final int done = 0x7f110090;
    public static final int search_menu_title = 0x7f110139;
    public static final int select_time = 0x7f11013d;
    public static final int status_bar_notification_info_overflow = 0x7f110145;
    public static final int title_time_picker = 0x7f1101c2;
}
