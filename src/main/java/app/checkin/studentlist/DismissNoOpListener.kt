/*
 * Dismiss listener that ignores the event, for dialogs needing no cleanup.
 */
package app.checkin.studentlist

import android.content.DialogInterface

object DismissNoOpListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {

    }
}
