package app.ui;

/**
 * Strings named through this class: aliases of {@code nhg.loyaltycard.R.string}.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int str_must_choice_type = nhg.loyaltycard.R.string.str_must_choice_type;
}
