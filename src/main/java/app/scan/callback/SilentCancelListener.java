/*
 * Provides one shared, stateless dialog cancel listener. Its onCancel ignores the event, so
 * cancelling has only the dialog's default effect.
 */
package app.scan.callback;

import android.content.DialogInterface;

/** Dialog listener with no action on cancel. */
public final class SilentCancelListener implements DialogInterface.OnCancelListener {
    public static final SilentCancelListener INSTANCE = new SilentCancelListener();
    private SilentCancelListener() {}
    @Override
    public final void onCancel(DialogInterface dialog) { }
}
