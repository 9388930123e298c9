/*
 * Hides the error icon and error label on the OTP screen whenever an edit leaves the watched text
 * non-empty, finding both views in the host fragment's root view each time.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import app.databinding.ViewIds
import com.alnomex.vn.parent.customview.CustomTextViewFonts

class ErrorHideWatcherAlt(private val host: OtpFragment) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // requireView() throws when the fragment has no view, so edits must only arrive while the
        // OTP screen's view exists.
        if (editable!!.length > 0){
            val imgError : ImageView = host.requireView().findViewById(ViewIds.imgError)
            imgError.visibility = View.GONE
            val txtError : CustomTextViewFonts = host.requireView().findViewById(ViewIds.txtError)
            txtError.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
