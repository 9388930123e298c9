/*
 * A bottom sheet that inflates bottom_sheet_contact and does no view setup or cleanup of its own.
 * In onCreate it asks for a frameless CustomBottomSheetDialogTheme style and a transparent window
 * background.
 */
package app.confirmation.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import app.ui.base.BaseBottomSheetFragment
import nhg.loyaltycard.R

class ContactBottomSheet : BaseBottomSheetFragment() {

    override fun getLayoutId(): Int =
        R.layout.bottom_sheet_contact

    override fun initViews(view: View) {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    override fun releaseResources() {
    }
}
