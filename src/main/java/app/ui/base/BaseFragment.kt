/*
 * Abstract fragment base that inflates a layout and drives a fixed setup order: initViews in
 * onCreateView, then bindViews and initData in onViewCreated. It also forces the Vietnamese
 * locale. It keeps the attaching BaseActivity in its own activity property and manages at most one
 * tracked loading dialog created through AppUtils. The navigation helpers pass fragments to the
 * host activity. Any failure in them, including a missing activity, is only printed as a stack
 * trace.
 */
package app.ui.base

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.AppUtils
import com.alnomex.vn.all.base.BaseActivity
import androidx.fragment.app.FragmentTransaction
import nhg.loyaltycard.R
import java.util.Locale

abstract class BaseFragment : Fragment() {
    var rootView: View? = null
    @get:JvmName("getBaseActivity") // Java subclasses (PageNewsFragment) would otherwise override Fragment's final getActivity()
    var activity: BaseActivity? = null
    /**
     * Only one loading dialog is tracked, and showLoadingDialog replaces it after dismissing the
     * previous one.
     */
    var loadingDialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            activity = context
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. A hidden dialog stays referenced
     * until the next show replaces it.
     */
    fun dismissLoadingDialog() {
        if(activity != null){
            loadingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    fun showLoadingDialog() {
        try {
            // Returns silently before onAttach has set activity from a BaseActivity context.
            if (activity == null) return
            dismissLoadingDialog()
            loadingDialog = AppUtils.createLoadingDialog(activity ?: throw NullPointerException())
            loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun popBackStack() {
        try {
            // getActivity() is Fragment's own accessor and is separate from the activity property
            // above.
            val activity = getActivity() as BaseActivity?
            if (activity != null) {
                // The pop is posted through PopBackStackTask so it runs on the UI thread even if
                // called from another thread.
                activity.runOnUiThread(PopBackStackTask(activity))
            } else throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun addFragment(fragment: Fragment, addStack: Boolean, animation: Boolean = true) {
        try {
            val activity = getActivity() as BaseActivity?
            if (activity != null) activity.commitFragment(
                activity.supportFragmentManager, fragment, android.R.id.content, false,
                addStack, R.anim.slide_in_right, R.anim.slide_out_left,
                // A 0 animation id turns all four off.
                R.anim.slide_in_left_small, if (animation) R.anim.slide_out_right else 0) else throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun showFragment(fragment: Fragment, addHistory: Boolean, isRemove: Boolean = true) {
        try {
            val activity = getActivity() as BaseActivity?
            if (activity != null) activity.addFragment(fragment, addHistory, isRemove) else throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when getActivity() or its manager is null.
     */
    fun removeSelf() {
        val activity = getActivity()
        if (activity != null) {
            val manager = activity.supportFragmentManager
            if (manager != null) {
                val transaction: FragmentTransaction = manager.beginTransaction()
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.slide_out_left)
                transaction.remove(this)
                transaction.commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of 0 means no view, and the framework then skips onViewCreated, so bindViews
        // and initData never run.
        if (getLayoutId() == 0) return null
        rootView = inflater.inflate(getLayoutId(), container, false)
        // initViews runs before the view is returned, so rootView is already set when onViewCreated
        // calls bindViews.
        initViews()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Force the Vietnamese locale on the resources.
        val language = "vi"
        val locale = Locale(language)
        // Locale.setDefault changes the default for the whole process, not just this fragment.
        Locale.setDefault(locale)

        val res: Resources = resources
        val dm: DisplayMetrics = res.getDisplayMetrics()
        val conf: Configuration = res.getConfiguration()
        conf.locale = locale
        // The configuration update repeats every time onViewCreated runs, before bindViews and
        // initData.
        res.updateConfiguration(conf, dm)

        bindViews(view)
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroyHook is the subclass cleanup point and runs after the view is torn down.
        onDestroyHook()
    }

    open fun onDestroyHook() {}
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()
    abstract fun bindViews(rootView: View)
}
