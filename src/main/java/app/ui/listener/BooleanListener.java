/*
 * Callback that receives a single boolean result.
 */
package app.ui.listener;

public interface BooleanListener {
    void onResult(boolean result);
}
