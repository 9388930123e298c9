package app.databinding;

/**
 * Single-method callback that receives one boolean result per call.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
