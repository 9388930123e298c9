/*
 * Shows the selected student's header and today's notifications, with pull-to-refresh, a contact
 * sheet, a maps screen and a student info screen. Each onResume, and each StudentChangedEvent or
 * MessageNotifyEvent, runs loadStudentData. That method reads the stored student id, resolves the
 * token, app key and parent id, rebuilds the list adapter and starts two requests through the view
 * model. The observers registered in initData render the results. An auth error re-registers the
 * device, and any deviceInfo emission clears the session and returns to login. Views are looked up
 * through a per-view id cache that is cleared when the view is destroyed.
 */
package app.home.main

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.NotifyHomeAdapter
import app.adapter.OnItemClickListener
import app.auth.callback.StudentProfileObserver
import app.auth.callback.StudentDetailViewModel
import app.confirmation.ui.ContactBottomSheet
import app.confirmation.ui.HomeBottomDialog
import app.data.model.response.StudentChangedEvent
import app.data.model.response.NotificationDetail
import app.data.model.response.MessageNotifyEvent
import app.databinding.ViewIds
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.activity.MainParentActivity
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    /**
     * Created in bindViews. Every use is null-safe, so earlier calls do nothing.
     */
    private var viewModel: StudentDetailViewModel? = null
    /**
     * authHeader, appKey and parentId are set by loadStudentData from the stored student response.
     * Requests go out only when authHeader and appKey are non-empty.
     */
    private var authHeader: String = ""
    private var appKey: String = ""
    private var parentId: String = ""
    /**
     * Set from prefs in loadStudentData, then overwritten with the id from each profile emission.
     * onRefresh uses the latest value.
     */
    private var studentId: String = ""

    private var notifyAdapter: NotifyHomeAdapter? = null
    private var notifications: ArrayList<NotificationDetail>? = null
    private var todayDate: String = ""

    /**
     * Built lazily by findCachedView. It is cleared on view teardown so a recreated view never
     * gets references to old views.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.fragment_home
    override fun initViews() {

    }

    override fun initData() {
        // Each studentInfo emission hides the loading dialog, fills the name and the two-line
        // class/school text, and loads the avatar.
        viewModel?.studentInfo?.observe(this, Observer { student ->
            dismissLoadingDialog()
            studentId = student.id.toString()

            findCachedView<CustomTextViewFonts>(ViewIds.tvStudentName)?.let { studentNameTextView ->
                studentNameTextView.text = "${student.firstName} ${student.lastName}"
            }

            findCachedView<CustomTextViewFonts>(ViewIds.tvStudentClass)?.let { classTextView ->
                classTextView.text = "Lớp ${student.schoolClassName}\n${student.school}"
            }

            //Set Avatar
            val imageUrl = AppUtils.buildImageUrl(student.avatar.toString())

            findCachedView<CircleImageView>(ViewIds.civAvatarStudent)?.let { avatarImageView ->
                Glide.with(avatarImageView)
                    .load(imageUrl)
                    .into(avatarImageView)
            }
        })

        // Quan sát lỗi
        viewModel?.errorMessage?.observe(this, Observer { errorMessage ->
            dismissLoadingDialog()
            Toast.makeText(activity, errorMessage.toString(), Toast.LENGTH_SHORT).show()
        })

        // Replaces the adapter contents with the response content. If content is null, the
        // previous items stay. The no-data image is shown only when the adapter ends up empty. For
        // example, 3 items keep it hidden, and an empty list clears the adapter and shows it.
        viewModel?.profile?.observe(
            this
        ) { notifyObject ->
            dismissLoadingDialog()
            findCachedView<ImageView>(ViewIds.ivNodata)?.let { it.visibility = View.GONE }
            val newList = java.util.ArrayList<NotificationDetail>()

            val notification = notifyObject.content
            notification?.let {
                newList.addAll(it)
                notifyAdapter?.let {
                    it.notifications.clear()
                    val safeList = java.util.ArrayList(newList)
                    it.notifications.addAll(safeList)
                    it.notifyDataSetChanged()
                }
            }

            notifyAdapter?.let {
                val notifyList = it.notifications
                if (notifyList.size == 0)
                    findCachedView<ImageView>(ViewIds.ivNodata)?.let { it.visibility = View.VISIBLE }
            }
        }

        // On an auth error, registers this device again with the current header and app key.
        // context!! throws if the fragment is detached.
        viewModel?.authErrorCode?.observe(
            this
        ) {

            val deviceId = AppUtils.getDeviceId(context!!)
            viewModel?.registerDevice(authHeader, deviceId, appKey)

        }

        // Any deviceInfo value ends the session: clear stored session data, open LoginActivity and
        // finish the host activity.
        viewModel?.deviceInfo?.observe(this) {
            activity?.let {
                clearSession(it)
            }

            dismissLoadingDialog()
            // Chuyển về LoginActivity
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
            activity?.finish() // Kết thúc activity
        }
    }

    override fun bindViews(view: View) {
        viewModel = ViewModelProvider(this).get(StudentDetailViewModel::class.java)
        // Lets the host activity reload the logo on its own refresh. Assigning here replaces any
        // previously set listener.
        if (activity is MainParentActivity)
            (activity as MainParentActivity).refreshListener = object : MainParentActivity.RefreshListener {
                override fun onRefresh() {
                    loadAppLogo()
                }
            }
        loadAppLogo()
    }

    /**
     * Reruns in full on every resume and bus event, so the list and adapter are recreated and
     * reattached each time. The loading dialog shown at the end is dismissed by any observer or in
     * onStop.
     */
    private fun loadStudentData() {
        notifications = ArrayList()

        // Lấy STUDENT_ID
        val studentId = Prefs.getPref(activity, "STUDENT_ID", -1) as Int

        val response = AppUtils.findStudentResponse(activity!!, studentId)
        authHeader = response?.token.toString()
        appKey = response?.appkey.toString()
        parentId = response?.user?.parentProfile?.id.toString()
        // The qualifier is needed because the local studentId shadows the field.
        this@HomeFragment.studentId = studentId.toString()

        // Lấy ngày đầu tiên của tháng
        val calendar = Calendar.getInstance()

        // Đặt ngày là ngày đầu tiên của tháng
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        Log.d("CommonUtils", "getStartDayOfMonth: ${ calendar.get(Calendar.MONTH)}")
        // Định dạng kết quả thành chuỗi ngày
        val startDayOfMonth = calendar.time
        AppUtils.formatDate(startDayOfMonth, "yyyy-MM-dd")
        // Lấy ngày hiện tại
        todayDate = AppUtils.formatTimestamp(Calendar.getInstance().timeInMillis, "yyyy-MM-dd")

        //set Day of week
        findCachedView<TextView>(ViewIds.tvDayofWeekName)?.text = AppUtils.formatDateWithWeekday(todayDate)
        findCachedView<SwipeRefreshLayout>(ViewIds.refreshHome)?.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        findCachedView<SwipeRefreshLayout>(ViewIds.refreshHome)?.setOnRefreshListener(
            this
        )

        // Both !! are safe here only because notifications was just assigned and the fragment is
        // attached in onResume.
        notifyAdapter = NotifyHomeAdapter(context!!, notifications!!, this)

        // Thiết lập RecyclerView
        val layoutManager = LinearLayoutManager(activity as AppCompatActivity, LinearLayoutManager.VERTICAL, false)
        findCachedView<RecyclerView>(ViewIds.recycleListTimeSlot)?.layoutManager = layoutManager
        findCachedView<RecyclerView>(ViewIds.recycleListTimeSlot)?.adapter = notifyAdapter
        if (authHeader != "" && appKey != "") {
            viewModel?.let { studentViewModel ->
                studentViewModel.compositeDisposable?.add(
                    ApiClientFactory.getApiService()
                        ?.getStudentProfile(authHeader, this.studentId, appKey)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(StudentProfileObserver(studentViewModel))!!
                )
            }
            // onRefresh repeats this exact call with the same arguments.
            viewModel?.loadStudentDetails(authHeader, parentId, appKey, 1, 1000, this.studentId, todayDate, todayDate)
        }

        findCachedView<FloatingActionButton>(ViewIds.floatingButtonCall)?.setOnClickListener(this)
        findCachedView<CustomTextViewFonts>(ViewIds.floatingButtonMaps)?.setOnClickListener(this)
        findCachedView<ImageView>(ViewIds.btnViewInfoStudent)?.setOnClickListener(this)

        showLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        loadStudentData()
    }

    private fun loadAppLogo(){

        // The stored logo path becomes a full URL. The !! throws if the logo view is not in the
        // layout.
        Prefs.getPref(activity, "APP_LOGO", "")?.let { logo ->
            val imageUrl = AppUtils.buildImageUrl(logo.toString())

            context?.let {
                Glide.with(it)
                    .load(imageUrl)
                    .into(findCachedView<ImageView>(ViewIds.ivParentLogo)!!)
            }
        }
    }

    override fun onRefresh() {
        // Reloads only while the spinner is showing, then hides it at once rather than waiting for
        // the response.
        if (findCachedView<SwipeRefreshLayout>(ViewIds.refreshHome)?.isRefreshing == true) {
            viewModel?.loadStudentDetails(
                authHeader,
                parentId,
                appKey,
                1,
                1000,
                studentId,
                todayDate,
                todayDate
            )
            findCachedView<SwipeRefreshLayout>(ViewIds.refreshHome)?.isRefreshing = false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.floatingButtonCall -> {
                // The "bottomSheet" tag is shared with onItemClick, so an open contact or
                // notification sheet blocks opening another.
                val bottomSheetDialogFragment = activity?.supportFragmentManager?.findFragmentByTag("bottomSheet")
                if (bottomSheetDialogFragment == null)
                    ContactBottomSheet().show(activity!!.supportFragmentManager, "bottomSheet")
            }

            R.id.btnViewInfoStudent -> {
                addFragment(StudentInfoFragment(), true)
            }

            R.id.floatingButtonMaps -> startActivity(Intent(activity, com.alnomex.vn.parent.activity.MapsActivity::class.java))


        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroyView and onDestroyHook both drop cached views so none outlive the layout.
        viewCache?.clear()
    }

    override fun onDestroyHook() {
        viewCache?.clear()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so bus events reload data only while
        // the fragment is started. The subscribers run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        dismissLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: StudentChangedEvent) {
        loadStudentData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageNotify(message: MessageNotifyEvent) {
        loadStudentData()
    }

    override fun onItemClick(position: Int) {
        // Looks up the item by position in the notifications field, then opens HomeBottomDialog
        // for its id unless a sheet is already shown.
        val item = notifications?.get(position)
        item?.id?.let { notifyId ->
            val bottomSheetDialogFragment = activity!!.supportFragmentManager.findFragmentByTag("bottomSheet")
            if (bottomSheetDialogFragment == null)
                HomeBottomDialog(notifyId, 0).show(activity!!.supportFragmentManager, "bottomSheet")
        }
    }

    /**
     * Returns the cached view for an id, or finds and caches it. Missing views are not cached and
     * are searched again on the next call. It returns null while the fragment has no view. Because
     * T is reified, asking for a cached id with the wrong type throws ClassCastException.
     */
    private inline fun <reified T : View> findCachedView(id: Int): T? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        val cached = cache[id]
        if (cached != null) return cached as T
        val found = view?.findViewById<T>(id) ?: return null
        cache[id] = found
        return found
    }
}
