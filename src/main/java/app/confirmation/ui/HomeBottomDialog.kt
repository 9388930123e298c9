/*
 * Shows a notification in a bottom sheet and offers one menu action that opens
 * ConfirmPickupDialog. initViews reads the login for the stored student to get the token, app key
 * and parent id. It then takes the notification id from the constructor (type 0) or from push data
 * held in AppUtils (type 1) and calls updateNotification. View-model LiveData drives observers
 * that end the session and that call updateNotification again after a result. The public token,
 * appKey, userId and viewModel are read by AcceptClickHandler and those observers, so initViews
 * must run before they fire.
 */
package app.confirmation.ui

import android.app.Dialog
import android.content.DialogInterface
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.ViewPager
import app.adapter.ImagePagerAdapter
import app.auth.callback.NotificationViewModel
import app.model.IdNamePair
import app.prefs.Prefs
import app.ui.adapter.MenuAdapter
import app.ui.base.BaseBottomSheetFragment
import app.ui.dialog2.ConfirmPickupDialog
import app.util.AppUtils
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.layout_bottomdialog_home.*
import nhg.loyaltycard.R

/**
 * For type 1, initViews overwrites notificationId with the id found in the push data.
 */
class HomeBottomDialog(
    var notificationId: Int?,
    var type: Int?
) : BaseBottomSheetFragment(), MenuAdapter.MenuClickListener {

    private var progressDrawable: CircularProgressDrawable? = null
    /**
     * Each page change rebuilds the dot indicators so the selected page's dot is highlighted.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(position: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            updateIndicators(position)
        }
    }
    var imagePagerAdapter: ImagePagerAdapter? = null
    /**
     * Holds one bullet TextView per entry of imageUrls, rebuilt by updateIndicators.
     */
    private var indicatorViews: ArrayList<TextView>? = null
    var imageUrls: ArrayList<String>? = null

    var viewModel: NotificationViewModel? = null
    private var loginResponse: LoginResponse? = null
    private var menuAdapter: MenuAdapter? = null
    private var menuItems: ArrayList<IdNamePair>? = null
    private var acceptDialog: ConfirmPickupDialog? = null
    var loadingDialog: Dialog? = null

    /**
     * These start empty, but after initViews a missing login gives the text "null", because
     * toString on a null value returns that.
     */
    var token: String = ""
    var appKey: String = ""
    var userId: String = ""

    override fun getLayoutId(): Int =
        R.layout.layout_bottomdialog_home

    /**
     * The placeholder spinner shown while the confirmer's avatar loads.
     */
    val circularProgressDrawable: CircularProgressDrawable?
        get() = progressDrawable

    /**
     * Created on the first getCachedView call and emptied in onDestroyView, so lookups never
     * outlive the view.
     */
    private var cachedViews: HashMap<Int, View>? = null

    /**
     * The sheet's views by id, looked up once under the current view and kept until the view is
     * destroyed (the view cache of the synthetic properties above, for callers outside).
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(id: Int): T {
        val cache = cachedViews ?: HashMap<Int, View>().also { cachedViews = it }
        return (cache[id] ?: view!!.findViewById<View>(id).also { cache[id] = it }) as T
    }

    override fun initViews(view: View) {
        // The stroke width and radius are in pixels, and the spinner is started at once so it
        // animates wherever it is used as a placeholder.
        progressDrawable = CircularProgressDrawable(context!!).apply {
            strokeWidth = 5f
            centerRadius = 30f
            start()
        }
        imageUrls = ArrayList()
        indicatorViews = ArrayList()
        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        imagePagerAdapter = ImagePagerAdapter(activity as AppCompatActivity, imageUrls!!)
        // -1 is the default when no student id is stored.
        val studentId = Prefs.getPref(activity, "STUDENT_ID", -1) as Int
        loginResponse = AppUtils.findStudentResponse(activity!!, studentId)
        token = loginResponse?.token.toString()
        appKey = loginResponse?.appkey.toString()
        userId = loginResponse?.user?.parentProfile?.id.toString()
        // Type 0 uses the constructor id, but only when both credentials are non-empty. Type 1
        // first tries "notification_id" from AppUtils.notificationData. Failing that, it uses
        // pushNotificationId when lastBundle is set and the id is neither empty nor contains
        // "null". Any other type sends no update.
        when (type) {
            0 -> {
                if (token != "" && appKey != "") {
                    viewModel?.updateNotification(token, notificationId.toString(), appKey, userId)
                    Log.d("TAGGING", "setUp: $notificationId")
                }
            }
            1 -> {
                try {
                    if (AppUtils.notificationData != null) {
                        val id = AppUtils.notificationData?.get("notification_id") as String
                        notificationId = id.toInt()
                        viewModel?.updateNotification(token, notificationId.toString(), appKey, userId)
                    } else if (AppUtils.lastBundle != null) {
                        val lastid = AppUtils.pushNotificationId
                        if (lastid != null && !lastid.contains("null") && lastid != "") {
                            notificationId = lastid.toInt()
                            viewModel?.updateNotification(token, notificationId.toString(), appKey, userId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("TAGGING", "setUp: ${e.message}")
                }
            }
        }
        // Wire observers
        viewModel?.apply {
            deviceInfo?.observe(this@HomeBottomDialog, LogoutObserver<Any>(this@HomeBottomDialog))
            authErrorCode?.observe(this@HomeBottomDialog, SessionExpiredObserver<Any>(this@HomeBottomDialog))
            notifications?.observe(this@HomeBottomDialog, ConfirmStatusObserver<Any?>(this@HomeBottomDialog))
            loading?.observe(this@HomeBottomDialog, LoadingObserver<Any>(this@HomeBottomDialog))
            markReadResult?.observe(this@HomeBottomDialog, ResultObserver<Any>(this@HomeBottomDialog))
        }

        // Setup RecyclerView
        menuItems = ArrayList<IdNamePair>().apply {
            add(IdNamePair(1, "Xác nhận đã đón con"))
        }
        menuAdapter = MenuAdapter(activity!!, menuItems!!, this)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rcMenu.adapter = menuAdapter
        rcMenu.layoutManager = layoutManager
        viewpagerImage.adapter = imagePagerAdapter

        viewpagerImage.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Rebuilds every dot on each call rather than recolouring one. For example, with three URLs
     * and position 1, it adds three grey dots and turns the second one blue. position must be
     * below imageUrls.size, and initViews must have run.
     */
    fun updateIndicators(position: Int) {
        indicatorViews?.clear()
        linearCountImage.removeAllViews()
        for (i in 0 until imageUrls!!.size) {
            val textView = TextView(activity as AppCompatActivity)
            textView.text = Html.fromHtml("&#8226;")
            textView.textSize = 21f
            textView.setTextColor((activity as AppCompatActivity).resources.getColor(R.color.textColorNomal))
            indicatorViews?.add(textView)
            linearCountImage.addView(textView)
        }
        // Skips highlighting when there are no images, because indexing an empty list would throw.
        if (indicatorViews!!.size > 0) {
            indicatorViews!![position].setTextColor((activity as AppCompatActivity).resources.getColor(R.color.blue))
        }
    }

    /**
     * Does nothing when no loading dialog exists or when it is already hidden.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun releaseResources() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, getCachedView would keep returning views from the destroyed hierarchy when
        // the view is recreated.
        cachedViews?.clear()
    }

    /**
     * With a notification id, makes sure the menu is visible and opens ConfirmPickupDialog, whose
     * confirmation goes to AcceptClickHandler. Without an id, it hides the menu instead.
     */
    override fun onMenuSelected(menuItem: IdNamePair) {
        // Handle menu item selection
        if (notificationId != null) {
            if (rcMenu.visibility == View.GONE) {
                rcMenu.visibility = View.VISIBLE
            }
            acceptDialog = ConfirmPickupDialog(menuItem.itemId, activity!!).apply {
                onAttachedToWindow()
                setAcceptClickListener(AcceptClickHandler(this@HomeBottomDialog, menuItem))
            }
            acceptDialog?.show()
        } else {
            rcMenu.visibility = View.GONE
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clears the shared push data so that a later type 1 sheet does not pick up this
        // notification's id again.
        AppUtils.notificationData = null
        AppUtils.lastBundle = null
        super.onDismiss(dialog)
    }


    /**
     * Stretches the sheet container to full height. After the first layout pass, it sets the peek
     * height to the content's height so that the collapsed sheet shows all of it.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from<View>(bottomSheet!!)
            val root = rootView
            val layout = root?.findViewById<View>(R.id.root_bottom_sheet) as RelativeLayout
            layout.viewTreeObserver?.addOnGlobalLayoutListener(
                SheetLayoutListener(layout, behavior, this)
            )
        }
    }

    /**
     * Runs once: it unregisters itself first, so the requestLayout it triggers does not call it
     * again. Any exception is ignored, leaving the default peek height.
     */
    private class SheetLayoutListener(
        private val layout: RelativeLayout,
        private val behavior: BottomSheetBehavior<*>,
        private val owner: HomeBottomDialog
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            try {
                layout.viewTreeObserver
                    .removeGlobalOnLayoutListener(this)
                behavior.setPeekHeight(layout.height)
                owner.view?.requestLayout()
            } catch (e: Exception) {

            }
        }
    }
}
