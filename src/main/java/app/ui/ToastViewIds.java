/*
 * Collects view ids under the same names as the fields of nhg.loyaltycard.R.id, each holding that
 * field's int, so findViewById calls in app.ui can name this class instead of an R class. Because
 * the values are copied and not redefined, a view id changed in the resources changes here without
 * any edit, and removing one breaks compilation of this class first.
 */
package app.ui;

/**
 * View ids of the toast, the retry dialog and the camera screens, looked up through this class: aliases of
 * {@code nhg.loyaltycard.R.id} (the same ids that {@code app.stream.core.main.R.id} gives).
 */
public final class ToastViewIds {
    /**
     * Private and empty: only the static fields are used, so no instance is made.
     */
    private ToastViewIds() {
    }

    /**
     * The constants are kept in alphabetical order of their names; a new alias needs a field of
     * the same name in R.id.
     */
    public static final int btnFlash = nhg.loyaltycard.R.id.btnFlash;
    public static final int btnHome = nhg.loyaltycard.R.id.btnHome;
    public static final int btnSwitchCamera = nhg.loyaltycard.R.id.btnSwitchCamera;
    public static final int btnTryAgain = nhg.loyaltycard.R.id.btnTryAgain;
    public static final int btn_quit = nhg.loyaltycard.R.id.btn_quit;
    public static final int cameraLocalView = nhg.loyaltycard.R.id.cameraLocalView;
    public static final int cameraZoom = nhg.loyaltycard.R.id.cameraZoom;
    public static final int fl_container = nhg.loyaltycard.R.id.fl_container;
    public static final int imageView4 = nhg.loyaltycard.R.id.imageView4;
    public static final int imageview_result = nhg.loyaltycard.R.id.imageview_result;
    public static final int imageview_setting = nhg.loyaltycard.R.id.imageview_setting;
    public static final int imageview_status = nhg.loyaltycard.R.id.imageview_status;
    public static final int layout_main_result = nhg.loyaltycard.R.id.layout_main_result;
    public static final int layout_time = nhg.loyaltycard.R.id.layout_time;
    public static final int llBtnControl = nhg.loyaltycard.R.id.llBtnControl;
    public static final int rcvResult = nhg.loyaltycard.R.id.rcvResult;
    public static final int textview_id = nhg.loyaltycard.R.id.textview_id;
    public static final int textview_maybe = nhg.loyaltycard.R.id.textview_maybe;
    /**
     * The name textview_mesage is kept exactly as spelled in R.id, since the alias must match its
     * source field.
     */
    public static final int textview_mesage = nhg.loyaltycard.R.id.textview_mesage;
    public static final int textview_name = nhg.loyaltycard.R.id.textview_name;
    public static final int textview_time = nhg.loyaltycard.R.id.textview_time;
    public static final int textview_title = nhg.loyaltycard.R.id.textview_title;
    public static final int toast_icon = nhg.loyaltycard.R.id.toast_icon;
    public static final int toast_text = nhg.loyaltycard.R.id.toast_text;
    public static final int toast_type = nhg.loyaltycard.R.id.toast_type;
    public static final int txtDate = nhg.loyaltycard.R.id.txtDate;
    public static final int txtTime = nhg.loyaltycard.R.id.txtTime;
    public static final int video_renderer = nhg.loyaltycard.R.id.video_renderer;
    /**
     * A field named view is still only an int id, not a View.
     */
    public static final int view = nhg.loyaltycard.R.id.view;
}
