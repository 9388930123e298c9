package app.ui;

/**
 * Styles named through this class: aliases of {@code nhg.loyaltycard.R.style}.
 */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int Dialog_Theme_Retry = nhg.loyaltycard.R.style.Dialog_Theme_Retry;
}
