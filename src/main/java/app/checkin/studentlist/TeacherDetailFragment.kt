/*
 * Shows one class's attendance counts and notification list for the signed-in teacher, for the day
 * the view was bound. bindViews restores the class from the arguments JSON and starts a
 * once-per-second clock task. It also fills the profile and logo, reads the teacher's credentials,
 * and asks for the attendance page and the notification page. initData observes the view model's
 * LiveData to fill the counters and the list, and handles errors, re-registration and logout. It
 * reads viewModel, so it observes nothing unless bindViews has set it first. token, appKey,
 * teacherId, classId and date are set once in bindViews and reused by refresh, event-bus reloads,
 * mark-as-read and the student-list navigation.
 */
package app.checkin.studentlist

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.callback.MainViewModel
import app.data.model.response.MessageNotifyEvent
import app.data.model.response.NameLogo
import app.data.model.response.NotificationDetail
import app.data.model.response.PagedNotifications
import app.model.ClassAttendancePage
import app.model.ClassInfo
import app.model.TeacherInfo
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.NotificationListObserver
import app.teacher.viewmodel.NotificationViewModel
import app.text.TextHelper
import app.ui.adapter.NotificationAdapter
import app.ui.adapter.ClassNotificationAdapter
import app.ui.base.BaseFragment
import app.ui.dialog.NotificationDetailDialog
import app.ui.helper.clearSession
import app.ui.recycler.ScrollListener
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_teacher_detail.*
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hiển thị chi tiết lớp thầy giáo và danh sách thông báo
 */
class TeacherDetailFragment(teachersClass: ClassInfo) : 
    BaseFragment(), 
    View.OnClickListener, 
    NotificationAdapter.NotificationSelectListener, 
    SwipeRefreshLayout.OnRefreshListener {
    
    // LoginResponse for stored teacher/user information
    var loginResponse: LoginResponse? = null
    /**
     * Adapter over the list created in bindViews; the tripSchedule observer swaps its contents in
     * place.
     */
    var adapter: ClassNotificationAdapter? = null
    var viewModel: NotificationViewModel? = null
    /**
     * Latest attendance page from the notifications LiveData; onClick passes it to
     * StudentListFragment and does nothing while it is still null.
     */
    var teacherDetail: ClassAttendancePage? = null
    var notifications: ArrayList<NotificationDetail>? = null
    /**
     * The timer and its clock task are both cancelled at the start of bindViews, so binding again
     * leaves only one clock running.
     */
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    /**
     * Starts as the constructor argument, but bindViews replaces it with the copy parsed back from
     * the arguments.
     */
    var teacherClass: ClassInfo? = teachersClass

    init {
        // Stores the class as JSON so a re-created instance, built through the no-argument
        // constructor with an empty ClassInfo, still gets the real class in bindViews.
        arguments = Bundle().apply { putString("teacherClass", Gson().toJson(teachersClass)) }
    }

    /**
     * The framework re-creates the screen through this constructor and hands back the arguments
     * saved in init, from which bindViews takes the class.
     */
    constructor() : this(ClassInfo())

    /**
     * Stays -1 until bindViews copies the class id.
     */
    var classId = -1
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    val handler = Handler()
    /**
     * Day of binding as "yyyy-MM-dd", used as both the start and end date of every schedule load
     * and passed to the student lists.
     */
    var date = ""
    var teacherId = ""
    var appKey = ""
    var token = ""
    
    // Override methods from BaseFragment
    override fun getLayoutId(): Int = R.layout.fragment_teacher_detail
    
    override fun initViews() {
        // Views are initialized in bindViews
    }
    
    /**
     * Setup views and initialize data
     */
    override fun bindViews(view: View) {
        // requireArguments throws if arguments are missing; init always sets them.
        teacherClass = Gson().fromJson(requireArguments().getString("teacherClass"), ClassInfo::class.java)
        // Cancel any existing timer
        timer?.cancel()
        timer?.purge()
        timer = null
        
        timerTask?.cancel()
        timerTask = null

        // Create new timer for clock
        if (timer == null) {
            timer = Timer()
            val clockTask = TeacherDetailClockTask(this@TeacherDetailFragment)
            timerTask = clockTask
            // Delay 0 and period 1000 ms: the task runs at once, then every second on the timer's
            // own background thread, not the main thread.
            timer?.schedule(clockTask, 0, 1000)
        }
        
        // Setup teacher profile
        val activity = this.activity
        // Profile source: the cached singleton if set, otherwise the "TEACHER_RESPONSE" pref
        // parsed and cached. An empty pref gives a blank TeacherInfo that is not cached, so the
        // next bind reads the pref again.
        val instance = if (TeacherInfo.instance == null) {
            val teacher = Prefs.getPref(activity, "TEACHER_RESPONSE", "") as String
            if (TextUtils.isEmpty(teacher)) {
                TeacherInfo()
            } else {
                TeacherInfo.instance = TextHelper.parseAs(teacher, TeacherInfo::class.java) ?: TeacherInfo()
                TeacherInfo.instance
            }
        } else {
            TeacherInfo.instance
        }
        
        // A null name part prints as the text "null" through the string template.
        txtNameUser.text = "${instance?.firstName} ${instance?.lastName}"
        val avatarUrl = AppUtils.buildImageUrl(instance?.avatar.toString())
        Glide.with(this).load(avatarUrl).into(ivAvatarHomePage)
        
        // Setup school logo
        val pref = Prefs.getPref(this.activity, "APP_LOGO", "") as String
        // Logo URL from the stored pref; initData's logo observer later overwrites this pref and
        // the image.
        val logoUrl = AppUtils.buildImageUrl(pref)
        Glide.with(this).load(logoUrl).into(ivSchoolLogo)

        // Setup UI elements
        setupClickListeners()
        
        // Setup notifications list
        this.notifications = ArrayList()
        // context!! throws if the fragment is not attached when binding.
        this.adapter = ClassNotificationAdapter(context!!, notifications!!, this)
        
        context ?: throw NullPointerException()
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        
        // Setup recycler view
        rcv_teacher_detail.addOnScrollListener(
            ScrollListener(null, linearLayoutManager)
        )
        rcv_teacher_detail.layoutManager = linearLayoutManager
        rcv_teacher_detail.adapter = adapter
        
        // Set class name
        tvListStudent.text = "${context?.getText(R.string.class_str)} ${teacherClass?.name}"

        // Setup view model and load data
        ViewModelProvider(this).get(NotificationViewModel::class.java).let { viewModel ->
            this.viewModel = viewModel
            
            // Load teacher information
            val teacherId = Prefs.getPref(context, "TEACHER_ID", -1) as Int
            // Looks up the stored login for the "TEACHER_ID" pref, which defaults to -1 when
            // absent.
            this.loginResponse = AppUtils.findTeacherResponse(activity!!, teacherId)
            
            // Get authentication data
            this.teacherId = teacherId.toString()
            // If loginResponse or its field is null, toString yields the text "null", not "", so
            // onMessageNotify's empty check does not catch it.
            this.appKey = loginResponse?.appkey.toString()
            this.token = loginResponse?.token.toString()
            // Throws if the restored class has no id.
            this.classId = teacherClass?.id!!
            
            // Get current date
            val date = Calendar.getInstance().timeInMillis
            this.date = AppUtils.formatTimestamp(date, "yyyy-MM-dd")
            
            // Load data
            viewModel.disposables?.add(
                ApiClientFactory.getApiService()
                    ?.getStudentTimekeeping(token, this.teacherId, appKey, 999, 1, this.date, classId, 0)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(NotificationListObserver(viewModel))!!
            )
            
            // Notification page load for the same credentials, class and single-day range;
            // initData's tripSchedule observer casts its result to PagedNotifications.
            viewModel.loadTripSchedule(
                token, appKey, 999, 1, this.teacherId, 
                classId.toString(), null, this.date, this.date
            )
        }
        
        // Setup swipe refresh
        refreshNotificationTeacherDetail.setColorSchemeResources(
            android.R.color.holo_blue_bright, 
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light, 
            android.R.color.holo_red_light
        )
        // Pull-to-refresh calls onRefresh on this fragment.
        refreshNotificationTeacherDetail.setOnRefreshListener(this)

        setupClickListeners()
        // Dismissed by the tripSchedule, readResult or error observers, whichever fires first.
        showLoading()
    }
    
    /**
     * Observe data changes from ViewModel
     */
    override fun initData() {
        // Observe class attendance statistics using LiveData
        (viewModel?.getNotifications() as? LiveData<Any?>)?.observe(this, object : Observer<Any?> {
            override fun onChanged(data: Any?) {
                // Any other payload type makes this cast throw.
                val classAttendance = data as ClassAttendancePage
                
                teacherDetail = classAttendance
                
                // Each counter shows 0 when statistic or its field is null. The mapping is
                // totalStaff to tvTotal, absent to tvPermission, attend to tvNeedPickUP and
                // totalStudentCheckout to tvPickedUp.
                tvTotal.text = "${classAttendance.statistic?.totalStaff ?: 0}"
                tvPermission.text = "${classAttendance.statistic?.absent ?: 0}"
                tvNeedPickUP.text = "${classAttendance.statistic?.attend ?: 0}"
                tvPickedUp.text = "${classAttendance.statistic?.totalStudentCheckout ?: 0}"
            }
        })
        
        // Observe notifications data using LiveData
        (viewModel?.getTripSchedule() as? LiveData<Any?>)?.observe(this, Observer<Any?> { response ->
            val pagedNotifications = response as PagedNotifications

            // Loading ends even when the page comes back empty.
            hideLoading()
            // Only non-empty content replaces the list. A reply with null or zero items leaves the
            // previous items on screen; for example, a refresh returning 0 items keeps the old 5.
            pagedNotifications.content?.let { content ->
                if (content.isNotEmpty()) {
                    adapter?.notifications?.clear()
                    adapter?.let { adapt ->
                        adapt.notifications.clear()
                        adapt.notifications.addAll(ArrayList(content))
                        adapt.notifyDataSetChanged()
                    }
                }
            }
        })
        
        // Observe read result using LiveData
        (viewModel?.getReadResult() as? LiveData<Any?>)?.observe(this, Observer<Any?> {
            // Fires after markAsRead; the item's flag was already set locally, so redrawing shows
            // it as read.
            hideLoading()

            adapter?.notifyDataSetChanged()
        })
        
        // Observe error messages using LiveData
        viewModel?.getErrorMessage()?.observe(this, Observer<Any?> { message ->
            val errorMsg = message as String?

            hideLoading()
            // A null message is shown as the text "null".
            Toast.makeText(context, "$errorMsg", Toast.LENGTH_SHORT).show()
        })
        
        // Observe authentication errors and register the device again
        viewModel?.authErrorCode?.observe(this, Observer<Any?> {
            // Any auth error code triggers device registration with the credentials read in
            // bindViews; context!! throws if detached.
            val deviceId = AppUtils.getDeviceId(context!!)
            viewModel?.registerDevice(this.token, deviceId, this.appKey)
        })
        
        // Observe logout using LiveData
        viewModel?.getDeviceInfo()?.observe(this, Observer<Any?> {
            // A device-info result is handled as logout: the session is cleared, the login screen
            // is opened and the activity is finished.
            activity?.clearSession()
            hideLoading()

            startActivity(Intent(activity, LoginActivity::class.java))
            activity?.finish()
        })
        
        // Observe logo using LiveData
        viewModel?.getLogo()?.observe(this, Observer<Any?> { logo ->
            (logo as NameLogo).logo?.takeIf { it != "" }?.let { logoUrl ->
                val imageUrl = AppUtils.buildImageUrl(logoUrl)
                Prefs.putPref(this.activity, "APP_LOGO", imageUrl)
                Glide.with(ivSchoolLogo).load(imageUrl).into(ivSchoolLogo)
            }
        })
    }
    
    /**
     * Setup click listeners
     */
    fun setupClickListeners() {
        // Every view here routes to onClick; each statistic has both a number view and a label
        // view that open the same student list.
        icViewAllNotifi.setOnClickListener(this)
        btnViewAllNotifi.setOnClickListener(this)
        btnDetailStudent.setOnClickListener(this)
        tvTotal.setOnClickListener(this)
        tvPermission.setOnClickListener(this)
        tvNeedPickUP.setOnClickListener(this)
        btnBack.setOnClickListener(this)
        tvTongSo.setOnClickListener(this)
        tvAcceptPermission.setOnClickListener(this)
        tvNeedPickUP.setOnClickListener(this)
        tvPickedUp.setOnClickListener(this)
        ctvPickedUp.setOnClickListener(this)
    }
    
    // Interface implementation for notification selection
    override fun onNotificationSelected(position: Int, notification: NotificationDetail) {
        // Mark as read
        if (notification.markAsRead == false) {
            // Flag set locally before the request, so a second tap does not send it again; only an
            // explicit false triggers it.
            notification.markAsRead = true
            viewModel?.markAsRead(token, notification.id.toString(), teacherId, appKey)
        }
        
        Log.d("TAG_bug", "onViewCreated: hello bug4")
        // The "BottomSheet" tag check stops rapid taps from stacking a second detail dialog.
        if (activity!!.supportFragmentManager.findFragmentByTag("BottomSheet") == null) {
            val notificationDetailDialog = NotificationDetailDialog(0, notification)
            notificationDetailDialog.show(activity!!.supportFragmentManager, "BottomSheet")
        }
    }
    
    // Interface implementation for refresh
    override fun onRefresh() {
        // Refresh data when user pulls to refresh
        if (refreshNotificationTeacherDetail.isRefreshing) {
            // Reloads only when the layout reports refreshing, and the spinner is stopped right
            // away rather than when data arrives.
            viewModel?.loadTripSchedule(
                token, appKey, 999, 1, teacherId, 
                classId.toString(), null, date, date
            )
            refreshNotificationTeacherDetail.setRefreshing(false)
        }
    }
    
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // The clock stops with the view; bindViews starts a new one.
        timer?.cancel()
        super.onDestroyView()
    }
    
    override fun onClick(v: View?) {
        // Opens the full notification list for this class on top of this screen, with a back-stack
        // entry.
        if (v?.id == nhg.loyaltycard.R.id.icViewAllNotifi || v?.id == nhg.loyaltycard.R.id.btnViewAllNotifi) {
            addFragment(ClassNotificationFragment(teacherClass!!), true)
        } else if (v?.id == nhg.loyaltycard.R.id.btnBack) {
            goBack()
        } else if (v?.id == nhg.loyaltycard.R.id.tvTotal || v?.id == nhg.loyaltycard.R.id.tvTongSo) {
            // Each statistics branch opens StudentListFragment with the same page, class, teacher
            // and date, and differs only in the type string.
            teacherDetail?.let {
                val fragment = StudentListFragment(it, classId, "TYPE_ALL", teacherId, date)
                replaceFragment(fragment, false, true)
            }
        } else if (v?.id == nhg.loyaltycard.R.id.tvPermission || v?.id == nhg.loyaltycard.R.id.tvAcceptPermission) {
            teacherDetail?.let {
                val fragment = StudentListFragment(it, classId, "TYPE_NOT_CHECKED", teacherId, date)
                replaceFragment(fragment, false, true)
            }
        } else if (v?.id == nhg.loyaltycard.R.id.tvNeedPickUP || v?.id == nhg.loyaltycard.R.id.tvNeedPickUp) {
            teacherDetail?.let {
                val fragment = StudentListFragment(it, classId, "TYPE_CHECKED", teacherId, date)
                replaceFragment(fragment, false, true)
            }
        } else if (v?.id == nhg.loyaltycard.R.id.ctvPickedUp || v?.id == nhg.loyaltycard.R.id.tvPickedUp) {
            teacherDetail?.let {
                val fragment = StudentListFragment(it, classId, "TYPE_PICKED", teacherId, date)
                replaceFragment(fragment, false, true)
            }
        }
    }
    
    // Event bus subscription for message notifications
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageNotify(messageEvent: MessageNotifyEvent) {
        // Event-bus reload on the main thread; it is skipped until bindViews has filled token and
        // appKey.
        if (token != "" && appKey != "") {
            viewModel?.loadTripSchedule(
                token, appKey, 999, 1, teacherId, 
                classId.toString(), null, date, date
            )
        }
    }
    
    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits events to the started state and
        // keeps the registration single, since EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this)
    }
    
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Thin wrappers over BaseFragment's dialog and back-stack helpers.
     */
    private fun showLoading() = showLoadingDialog()

    private fun hideLoading() = dismissLoadingDialog()

    private fun goBack() = popBackStack()

    /**
     * Replaces the content with the fragment (not added over it), with the back stack and the
     * slide animations of BaseActivity.addFragment.
     */
    private fun replaceFragment(fragment: Fragment, isAdded: Boolean, addBackstack: Boolean) =
        showFragment(fragment, isAdded, addBackstack)
}

// The view model's LiveData under the getter names this screen reads them by.
private fun NotificationViewModel.getNotifications() = notifications
private fun NotificationViewModel.getTripSchedule() = tripSchedule
private fun NotificationViewModel.getReadResult() = readResult
/**
 * initData calls these on a NotificationViewModel, so that class must be a MainViewModel for those
 * calls to compile.
 */
private fun MainViewModel.getErrorMessage() = errorMessage
private fun MainViewModel.getDeviceInfo() = deviceInfo
private fun MainViewModel.getLogo() = logo
