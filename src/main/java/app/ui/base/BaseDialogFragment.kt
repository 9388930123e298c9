/*
 * Abstract dialog fragment base that shows its content in a title-less, transparent, full-screen
 * dialog which closes on an outside touch. onCreateDialog builds that dialog around a match-parent
 * RelativeLayout, and the layout from getLayoutId is inflated in onCreateView. initViews runs in
 * onViewCreated, and releaseResources runs after each view destruction. Unlike the bottom sheet
 * base, releaseResources is optional here, with an empty default.
 */
package app.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alnomex.vn.all.base.BaseActivity
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = activity
        // A match-parent placeholder, so the dialog window has full-size content from the moment
        // it is created.
        val root = RelativeLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Throws NullPointerException if getContext() returns null.
        val dialog = Dialog(context ?: throw NullPointerException())
        // Android requires window features to be requested before any content is set, so this must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        // Transparent, full-screen window.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // MATCH_PARENT in both directions, together with the transparent background, makes the
            // dialog cover the whole screen with no visible frame.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // When touching outside of the dialog, we want the dialog to be dismissed.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            val baseActivity: BaseActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    /**
     * Optional hook with an empty default, so subclasses override it only when they hold something
     * to release.
     */
    open fun releaseResources() {}

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
