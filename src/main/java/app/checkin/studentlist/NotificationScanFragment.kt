/*
 * Pages a teacher's notifications into a list backed by one ArrayList that is shared with
 * NotificationAdapter, and keeps a date header in step with scrolling. bindViews reads credentials
 * from Prefs and the cached login, wires both lists and sends the first page request. initData
 * then observes the view model's LiveData: it appends each page, and after a mark-read or
 * mark-all-read result it reloads from page 1. Tapping an unread row or the seen-all button sends
 * an Rx request that is held in the view model's compositeDisposable. An auth error code starts
 * device registration, and the result of that call clears the session and opens LoginActivity.
 */
package app.checkin.studentlist

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.NamedRef
import app.model.TeacherIdRequest
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.MarkReadAllNoticeObserver
import app.teacher.viewmodel.MarkReadNoticeObserver
import app.teacher.viewmodel.TeacherNotificationViewModel
import app.data.model.response.NameLogo
import app.data.model.response.NotificationDetail
import app.data.model.response.MessageNotifyEvent
import app.data.model.response.PagedNotifications
import app.ui.adapter.MenuNotificationAdapter
import app.ui.adapter.NotificationAdapter
import app.ui.base.BaseFragment
import app.ui.dialog.NotificationDetailDialog
import app.ui.helper.clearSession
import app.util.AppUtils
import app.data.model.common.ApiResponse
import app.common.model.LogoutResponse
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.customview.WrapContentLinearLayoutManager
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_notification_scan.*
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Shows the teacher's notifications 25 per page, appending later pages as the list is scrolled to
 * the end. It reloads from page 1 on pull-to-refresh and on a MessageNotifyEvent.
 */
class NotificationScanFragment : BaseFragment(), NotificationAdapter.NotificationSelectListener,
    MenuNotificationAdapter.MenuNotificationSelectListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var menuLayoutManager: WrapContentLinearLayoutManager
    private var notifyLayoutManager: LinearLayoutManager? = null
    private var notificationAdapter: NotificationAdapter? = null
    private lateinit var menuAdapter: MenuNotificationAdapter
    private lateinit var menuItems: ArrayList<NamedRef>
    /**
     * The adapter renders this same instance, so every addAll or clear on it must be followed by
     * notifyDataSetChanged for the list to match.
     */
    private var notifications: ArrayList<NotificationDetail>? = null
    private var viewModel: TeacherNotificationViewModel? = null
    private var loginResponse: LoginResponse? = null
    /**
     * teacherId, appKey and header are filled once in bindViews and reused for every request;
     * onMessageNotify checks header and appKey to tell whether that has happened.
     */
    private var teacherId: String = ""
    private var appKey: String = ""
    private var header: String = ""
    /**
     * Adapter position read in onScrolled to pick the date shown in tvTodayScan; it stays -1 until
     * the first scroll.
     */
    private var lastPosition: Int = -1
    /**
     * Starts at 1, so no second page is requested until the first response replaces it with the
     * server's page count.
     */
    private var totalPages = 1
    /**
     * 1-based page index sent with each fetch; every response overwrites it with the page the
     * server actually returned.
     */
    private var currentPage = 1
    private val pageSize = 25

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification_scan
    }

    override fun initViews() {
    }

    override fun bindViews(view: View) {
        viewModel = ViewModelProvider(this).get(TeacherNotificationViewModel::class.java)
        notifications = ArrayList()
        // The adapter keeps a reference to notifications, so later changes to that list change
        // what it shows.
        notificationAdapter = NotificationAdapter(requireContext(), notifications!!, this)
        notifyLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcNotifyScan.layoutManager = notifyLayoutManager
        rcNotifyScan.adapter = notificationAdapter

        // -1 is used when no teacher id is saved, and it is then sent as the teacherId string.
        val teacherIdValue = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        loginResponse = AppUtils.findTeacherResponse(activity!!, teacherIdValue)
        teacherId = teacherIdValue.toString()
        appKey = loginResponse?.appkey.toString()
        header = loginResponse?.token.toString()
        // Requests the first page. The result arrives through the notificationPage observer, which
        // also dismisses the loading dialog shown below.
        viewModel?.fetchNotificationPage(header, appKey, pageSize, currentPage, teacherId, null, null, null, null)
        menuItems = ArrayList()
        menuItems.apply {
            add(NamedRef("1", "Tất cả"))
            add(NamedRef("2", "Lớp phụ trách"))
            add(NamedRef("3", "Lịch trình"))
            add(NamedRef("4", "Khác"))
        }
        menuAdapter = MenuNotificationAdapter(requireContext(), menuItems, this)
        menuLayoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcMenuNotify.layoutManager = menuLayoutManager
        rcMenuNotify.adapter = menuAdapter

        refreshNotification.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        refreshNotification.setOnRefreshListener(this)

        showLoadingDialog()
        btnSeenAll.setOnClickListener(this)
        btnSettingNotice.setOnClickListener(this)
        rcNotifyScan.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs once the list cannot scroll further down and has come to rest. For example,
                // with currentPage 1 and totalPages 3 this asks for page 2; on the last page
                // nothing is sent.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentPage < totalPages) {
                        currentPage++
                        viewModel?.fetchNotificationPage(header, appKey, pageSize, currentPage, teacherId, null, null, null, null)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down reads the first visible row and scrolling up reads the last
                // visible one; only positions above 0 change the header text.
                if (dy > 0) {
                    lastPosition = notifyLayoutManager?.findFirstVisibleItemPosition()!!
                    if (lastPosition > 0) {
                        val lastPositionModel = notificationAdapter?.notifications?.get(lastPosition)
                        if (!lastPositionModel?.date.equals(tvTodayScan.text.toString())) {
                            tvTodayScan.text = AppUtils.formatDateWithWeekday(lastPositionModel?.date.toString())
                        }
                    }
                } else {
                    lastPosition = notifyLayoutManager?.findLastVisibleItemPosition()!!
                    if (lastPosition > 0) {
                        val lastPositionModel = notificationAdapter?.notifications?.get(lastPosition)
                        if (!lastPositionModel?.date.equals(tvTodayScan.text.toString())) {
                            tvTodayScan.text = AppUtils.formatDateWithWeekday(lastPositionModel?.date.toString())
                        }
                    }
                }
            }
        })
    }

    override fun initData() {
        viewModel?.notificationPage?.observe(
            this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    val notificationsResponse = t as PagedNotifications
                    dismissLoadingDialog()
                    totalPages = notificationsResponse.totalPages
                    // currentPage follows the server, so the next scroll asks for the page after
                    // the one that was actually returned.
                    currentPage = notificationsResponse.currentPage!!
                    tvCountNotify.text = "${notificationsResponse.notSeenRecords} ${getString(R.string.notify)} "
                    // Rows are appended rather than replaced. onRefresh and onMessageNotify clear
                    // the list first, so page 1 is not shown twice.
                    notificationsResponse.content?.let {
                        notifications?.addAll(it)
                        notificationAdapter?.notifyDataSetChanged()
                    }
                    // The empty-state background shows only when the list holds no rows.
                    if (notifications != null) {
                        if (notifications!!.size > 0) {
                            ivBgNotication.visibility = View.GONE
                        } else {
                            ivBgNotication.visibility = View.VISIBLE
                        }
                    } else {
                        ivBgNotication.visibility = View.VISIBLE
                    }
                }
            })
        viewModel?.markAllReadResult?.observe(this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    val response = t as ApiResponse?
                    dismissLoadingDialog()
                    // After a register or update call, the list is reloaded from page 1 as on
                    // pull-to-refresh, which clears the rows held.
                    onRefresh()
                }
            })

        viewModel?.markReadResult?.observe(this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    val response = t as ApiResponse?
                    dismissLoadingDialog()
                    // Reloads from page 1 after a single notice is marked read, the same as after
                    // seen-all.
                    onRefresh()
                }
            })
        viewModel?.errorMessage?.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                val message = t as String?
                dismissLoadingDialog()
                Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel?.authErrorCode?.observe(
            this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    // An auth error code starts device registration with the current token. The
                    // result arrives in the deviceInfo observer below.
                    val deviceId: String = AppUtils.getDeviceId(context!!)
                    viewModel?.registerDevice(header, deviceId, appKey)

                }
            })
        viewModel?.deviceInfo?.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                val response = t as LogoutResponse?
                activity?.clearSession()
                dismissLoadingDialog()
                val intent = Intent(
                    activity,
                    LoginActivity::class.java
                )
                startActivity(intent)
                activity?.finish()
            }
        })
        viewModel?.logo?.observe(this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    val logo = t as NameLogo
                    logo.logo?.let {
                        // Only a non-empty logo path is turned into a full URL and saved under
                        // APP_LOGO.
                        if (it != "") {
                            val appLogo = AppUtils.buildImageUrl(it)
                            Prefs.putPref(activity, "APP_LOGO", appLogo)
                        }
                    }
                }
            })

    }

    override fun onMenuNotificationSelected(menuNotificationScanArr: NamedRef) {
    }

    override fun onNotificationSelected(position: Int, notification: NotificationDetail) {
        // A null markAsRead does not equal false, so such rows send no request. The flag is set on
        // the row at once, so a second tap before the reload does not send the request again.
        if (notification.markAsRead == false) {
            notification.markAsRead = true
            viewModel?.let { vm ->
                val notificationId = notification.id.toString()
                // The request is held by the view model's compositeDisposable rather than by this
                // fragment.
                vm.compositeDisposable?.add(
                    ApiClientFactory.getApiService()
                        ?.markTeacherNotificationSeen(header, notificationId, TeacherIdRequest(teacherId), appKey)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(MarkReadNoticeObserver(vm))!!
                )
            }
            showLoadingDialog()
        }
        Log.d("TAG_bug", "onViewCreated: hello bug3")
        // The tag check stops quick repeated taps from stacking a second detail sheet while one is
        // already showing.
        if (activity!!.supportFragmentManager.findFragmentByTag("BottomSheet") == null) {
            val notificationDetailDialog = NotificationDetailDialog(0, notification)
            notificationDetailDialog.show(activity!!.supportFragmentManager, "BottomSheet")
        }

    }

    override fun onRefresh() {
        // Only the swipe spinner is stopped here. The list is emptied at once and refilled when
        // page 1 arrives, and no loading dialog is shown.
        refreshNotification.isRefreshing = false
        currentPage = 1
        notifications?.clear()
        notificationAdapter?.notifyDataSetChanged()
        viewModel?.fetchNotificationPage(header, appKey, pageSize, currentPage, teacherId, null, null, null, null)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSeenAll -> {
                showLoadingDialog()
                // The loading dialog shown above is dismissed by whichever observer receives the
                // outcome, either markAllReadResult or errorMessage.
                viewModel?.let { vm ->
                    vm.compositeDisposable?.add(
                        ApiClientFactory.getApiService()
                            ?.markAllTeacherNotificationsSeen(header, TeacherIdRequest(teacherId), appKey)
                            ?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribeWith(MarkReadAllNoticeObserver(vm))!!
                    )
                }
            }
            R.id.btnSettingNotice -> {
                val addNoteFragment = SettingNotificationFragment();
                addFragment(addNoteFragment, true);
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop. A notify event posted while the fragment is
        // stopped is not received and does not trigger a reload.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN delivery lets the handler touch views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageNotify(event: MessageNotifyEvent?) {
        // Skips the reload until bindViews has assigned the credentials. Unlike onRefresh, this
        // path shows the loading dialog, because the event comes from outside the screen.
        if (header != "" && appKey != "") {
            showLoadingDialog()
            notifications?.clear()
            notificationAdapter?.notifyDataSetChanged()
            currentPage = 1
            viewModel?.fetchNotificationPage(header, appKey, pageSize, currentPage, teacherId, null, null, null, null)
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        // The rows go with the view, so the fetch of a new view starts from page 1 rather than the
        // last page scrolled to.
        currentPage = 1
        super.onDestroyView()
    }

}
