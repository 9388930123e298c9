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
import f.m.d.b

abstract class BaseDialogFragment : b() {

    /**
     * Builds a title-less dialog with a transparent, full-screen window around an empty
     * RelativeLayout that fills its parent.
     */
    override fun P0(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = w()
        val root = RelativeLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Throws NullPointerException if z() returns null.
        val dialog = Dialog(z() ?: throw NullPointerException())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        // Transparent, full-screen window.
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // When touching outside of the dialog, we want the dialog to be dismissed.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun V(context: Context) {
        super.V(context)
        if (context is BaseActivity) {
            val baseActivity: BaseActivity = context
        }
    }

    override fun b0(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, from the subclass layout id.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun e0() {
        super.e0()
    }

    override fun s0(view: View, savedInstanceState: Bundle?) {
        // Unlike BaseBottomSheetFragment, no rootView reference is kept here.
        initViews(view)
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    abstract fun releaseResources()

    override fun d0() {
        super.d0()
        releaseResources()
    }
}
