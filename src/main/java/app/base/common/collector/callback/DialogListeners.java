package app.base.common.collector.callback;

import android.content.DialogInterface;

/**
 * Shared dialog listeners of the collector screens.
 */
public class DialogListeners {
    /**
     * For a Cancel button that only closes its dialog: the dialog has already cancelled itself.
     */
    public static final DialogInterface.OnCancelListener CANCEL = dialog -> {
    };
}
