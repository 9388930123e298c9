/*
 * Shows or dismisses a connectivity error dialog on a BaseActivity as boolean results arrive. A
 * false result builds a new ErrorDialog with the internet-connection message and shows it unless
 * the activity is finishing. A true result dismisses the current dialog if it is showing. The
 * activity's isAttached and isDialogShowing fields carry state between calls, and isDialogShowing
 * holds the last result, not whether a dialog is visible.
 */
package app.ui.base

import app.ui.dialog.ErrorDialog
import app.ui.listener.BooleanListener
import com.alnomex.vn.all.base.BaseActivity
import nhg.loyaltycard.R

class NetworkErrorListener(val activity: BaseActivity) : BooleanListener {

    override fun onResult(result: Boolean) {
        try {
            // The first result only records the state; later ones are ignored unless it changed.
            if (!activity.isAttached) {
                // On the first call there is no early return, so a first result of false still
                // shows the dialog; after that, a repeated false returns here.
                activity.isAttached = true
                activity.isDialogShowing = result
            } else if (result == activity.isDialogShowing) return

            if (!result) {
                // Each false result creates a fresh dialog and replaces the reference held in
                // presenter.
                activity.presenter = ErrorDialog(activity)
                activity.presenter?.setTitle("Error")
                activity.presenter?.let { dialog ->
                    val message = activity.getString(R.string.error_connect_internet)
                    dialog.messageView?.text = message
                }
                if (!activity.isFinishing) {
                    activity.presenter?.show()
                }
            } else {
                if (activity.presenter != null && activity.presenter?.isShowing == true) {
                    try {
                        activity.presenter?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                activity.isDialogShowing
            }
            // Recording the result lets the next call skip repeats; for example, false, false,
            // true shows once and dismisses once.
            activity.isDialogShowing = result
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
