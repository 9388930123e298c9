package app.confirmation.ui

import app.util.AppUtils
import f.o.q

class LoadingObserver<T>(private val fragment: HomeBottomDialog) : q<T> {
    override fun a(item: T) {
        item as Boolean
        if (item) {
            fragment.dismissLoadingDialog()
            // Throws NullPointerException if the fragment currently has no activity.
            fragment.loadingDialog = AppUtils.createLoadingDialog(fragment.activity!!)
            fragment.loadingDialog!!.show()
        } else {
            fragment.dismissLoadingDialog()
        }
    }

}
