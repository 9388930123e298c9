/*
 * A shared singleton dismiss listener whose callback ignores every dialog dismiss.
 */
package app.parent.profile

import android.content.DialogInterface

object DismissNoOp : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // No-op
    }
}
