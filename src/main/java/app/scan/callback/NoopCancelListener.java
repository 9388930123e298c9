/*
 * Provides one shared, stateless dialog cancel listener. Its onCancel ignores the event, so
 * cancelling has only the dialog's default effect.
 */
package app.scan.callback;

import android.content.DialogInterface;

/** Dialog listener with no action on cancel. */
public final class NoopCancelListener implements DialogInterface.OnCancelListener {
    public static final NoopCancelListener INSTANCE = new NoopCancelListener();
    private NoopCancelListener() {}
    @Override
    public final void onCancel(DialogInterface dialog) { }
}
