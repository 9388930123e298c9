/*
 * Bottom-sheet dialog that shows a QR login error message and closes when its back button is
 * tapped. Callers set errorMessage before the views are built, since initViews copies it into the
 * content text and later changes are not pushed to the view.
 */
package app.login

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.alnomex.vn.aicheckin.customview.CustomTextView
import app.databinding.ViewIds
import app.ui.base.BaseBottomSheetFragment
import nhg.loyaltycard.R

class ErrorQrLoginDialog : BaseBottomSheetFragment(), View.OnClickListener {
    /**
     * Plain field with no setter hook; left empty, the content text shows blank.
     */
    var errorMessage: String = ""
    override fun getLayoutId(): Int {
        return R.layout.dialog_error_qr_login
    }

    override fun initViews(view: View) {
        view.findViewById<CustomTextView>(ViewIds.tvContent).text = errorMessage
        val btnBack = view.findViewById<CustomTextView>(ViewIds.btnBack)
        btnBack.setOnClickListener(this)
    }

    override fun releaseResources() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // setStyle runs in onCreate, before the dialog is built, so the frameless bottom-sheet
        // theme takes effect.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btnBack -> {
                dismiss()
            }
        }
    }
}
