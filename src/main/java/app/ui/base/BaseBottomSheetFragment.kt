package app.ui.base

import a.f.a.c.s.d
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alnomex.vn.all.base.BaseActivity

abstract class BaseBottomSheetFragment : d() {
    var rootView: View? = null

    override fun V(context: Context) {
        super.V(context)
        if (context is BaseActivity) {
            val baseActivity: BaseActivity = context
        }
    }

    override fun b0(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the returned view is attached by the caller.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun e0() {
        super.e0()
    }

    override fun s0(view: View, savedInstanceState: Bundle?) {
        // initViews runs before rootView is assigned, so rootView is still null inside initViews.
        initViews(view)
        rootView = view
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    abstract fun releaseResources()

    override fun d0() {
        super.d0()
        // Subclasses release resources after the superclass call.
        releaseResources()
    }
}
