/*
 * Copies layout resource ids from nhg.loyaltycard.R.layout under the same names, so callers in
 * app.ui can inflate layouts through this class.
 */
package app.ui;

/**
 * Layouts inflated through this class: aliases of {@code nhg.loyaltycard.R.layout}.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    /**
     * The names must match the R.layout fields exactly, as each value is read straight from them.
     */
    public static final int dialog_notify = nhg.loyaltycard.R.layout.dialog_notify;
    public static final int dialog_retry_socket = nhg.loyaltycard.R.layout.dialog_retry_socket;
    public static final int fancytoast_layout = nhg.loyaltycard.R.layout.fancytoast_layout;
    public static final int fragment_camera = nhg.loyaltycard.R.layout.fragment_camera;
    public static final int item_result_checkin = nhg.loyaltycard.R.layout.item_result_checkin;
    public static final int view_peer = nhg.loyaltycard.R.layout.view_peer;
}
