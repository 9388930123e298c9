package app.ui;

/**
 * Dimensions read through this class: aliases of {@code nhg.loyaltycard.R.dimen}.
 */
public final class DimenIds {
    private DimenIds() {
    }

    public static final int dp20 = nhg.loyaltycard.R.dimen.dp20;
}
