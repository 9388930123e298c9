/*
 * Listener for dialogs where cancelling needs no extra action.
 */
package app.checkin.studentlist

import android.content.DialogInterface

object CancelNoOpListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        //No-op
    }
}
