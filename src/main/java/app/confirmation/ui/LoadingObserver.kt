/*
 * Shows a fresh loading dialog when the observed value is true and dismisses it when false, always
 * dismissing any current dialog first.
 */
package app.confirmation.ui

import app.util.AppUtils
import androidx.lifecycle.Observer

class LoadingObserver<T>(private val fragment: HomeBottomDialog) : Observer<T> {
    override fun onChanged(item: T) {
        item as Boolean
        if (item) {
            fragment.dismissLoadingDialog()
            fragment.loadingDialog = AppUtils.createLoadingDialog(fragment.activity!!)
            fragment.loadingDialog!!.show()
        } else {
            fragment.dismissLoadingDialog()
        }
    }

}
