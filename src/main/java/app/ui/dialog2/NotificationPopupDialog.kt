package app.ui.dialog2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.alnomex.vn.collector.customview.CustomTextView
import nhg.loyaltycard.R

/**
 * Shows the message of a notification that has just arrived (with none, that one has). "Xem"
 * closes the popup and hands over to the listener, which opens the notification; "Hủy", back or a
 * touch outside only close it.
 */
class NotificationPopupDialog(context: Context, private val listener: NotificationListener?, message: String? = null) :
    Dialog(context, R.style.ThemeDialogFade) {

    interface NotificationListener {
        fun onNotificationTapped()
    }

    init {
        val view = View.inflate(context, R.layout.dialog_warning, null)
        // Must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        view.findViewById<CustomTextView>(R.id.textViewMessage).text =
            if (message.isNullOrEmpty()) "Bạn có thông báo mới" else message
        view.findViewById<CustomTextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<CustomTextView>(R.id.btnTryAgain).apply {
            text = "Xem"
            setOnClickListener {
                dismiss()
                listener?.onNotificationTapped()
            }
        }
    }
}
