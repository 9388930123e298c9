/*
 * Mirrors a loading flag onto the fragment's dialog field: true dismisses any showing dialog
 * before creating and showing a fresh one, false only dismisses it.
 */
package app.ui.dialog

import androidx.lifecycle.Observer
import app.util.AppUtils

class LoadingObserver(
    private val fragment: NotificationDetailDialog
) : Observer<Boolean> {

    override fun onChanged(isLoading: Boolean) {
        if (isLoading) {
            fragment.dismissDialogIfShowing()
            fragment.dialog = AppUtils.createLoadingDialog(fragment.activity!!)
            fragment.dialog?.show()
        } else {
            fragment.dismissDialogIfShowing()
        }
    }
}
