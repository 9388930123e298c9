/*
 * Gives code in app.ui names for drawable resource ids by copying each one from
 * nhg.loyaltycard.R.drawable, so callers can refer to this class rather than to that R class. Each
 * field holds the same int as the field of the same name there.
 */
package app.ui;

/**
 * Drawables set through this class: aliases of {@code nhg.loyaltycard.R.drawable}.
 */
public final class DrawableIds {
    /**
     * Private and empty: the class holds only static fields, so it is never instantiated.
     */
    private DrawableIds() {
    }

    /**
     * Each alias must name an existing field in R.drawable, or this class does not compile.
     */
    public static final int confusing_shape = nhg.loyaltycard.R.drawable.confusing_shape;
    public static final int default_shape = nhg.loyaltycard.R.drawable.default_shape;
    public static final int error_shape = nhg.loyaltycard.R.drawable.error_shape;
    public static final int ic_check_black_24dp = nhg.loyaltycard.R.drawable.ic_check_black_24dp;
    public static final int ic_clear_black_24dp = nhg.loyaltycard.R.drawable.ic_clear_black_24dp;
    public static final int ic_info_outline_black_24dp = nhg.loyaltycard.R.drawable.ic_info_outline_black_24dp;
    public static final int ic_pan_tool_black_24dp = nhg.loyaltycard.R.drawable.ic_pan_tool_black_24dp;
    public static final int ic_refresh_black_24dp = nhg.loyaltycard.R.drawable.ic_refresh_black_24dp;
    public static final int info_shape = nhg.loyaltycard.R.drawable.info_shape;
    public static final int success_shape = nhg.loyaltycard.R.drawable.success_shape;
    public static final int warning_shape = nhg.loyaltycard.R.drawable.warning_shape;
}
