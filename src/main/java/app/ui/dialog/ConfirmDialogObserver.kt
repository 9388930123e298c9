/*
 * Builds and shows a new confirmation dialog each time the observed result changes; the result's
 * value is never read. Its content comes from the image URL, name and message that
 * StudentInfoObserver last cached on the fragment. Any dismissal, by the close icon or a touch
 * outside, goes to DialogDismissHandler, which reloads the notification detail.
 */
package app.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.model.ApiResult
import app.util.AppUtils
import com.bumptech.glide.Glide
import nhg.loyaltycard.R

class ConfirmDialogObserver(val fragment: NotificationDetailDialog) :
    Observer<ApiResult> {
    override fun onChanged(result: ApiResult) {
        val dialog = Dialog(fragment.context!!)
        dialog.setContentView(R.layout.dialog_confirm_teacher)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val imageClose = dialog.findViewById<ImageView>(R.id.ivCloseDialog)
        val imageStudent = dialog.findViewById<ImageView>(R.id.avatarStudentConfirm)
        val tvStudentName = dialog.findViewById<TextView>(R.id.tvNameStd)
        val tvConfirm = dialog.findViewById<TextView>(R.id.textConfirm)

        // Each cached value replaces the layout's default only when it is not the empty string; a
        // null value still passes this check.
        if (fragment.notificationImageUrl != "") {
            val imageUrl = fragment.notificationImageUrl?.let { AppUtils.buildImageUrl(it) }
            Glide.with(fragment)
                .load(imageUrl)
                .into(imageStudent)
        }
        if (fragment.studentName != "") {
            tvStudentName.text = fragment.studentName
        }
        if (fragment.notificationMessage != "") {
            tvConfirm.text = fragment.notificationMessage
        }

        imageClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener(DialogDismissHandler(this))
        dialog.show()
    }
}
