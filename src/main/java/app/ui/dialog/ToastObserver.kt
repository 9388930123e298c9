/*
 * Shows each emitted message as a short toast on the fragment's activity.
 */
package app.ui.dialog

import android.widget.Toast
import androidx.lifecycle.Observer

class ToastObserver(
    private val fragment: NotificationDetailDialog
) : Observer<String> {

    override fun onChanged(message: String) {
        Toast.makeText(fragment.activity, "" + message, Toast.LENGTH_SHORT).show()
    }
}
