/*
 * Shows one class's notifications for the signed-in teacher, limited to today's date, in a
 * swipe-refreshable list. bindViews reads the class from the fragment arguments and the teacher
 * from preferences and stored login data, then asks NotificationViewModel for the first page.
 * initData's LiveData observers fill the shared notifications list, show errors, and send the user
 * to login after an auth failure. Pull-to-refresh and a MessageNotifyEvent from EventBus both
 * clear the list and reload page 1 with the token, appKey, teacherId and classId that bindViews
 * stored.
 */
package app.checkin.studentlist

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.data.model.common.ApiResponse
import app.data.model.response.MessageNotifyEvent
import app.data.model.response.NotificationDetail
import app.data.model.response.PagedNotifications
import app.model.ClassInfo
import app.model.TeacherIdRequest
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.MarkReadObserver
import app.teacher.viewmodel.NotificationViewModel
import app.ui.adapter.NotificationAdapter.NotificationSelectListener
import app.ui.adapter.ClassNotificationAdapter
import app.ui.base.BaseFragment
import app.ui.dialog.NotificationDetailDialog
import app.ui.helper.clearSession
import app.util.AppUtils
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.google.gson.Gson
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Calendar

/**
 * The list, the adapter and the view model callbacks all share the one notifications list, so any
 * code that reloads it must clear it and notify the adapter.
 */
class ClassNotificationFragment(var args: ClassInfo?) : BaseFragment(),
    View.OnClickListener,
    NotificationSelectListener,
    OnRefreshListener {
    var adapter: ClassNotificationAdapter? = null
    /**
     * This list is the adapter's backing data. Page results are added to it in place and never
     * swapped for a new list.
     */
    var notifications: ArrayList<NotificationDetail> = ArrayList()
    var viewModel: NotificationViewModel? = null
    var loginResponse: LoginResponse? = null
    var appKey: String = ""
    var token: String = ""
    var date: String = ""
    /**
     * This holds the totalPages value of the last response, not the index of a page.
     */
    var currentPage = 1
    var pageSize = 25
    var pageIndex = 1
    var teacherId = ""
    var classId = -1
    /**
     * When true, the next page result is appended at the end instead of inserted at the front. It
     * is reset only after a response with non-null content.
     */
    var loadingMore = false

    init {
        // The class is stored as JSON so the arguments bundle needs no Parcelable. bindViews reads
        // it back from the same "args" key.
        arguments = Bundle().apply { putString("args", Gson().toJson(args)) }
    }

    /**
     * The framework re-creates the screen through this constructor and hands back the arguments
     * saved in init, from which bindViews takes the class.
     */
    constructor() : this(null)

    override fun getLayoutId(): Int =
        R.layout.fragment_notification_of_class

    override fun initViews() {

    }

    override fun bindViews(view: View) {
        args = Gson().fromJson(requireArguments().getString("args"), ClassInfo::class.java)
        // This throws if the arguments held no class or the class has no id, so the screen cannot
        // load without one.
        classId = args?.id!!
        // The preference defaults to -1, so a missing teacher id is sent as the string "-1".
        val teacherIdValue = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        teacherId = teacherIdValue.toString()
        loginResponse =
            AppUtils.findTeacherResponse(activity!!, teacherIdValue)
        // The values pass through toString on a nullable, so a missing login response yields the
        // text "null" rather than an empty string.
        appKey = loginResponse?.appkey.toString()
        token = loginResponse?.token.toString()
        // The same day is passed as both the start and the end of the range below, so only today's
        // notifications are requested.
        date = AppUtils.formatTimestamp(Calendar.getInstance().timeInMillis, "yyyy-MM-dd")
        viewModel = ViewModelProvider(this)[NotificationViewModel::class.java]
        viewModel?.loadTripSchedule(
            token,
            appKey,
            pageSize,
            pageIndex,
            teacherId,
            classId.toString(),
            null,
            date,
            date
        )
        val tvTitle = requireView().findViewById<CustomTextView>(R.id.tvHeaderTitle)
        tvTitle.text = args?.name
        notifications = ArrayList()
        adapter = ClassNotificationAdapter(context!!, notifications, this)
        val rcvNotification = requireView().findViewById<RecyclerView>(R.id.rcvAllNotification)
        rcvNotification.layoutManager = LinearLayoutManager(
            context!!,
            LinearLayoutManager.VERTICAL,
            false
        )
        rcvNotification.adapter = adapter
        // The scroll listener gets the fragment itself, presumably so it can use pageIndex and
        // loadingMore for paging.
        rcvNotification.addOnScrollListener(LoadMoreScrollListener(this))
        requireView().findViewById<ImageView>(R.id.btnBackPickUp)
            .setOnClickListener(this)
        requireView().findViewById<CustomTextViewFonts>(R.id.tvRemoveAllNotifi)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btnRemoveAllNotifi)
            .setOnClickListener(this)

        val refresher = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNotificationClass)
        refresher.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        refresher.setOnRefreshListener(this)
        // The dialog stays up until the tripSchedule or errorMessage observer dismisses it.
        showLoadingDialog()
    }

    override fun initData() {
        viewModel?.tripSchedule?.observe(
            this
        ) { pagedNotifications: PagedNotifications ->
            dismissLoadingDialog()
            // Example: a response reporting 4 total pages sets currentPage to 4, whatever page was
            // loaded.
            currentPage = pagedNotifications.totalPages
            // When content is null, the list is left as it was and loadingMore stays set.
            pagedNotifications.content?.let { resContent ->
                if (loadingMore) {
                    notifications.addAll(resContent)
                } else {
                    // For a reload the list has just been cleared, so inserting at index 0 fills
                    // it in server order.
                    notifications.addAll(0, resContent)
                }
                adapter?.notifyDataSetChanged()
                loadingMore = false
            }
        }
        // These shared observers only cast each value to ApiResponse. A value of another type
        // throws ClassCastException.
        viewModel?.readResult?.observe(this, ObserverCallback.zeroInstance)
        viewModel?.readStatus?.observe(this, ObserverCallback.oneInstance)
        viewModel?.errorMessage?.observe(this) { message ->
            dismissLoadingDialog()
            // Concatenating with "" turns a null message into the text "null" instead of failing.
            Toast.makeText(
                context,
                "" + message,
                Toast.LENGTH_SHORT
            ).show()
        }
        // The error code itself is not used. Any auth error leads to a device registration with
        // the current token and appKey.
        viewModel?.authErrorCode?.observe(this) { errorCode ->
            val deviceId = AppUtils.getDeviceId(context!!)
            viewModel?.registerDevice(
                token,
                deviceId,
                appKey
            )
        }
        // Whenever deviceInfo emits, the session is cleared and the user is sent to LoginActivity,
        // which also closes this activity.
        viewModel?.deviceInfo?.observe(this) {
            activity?.let { clearSession(it) }
            dismissLoadingDialog()
            startActivity(Intent(activity, LoginActivity::class.java))
            activity?.finish()
        }
    }

    override fun onResume() {
        // pageIndex goes back to 1 before the framework callback, so the next load after returning
        // starts from the first page.
        pageIndex = 1
        super.onResume()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNotificationSelected(
        position: Int,
        notification: NotificationDetail
    ) {
        // A null markAsRead is not equal to false, so only notifications explicitly unread are
        // marked. The local flag is set first so the row shows as read before the request answers.
        if (notification.markAsRead == false) {
            notification.markAsRead = true
            viewModel?.markAsRead(
                token,
                notification.id.toString(),
                teacherId,
                appKey
            )
        }
        Log.d(
            "TAG_bug",
            "onViewCreated: hello bug2"
        )
        // The tag lookup keeps repeated taps from stacking several detail sheets.
        if (activity!!.supportFragmentManager
                .findFragmentByTag("BottomSheet") == null
        ) {
            val detailDialog = NotificationDetailDialog(0, notification)
            detailDialog.show(
                activity!!.supportFragmentManager,
                "BottomSheet"
            )
        }
    }

    override fun onRefresh() {
        val mSwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshNotificationClass)
        // Work is done only for a refresh the user started. The spinner is hidden right after the
        // request is sent, not when the data arrives.
        if (mSwipeRefreshLayout.isRefreshing) {
            pageIndex = 1
            notifications.clear()
            adapter?.notifyDataSetChanged()
            viewModel?.loadTripSchedule(
                token, appKey, pageSize, pageIndex, teacherId,
                classId.toString(), null, date, date
            )
            mSwipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The remove-all request sends only the teacher id and leaves the local list and its read
        // flags unchanged. The !! throws if getApiService returns null.
        if (id == R.id.btnBackPickUp) {
            popBackStack()
        } else if (id == R.id.tvRemoveAllNotifi || id == R.id.btnRemoveAllNotifi) {
            // Marks all of the teacher's notifications as seen
            viewModel?.let { model ->
                model.compositeDisposable?.add(
                    ApiClientFactory.getApiService()
                        ?.markAllTeacherNotificationsSeen(
                            token, TeacherIdRequest(teacherId),
                            appKey
                        )
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(MarkReadObserver(model))!!
                )
            }
        }
    }

    private class ObserverCallback : Observer<Any> {
        private var callbackType = -1

        private constructor(type: Int) {
            this.callbackType = type
        }

        override fun onChanged(o: Any) {
            // Type 0 handles readResult and type 1 readStatus. Any other type throws
            // NullPointerException, but only the two companion instances can be built.
            when (callbackType) {
                0 -> {
                    val res = o as ApiResponse
                }

                1 -> {
                    val res = o as ApiResponse
                }

                else -> throw NullPointerException()
            }
        }

        companion object {
            val zeroInstance = ObserverCallback(0)
            val oneInstance = ObserverCallback(1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageNotify(messageNotify: MessageNotifyEvent) {
        // The check only catches fields not yet set by bindViews. A missing login response still
        // passes, because the fields then hold "null".
        if (token != "" && appKey != "") {
            showLoadingDialog()
            notifications.clear()
            adapter?.notifyDataSetChanged()
            pageIndex = 1
            viewModel?.loadTripSchedule(
                token, appKey, pageSize, pageIndex,
                teacherId, classId.toString(), null, date, date
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The fragment receives MessageNotifyEvent only between onStart and onStop, and the events
        // arrive on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
