/*
 * Dialog that only inflates the QR login loading layout; it wires no views and frees nothing on
 * release.
 */
package app.login

import android.view.View
import app.ui.base.BaseDialogFragment
import nhg.loyaltycard.R

class LoadingQrLoginDialog : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_loading_qr_login
    }

    override fun initViews(view: View) {
    }

    override fun releaseResources() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
