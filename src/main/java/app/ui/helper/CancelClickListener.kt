/*
 * A shared, stateless dialog button listener that cancels whichever dialog it is attached to.
 */
package app.ui.helper

import android.content.DialogInterface

object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
