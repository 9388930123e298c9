/*
 * A shared singleton cancel listener whose callback ignores every dialog cancel.
 */
package app.parent.profile

import android.content.DialogInterface

object CancelNoOp : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // No-op
    }
}
