/*
 * Holds a flat table of named int constants for other code to pass wherever an int id is expected,
 * in place of a bare number. Every field is public static final with a literal initialiser, so
 * each is a compile-time constant that javac copies into any class that reads it, and a changed
 * value only reaches those classes once they are recompiled. The class declares no methods and has
 * no mutable state, so the fields can be read in any order with no setup. Declarations run in
 * ASCII order of name and the values rise strictly with them, with no value used twice.
 */
package app.ui;

/**
 * Declared final so nothing can subclass it; callers reach the table only through the static
 * fields, so ResourceIds.app_name, for example, simply yields 2131820580.
 */
public final class ResourceIds {
    /**
     * The two capitalised Roboto_ names sort ahead of every lowercase name in ASCII, which is why
     * they open the table with the two lowest values, 2131820544 and 2131820545.
     */
    public static final int Roboto_Medium = 2131820544;
    public static final int Roboto_Regular = 2131820545;
    /**
     * From here through abc_toolbar_collapse_description the values form one unbroken run, each
     * one above the line before, from 2131820546 up to 2131820572, so within this run a field's
     * value can be read off its position.
     */
    public static final int abc_action_bar_home_description = 2131820546;
    public static final int abc_action_bar_up_description = 2131820547;
    public static final int abc_action_menu_overflow_description = 2131820548;
    public static final int abc_action_mode_done = 2131820549;
    public static final int abc_activity_chooser_view_see_all = 2131820550;
    public static final int abc_activitychooserview_choose_application = 2131820551;
    public static final int abc_capital_off = 2131820552;
    public static final int abc_capital_on = 2131820553;
    public static final int abc_menu_alt_shortcut_label = 2131820554;
    public static final int abc_menu_ctrl_shortcut_label = 2131820555;
    public static final int abc_menu_delete_shortcut_label = 2131820556;
    public static final int abc_menu_enter_shortcut_label = 2131820557;
    public static final int abc_menu_function_shortcut_label = 2131820558;
    public static final int abc_menu_meta_shortcut_label = 2131820559;
    public static final int abc_menu_shift_shortcut_label = 2131820560;
    public static final int abc_menu_space_shortcut_label = 2131820561;
    public static final int abc_menu_sym_shortcut_label = 2131820562;
    public static final int abc_prepend_shortcut_label = 2131820563;
    public static final int abc_search_hint = 2131820564;
    public static final int abc_searchview_description_clear = 2131820565;
    public static final int abc_searchview_description_query = 2131820566;
    public static final int abc_searchview_description_search = 2131820567;
    public static final int abc_searchview_description_submit = 2131820568;
    public static final int abc_searchview_description_voice = 2131820569;
    public static final int abc_shareactionprovider_share_with = 2131820570;
    public static final int abc_shareactionprovider_share_with_application = 2131820571;
    public static final int abc_toolbar_collapse_description = 2131820572;
    /**
     * Past the abc_ run the values stop being consecutive: abc_toolbar_collapse_description is
     * 2131820572 while app_name is 2131820580, so outside a run a value can't be worked out from
     * its neighbour and must be read from its own line.
     */
    public static final int app_name = 2131820580;
    /**
     * audio_consumer_copied and audio_producer_copied take adjacent values, 2131820585 and
     * 2131820586, matching the adjacent video_consumer_copied and video_producer_copied pair near
     * the end at 2131821001 and 2131821002.
     */
    public static final int audio_consumer_copied = 2131820585;
    public static final int audio_producer_copied = 2131820586;
    public static final int avatar = 2131820587;
    public static final int camera = 2131820597;
    public static final int close_connect = 2131820641;
    /**
     * The fifteen common_google_play_services_ fields and the three common_ fields after them
     * share one consecutive run, 2131820646 through 2131820663, eighteen values in all.
     */
    public static final int common_google_play_services_enable_button = 2131820646;
    public static final int common_google_play_services_enable_text = 2131820647;
    public static final int common_google_play_services_enable_title = 2131820648;
    public static final int common_google_play_services_install_button = 2131820649;
    public static final int common_google_play_services_install_text = 2131820650;
    public static final int common_google_play_services_install_title = 2131820651;
    public static final int common_google_play_services_notification_channel_name = 2131820652;
    public static final int common_google_play_services_notification_ticker = 2131820653;
    public static final int common_google_play_services_unknown_issue = 2131820654;
    public static final int common_google_play_services_unsupported_text = 2131820655;
    public static final int common_google_play_services_update_button = 2131820656;
    public static final int common_google_play_services_update_text = 2131820657;
    public static final int common_google_play_services_update_title = 2131820658;
    public static final int common_google_play_services_updating_text = 2131820659;
    public static final int common_google_play_services_wear_update_text = 2131820660;
    public static final int common_open_on_phone = 2131820661;
    public static final int common_signin_button_text = 2131820662;
    public static final int common_signin_button_text_long = 2131820663;
    public static final int connection = 2131820669;
    public static final int consume = 2131820670;
    public static final int device_header = 2131820684;
    public static final int display_name = 2131820686;
    public static final int facebook_app_id = 2131820700;
    public static final int fb_login_protocol_scheme = 2131820702;
    /**
     * force_h264, force_tcp and force_vp9 hold three adjacent values, 2131820707 to 2131820709;
     * being plain ints, one can be passed where another is meant without any compiler error, so
     * the right name has to be picked by hand.
     */
    public static final int force_h264 = 2131820707;
    public static final int force_tcp = 2131820708;
    public static final int force_vp9 = 2131820709;
    public static final int ic_add = 2131820719;
    public static final int image = 2131820721;
    /**
     * The five inter_ fields and the next three, invalid_username through invite_link_copied, take
     * the consecutive values 2131820726 to 2131820733.
     */
    public static final int inter_bold = 2131820726;
    public static final int inter_light = 2131820727;
    public static final int inter_medium = 2131820728;
    public static final int inter_normal = 2131820729;
    public static final int inter_semi_bold = 2131820730;
    public static final int invalid_username = 2131820731;
    public static final int invitation_link = 2131820732;
    public static final int invite_link_copied = 2131820733;
    public static final int logo = 2131820758;
    public static final int me = 2131820763;
    public static final int peer_id = 2131820826;
    public static final int permision_available_internet = 2131820827;
    public static final int permision_available_voip = 2131820828;
    public static final int permission_internet_rationale = 2131820830;
    public static final int permission_voip_rationale = 2131820831;
    public static final int permissions_not_granted = 2131820832;
    public static final int please_wait = 2131820838;
    public static final int produce = 2131820843;
    /**
     * quicksan_bold through reconnect_fail run consecutively from 2131820845 to 2131820849.
     */
    public static final int quicksan_bold = 2131820845;
    public static final int quicksan_medium = 2131820846;
    public static final int quicksan_regular = 2131820847;
    public static final int quit_check = 2131820848;
    public static final int reconnect_fail = 2131820849;
    public static final int room_header = 2131820851;
    public static final int room_id = 2131820852;
    public static final int room_id_invalid = 2131820853;
    public static final int search_menu_title = 2131820857;
    public static final int setting = 2131820866;
    public static final int status_bar_notification_info_overflow = 2131820869;
    /**
     * The str_ group is the largest prefix block, fifty-eight fields from str_allow_location at
     * 2131820870 to str_your_name at 2131820965; within it order still follows ASCII, so
     * str_hint_question comes before str_hit_join_room because n sorts before t.
     */
    public static final int str_allow_location = 2131820870;
    public static final int str_allow_permission = 2131820871;
    public static final int str_allow_permission_location = 2131820872;
    public static final int str_cancel = 2131820876;
    public static final int str_cancel_checkin = 2131820877;
    public static final int str_cancel_join = 2131820878;
    public static final int str_cannot_get_answer_sdp = 2131820879;
    public static final int str_cannot_set_answer_sdp = 2131820880;
    public static final int str_check_in_title = 2131820882;
    public static final int str_connect_error = 2131820884;
    public static final int str_continues = 2131820886;
    /**
     * str_create_new_meeting through str_description_login fill 2131820887 to 2131820890 without a
     * break.
     */
    public static final int str_create_new_meeting = 2131820887;
    public static final int str_create_new_room = 2131820888;
    public static final int str_date_before = 2131820889;
    public static final int str_description_login = 2131820890;
    public static final int str_facebook = 2131820899;
    public static final int str_google = 2131820905;
    public static final int str_hint_description_question = 2131820906;
    public static final int str_hint_question = 2131820907;
    public static final int str_hit_join_room = 2131820910;
    public static final int str_hour_before = 2131820911;
    public static final int str_info = 2131820912;
    public static final int str_join_room = 2131820913;
    public static final int str_message = 2131820917;
    public static final int str_mic = 2131820919;
    public static final int str_minus = 2131820920;
    public static final int str_minute_before = 2131820921;
    public static final int str_must_choice_type = 2131820923;
    public static final int str_not_create_peer = 2131820925;
    public static final int str_ok = 2131820926;
    public static final int str_option = 2131820927;
    public static final int str_or = 2131820928;
    public static final int str_people = 2131820929;
    public static final int str_pin = 2131820930;
    public static final int str_please_login = 2131820931;
    public static final int str_room_id = 2131820934;
    public static final int str_room_link = 2131820935;
    public static final int str_room_name = 2131820936;
    public static final int str_room_password = 2131820937;
    public static final int str_room_secret = 2131820938;
    public static final int str_room_title = 2131820939;
    public static final int str_second_before = 2131820941;
    public static final int str_seen_just_now = 2131820942;
    public static final int str_server_unavaiable = 2131820943;
    public static final int str_showing = 2131820944;
    public static final int str_skymit = 2131820945;
    /**
     * The seven str_socket_ fields sit back to back, str_socket_closing at 2131820946 through
     * str_socket_reconnecting at 2131820952.
     */
    public static final int str_socket_closing = 2131820946;
    public static final int str_socket_connect = 2131820947;
    public static final int str_socket_connect_error = 2131820948;
    public static final int str_socket_connect_timeout = 2131820949;
    public static final int str_socket_connecting = 2131820950;
    public static final int str_socket_disconnected = 2131820951;
    public static final int str_socket_reconnecting = 2131820952;
    public static final int str_waiting_join_room = 2131820960;
    public static final int str_welcome_to_company = 2131820962;
    public static final int str_what_your_name = 2131820963;
    public static final int str_you = 2131820964;
    public static final int str_your_name = 2131820965;
    /**
     * title_activity_room and title_activity_settings are adjacent at 2131820985 and 2131820986,
     * and try_again follows at 2131820998.
     */
    public static final int title_activity_room = 2131820985;
    public static final int title_activity_settings = 2131820986;
    public static final int try_again = 2131820998;
    public static final int video_consumer_copied = 2131821001;
    public static final int video_producer_copied = 2131821002;
    /**
     * The last two fields hold the highest values in the table, 2131821009 and 2131821010, keeping
     * the rising order to the end.
     */
    public static final int you_want_exit_room = 2131821009;
    public static final int your_connection_to_server_is_failed_do_you_want_retry_now = 2131821010;
}
