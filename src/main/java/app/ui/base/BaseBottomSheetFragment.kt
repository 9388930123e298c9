/*
 * Abstract bottom sheet base that inflates the layout named by getLayoutId, hands the view to
 * initViews, and calls releaseResources when the view is destroyed. Subclasses supply all three
 * hooks, and rootView holds the inflated view once initViews has run.
 */
package app.ui.base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alnomex.vn.all.base.BaseActivity

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    var rootView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            val baseActivity: BaseActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // rootView is assigned only after initViews returns, so inside initViews it is still null
        // on first creation and the view parameter must be used instead.
        initViews(view)
        rootView = view
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    abstract fun releaseResources()

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view, once per view destruction, so it can
        // run again if the view is recreated.
        releaseResources()
    }
}
