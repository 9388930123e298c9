package app.ui.dialog2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.alnomex.vn.collector.customview.CustomTextView
import nhg.loyaltycard.R

/**
 * Asks the parent to confirm that the child has been picked up. "Xác nhận" closes the dialog and
 * tells the listener; "Hủy" only closes it. itemId is the menu item that opened it; the parent's
 * menu has a single item (1), so the text is the same for every id.
 */
class ConfirmPickupDialog(itemId: Int?, context: Context) :
    Dialog(context, R.style.ThemeDialogFade) {

    interface ConfirmListener {
        fun onConfirm()
    }

    private var listener: ConfirmListener? = null

    init {
        val view = View.inflate(context, R.layout.dialog_warning, null)
        // Must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        view.findViewById<CustomTextView>(R.id.textViewMessage).text = "Xác nhận đã đón con?"
        view.findViewById<CustomTextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<CustomTextView>(R.id.btnTryAgain).apply {
            text = "Xác nhận"
            setOnClickListener {
                dismiss()
                listener?.onConfirm()
            }
        }
    }

    /**
     * Replaces the listener; with none set, confirming only closes the dialog.
     */
    fun setAcceptClickListener(listener: ConfirmListener) {
        this.listener = listener
    }
}
