/*
 * Base activity that sets the layout, binds views, styles the status bar, subscribes to the
 * default EventBus and listens for connectivity changes. It also routes back presses into nested
 * fragment back stacks. Subclasses supply the layout through getLayoutResId and set up their views
 * in initViews, which onCreate calls after binding. addFragment posts an
 * ActivityFragmentTransaction to the UI thread. A String posted on the bus opens a
 * NotificationPopupDialog, and onDestroy releases the bus, the dialog and the receiver.
 */
package com.alnomex.vn.all.base

import android.app.Activity
import android.app.Dialog
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.dialog2.NotificationPopupDialog
import app.ui.dialog2.NotificationPopupDialog.NotificationListener
import app.util.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.NetworkErrorListener
import app.ui.dialog.ErrorDialog
import butterknife.ButterKnife
import com.alnomex.vn.scan.service.NetworkChangeReceiver
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), NotificationListener {
    lateinit var presenter: ErrorDialog
    var isAttached: Boolean = false
    var isDialogShowing = false
    var loadingDialog: Dialog? = null
    var networkReceiver: NetworkChangeReceiver? = null
    abstract fun initViews()
    /**
     * Hides any loading dialog first. If a visible BaseFragment fills android.R.id.content, it
     * tries to pop its nested managers, and falls back to the default back behaviour only when
     * nothing was popped.
     */
    override fun onBackPressed() {
        hideLoading()
        val content =
            supportFragmentManager.findFragmentById(android.R.id.content)
        if (content is BaseFragment) {
            if (content.isVisible) {
                if (popFragmentIfPossible(
                        content.childFragmentManager
                    )
                ) {
                    return
                }
            }
        }

        super.onBackPressed()
    }

    fun hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing)
                loadingDialog!!.dismiss()
        } else {
            Log.d("TAGGING", "hideLoading: " + loadingDialog)
        }
    }

    /**
     * Searches depth-first. It pops this manager's own back stack if it has entries. Otherwise it
     * walks the fragments from last to first and recurses into each visible one's child manager,
     * stopping at the first pop. For example, with no entries here and visible fragments [A, B],
     * where B's child manager has one entry, that entry is popped and A is never checked.
     */
    open fun popFragmentIfPossible(fragmentManager: FragmentManager?): Boolean {
        if (fragmentManager == null) {
            return false
        }
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            return true
        }
        val fragmentList = fragmentManager.fragments
        if (fragmentList.size > 0) {
            var i = fragmentList.size - 1
            while (i >= 0) {
                val f = fragmentList[i]
                if (f != null && f.isVisible) {
                    if (popFragmentIfPossible(f.childFragmentManager)) {
                        return true
                    }
                }
                i--
            }
        }
        return false
    }

    /**
     * Always targets android.R.id.content with the slide animations. Generated resource ids are
     * nonzero, so the animations are applied.
     */
    open fun addFragment(fragment: Fragment, isAdded: Boolean, addBackstack: Boolean) {
        commitFragment(
            supportFragmentManager, fragment, android.R.id.content, isAdded,
            addBackstack, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left_small, R.anim.slide_out_right
        )
    }


    open fun commitFragment(
        fragmentManager: FragmentManager, fragment: Fragment, containerId: Int,
        isAdded: Boolean, addBackstack: Boolean, enter: Int, exit: Int, popEnter: Int, popExit: Int
    ) {
        // runOnUiThread runs the transaction at once when already on the UI thread, and otherwise
        // posts it.
        runOnUiThread(
            ActivityFragmentTransaction(
                fragmentManager, enter, exit, popEnter, popExit, addBackstack,
                fragment, isAdded, containerId
            )
        )
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a zero layout id, a subclass gets only the framework onCreate: no content view,
        // binding, initViews, window styling or EventBus registration.
        if (getLayoutResId() == 0) {
            return
        }

        setContentView(getLayoutResId())
        // Binding has to follow setContentView because it looks up views in the inflated layout.
        // initViews runs after it, so bound fields are already set.
        ButterKnife.bind(this)
        initViews()
        val window: Window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // The light-status-bar flag draws dark icons, which stay readable on the white status bar
        // set next.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        window.statusBarColor = Color.parseColor("#FFFFFF")


        // EventBus needs at least one @Subscribe method on a registered object, and onMessageEvent
        // provides it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        messageDialog?.dismiss()
        networkReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()

    }

    var messageDialog: Dialog? = null

    /**
     * MAIN delivery lets the dialog be shown from any posting thread. Each String event replaces
     * messageDialog, so only the latest dialog is kept for onDestroy to dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(message: String) {
        messageDialog = NotificationPopupDialog(this, this, message)
        messageDialog?.show()
    }

    abstract fun getLayoutResId(): Int

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        hideLoading()
        // drop the receiver from an earlier resume so it is not leaked
        networkReceiver?.let { unregisterReceiver(it) }
        // register connection status listener
        networkReceiver = NetworkChangeReceiver()
        registerReceiver(networkReceiver, IntentFilter(CONNECTIVITY_ACTION))
        networkReceiver?.networkListener = NetworkErrorListener(this)


    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Receives only touches that no view consumed. While the keyboard is accepting input, it hides
     * the keyboard and consumes the touch.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (AppUtils.isKeyboardAccepting(this@BaseActivity)) {
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            return true
        } else return false
    }
}
