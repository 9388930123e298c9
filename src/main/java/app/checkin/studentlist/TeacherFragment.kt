/*
 * Shows a teacher's home screen: a ticking clock, name, avatar, school logo and a pull-to-refresh
 * class list. bindViews starts the clock, wires the list, creates HomeViewModel and reads the
 * stored teacher id and login to get token and app key. It then requests the class list and
 * profile and shows a loading dialog. Observers from initData fill the views, close the dialog,
 * and turn an auth error into device registration and a return to login.
 */
package app.checkin.studentlist

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.ViewIds
import app.data.model.response.NameLogo
import app.model.ClassInfo
import app.model.PagedResponse
import app.model.TeacherInfo
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.HomeObserver
import app.teacher.viewmodel.HomeViewModel
import app.text.TextHelper
import app.ui.adapter.ClassListAdapter
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import java.util.Timer
import java.util.TimerTask

class TeacherFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher
    }

    /**
     * Created anew in each bindViews; the homeData observer replaces its classes with each
     * non-empty result.
     */
    var adapter: ClassListAdapter? = null
    var viewModel: HomeViewModel? = null

    override fun initViews() {
    }

    var timer: Timer? = null
    var timerTask: TimerTask? = null

    /**
     * Each observer attaches through viewModel?, so one is registered only if bindViews has
     * already assigned viewModel.
     */
    override fun initData() {
        viewModel?.detailData?.observe(this, Observer<TeacherInfo?> { data: TeacherInfo? ->
            data!!.saveToCache(activity)
            // Redraws name, avatar and logo; the !! above throws if a null profile is posted.
            updateUserInfo()
            dismissLoadingDialog()
        })
        viewModel?.homeData?.observe(this, Observer<PagedResponse<ClassInfo>?> { data: PagedResponse<ClassInfo>? ->
            dismissLoadingDialog()
            // A total of zero or less only reveals the empty marker and the adapter keeps its old
            // rows; otherwise rows are replaced and the list redrawn.
            if (0 >= data!!.totalRecords!!) {
                requireView().findViewById<View>(ViewIds.ic_nodata).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(ViewIds.ic_nodata).visibility = View.GONE
                adapter?.classes?.clear()
                adapter?.let { classListAdapter ->
                    classListAdapter.classes?.addAll(data.content as List<ClassInfo>)
                    classListAdapter.notifyDataSetChanged()
                }
            }
        })
        viewModel?.errorMessage?.observe(this, Observer<String?> { error: String? ->
            dismissLoadingDialog()
            // The empty-string prefix makes a null error show as the text null.
            Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show()
        })
        viewModel?.authErrorCode?.observe(this, Observer<Int?> { code: Int? ->
            val id = AppUtils.getDeviceId(requireContext())
            viewModel?.registerDevice(token, id, appKey)
        })
        viewModel?.deviceInfo?.observe(this) { deviceInfo ->
            activity?.clearSession()
            dismissLoadingDialog()
            startActivity(Intent(activity, LoginActivity::class.java))
            activity?.finish()
        }
        viewModel?.logo?.observe(
            this,
            Observer<NameLogo?> { nameLogo: NameLogo? ->
                val logoPath = nameLogo!!.logo
                // Only a non-empty path is stored under APP_LOGO, which updateUserInfo reads back,
                // and loaded into the logo view.
                if (logoPath != null && logoPath != "") {
                    val fullLogoUrl = AppUtils.buildImageUrl(logoPath)
                    Prefs.putPref(activity, "APP_LOGO", fullLogoUrl)
                    Glide.with(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
                        .load(fullLogoUrl)
                        .into(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
                }
            })
    }

    /**
     * Bound to the looper of the thread that builds the fragment; ClockTimerTask posts through it
     * to leave the Timer thread.
     */
    val handler = Handler()

    override fun bindViews(view: View) {
        // An earlier timer and task are cancelled and cleared first, so a rebound view never runs
        // two clocks.
        timer?.run { cancel(); purge() }
        timer = null
        timerTask?.cancel()
        timerTask = null
        if (timer == null) {
            timer = Timer()
            val clockTask = ClockTimerTask(this)
            timerTask = clockTask
            // Ticks at once, then every second, on the Timer's own background thread.
            timer?.schedule(clockTask,  /* initial Delay in milli seconds */0,  /* Interval in milli seconds */1000)
        }
        updateUserInfo()
        adapter = ClassListAdapter()


        adapter!!.listener = TeacherClassClickListener(this)
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rcv_teacher_manager)
            .setLayoutManager(layoutManager)
        requireView().findViewById<RecyclerView>(ViewIds.rcv_teacher_manager).setAdapter(adapter)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshTeacher).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshTeacher)
            .setOnRefreshListener(this)
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        // Falls back to -1 when no teacher id is stored; with no login response found, appKey and
        // token become the text null, since toString runs on a null value.
        val teacherIdValue = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        loginResponse = AppUtils.findTeacherResponse(requireActivity(), teacherIdValue)
        teacherId = teacherIdValue.toString()
        appKey = loginResponse?.appkey.toString()
        token = loginResponse?.token.toString()
        // The class list arrives through the homeData observer. The profile call below runs on the
        // IO scheduler, delivers to HomeObserver on the main thread, and is kept in the view
        // model's composite disposable; its !! throws if the chain yields null.
        viewModel?.fetchHomeData(
            token,
            appKey,
            999,
            1,
            teacherId
        )
        // Load the teacher profile
        viewModel?.let { homeViewModel ->
            homeViewModel.compositeDisposable?.add(
                ApiClientFactory.getApiService()
                    ?.getTeacherProfile(token, teacherId, appKey)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(HomeObserver(homeViewModel))!!
            )
        }

        // Shown after both requests start; the homeData, detailData, errorMessage and deviceInfo
        // observers dismiss it.
        showLoadingDialog()
    }

    var teacherId = ""
    var appKey = ""
    var token = ""
    var loginResponse: LoginResponse? = null

    /**
     * Uses the shared TeacherInfo instance, else parses the cached TEACHER_RESPONSE JSON into it.
     * With no cached JSON, a blank TeacherInfo is used only locally, and a failed parse installs a
     * blank instance.
     */
    @SuppressLint("SetTextI18n")
    fun updateUserInfo() {
        val currentActivity = activity
        var data: TeacherInfo?
        if (TeacherInfo.getInstance() == null) {
            val jsonLogin =
                Prefs.getPref(currentActivity, "TEACHER_RESPONSE", "") as String
            if (TextUtils.isEmpty(jsonLogin)) {
                data = TeacherInfo()
            } else {
                TeacherInfo.setInstance(
                    TextHelper.parseAs(
                        jsonLogin,
                        TeacherInfo::class.java
                    )
                )
                data = TeacherInfo.getInstance()
                if (data == null) {
                    TeacherInfo.setInstance(TeacherInfo())
                    data = TeacherInfo.getInstance()
                }
            }
        } else {
            data = TeacherInfo.getInstance()
        }

        // A missing first or last name shows as the text null, since nullable string concatenation
        // prints null.
        requireView().findViewById<CustomTextView>(ViewIds.txtNameUser)
            .setText(data?.firstName + " " + data?.lastName)

        val avatarPart = data?.avatar.toString()
        val fullUrl = AppUtils.buildImageUrl(avatarPart)
        Glide.with(this)
            .load(fullUrl)
            .into(requireView().findViewById<RoundedImageView>(ViewIds.ivAvatarHomePage))

        // Reads the logo value that the logo observer saved under APP_LOGO.
        val logoPart =
            Prefs.getPref(activity, "APP_LOGO", "") as String
        val fullLogoUrl = AppUtils.buildImageUrl(logoPart)

        Glide.with(this)
            .load(fullLogoUrl)
            .into(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
    }

    /**
     * Cancelling leaves the timer field set; bindViews cancels and clears it again before
     * scheduling.
     */
    override fun onDestroyView() {
        // The clock stops with the view; bindViews starts a new one.
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Acts only while the spinner runs: it refetches with the stored credentials and hides the
        // spinner at once, before the new list reaches homeData.
        if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshTeacher)
                .isRefreshing()
        ) {
            viewModel?.fetchHomeData(token, appKey, 999, 1, teacherId)

            requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshTeacher).setRefreshing(false)
        }
    }
}
