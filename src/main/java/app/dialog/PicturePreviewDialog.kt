/*
 * Shows a dialog that previews a bitmap and reports the user's choice through a callback. The
 * image comes from a companion-object field, so callers must set previewBitmap before the dialog
 * builds its views, and Glide loads it into the preview. Accept hands that bitmap to listener
 * without closing the dialog, while Cancel dismisses first and then notifies.
 */
package app.dialog

import com.bumptech.glide.Glide
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.databinding.ViewIds
import app.ui.base.BaseDialogFragment
import com.alnomex.vn.collector.customview.CustomTextView
import nhg.loyaltycard.R

class PicturePreviewDialog : BaseDialogFragment(), View.OnClickListener {

    interface PictureCallback {
        fun onCancel()
        fun onAccept(bitmap: Bitmap)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_preview_picture
    }

    var listener: PictureCallback? = null

    companion object {
        /**
         * Shared by every instance and kept after dismissal. If it is null, no image shows and
         * Accept does nothing.
         */
        var previewBitmap: Bitmap? = null
    }

    override fun initViews(view: View) {
        previewBitmap?.let { bitmap ->
            view.findViewById<ImageView>(ViewIds.ivPreview)?.let { imageView ->
                // load the bitmap into the preview image
                Glide.with(this).load(bitmap).into(imageView)
            }
        }
        view.findViewById<CustomTextView>(ViewIds.btnAccept).setOnClickListener(this)
        view.findViewById<CustomTextView>(ViewIds.btnCancel).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnAccept -> {
                previewBitmap?.let {
                    listener?.onAccept(it)
                }
            }
            R.id.btnCancel -> {
                dismiss()
                listener?.onCancel()
            }
            else -> {
            }
        }
    }
}
