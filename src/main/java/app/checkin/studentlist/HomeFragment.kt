/*
 * Home screen fragment showing a live clock, the school logo and the signed-in teacher's name and
 * avatar. bindViews restarts a one-second clock timer, looks up the stored teacher's credentials,
 * creates the TeacherViewModel, requests the profile and draws from cache. Observers registered in
 * initData save fresh profile and logo data and redraw, register the device again after an auth
 * error, and return to LoginActivity when device info arrives. TeacherInfo.instance and the
 * APP_LOGO and TEACHER_RESPONSE preferences are the state these paths share.
 */
package app.checkin.studentlist

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.databinding.ViewIds
import app.data.model.response.NameLogo
import app.model.TeacherInfo
import app.prefs.Prefs
import app.teacher.viewmodel.TeacherViewModel
import app.text.TextHelper
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Timer
import java.util.TimerTask
import nhg.loyaltycard.R

class HomeFragment : BaseFragment() {
    private var loginResponse: LoginResponse? = null
    private var clockTimer: Timer? = null
    private var clockTask: TimerTask? = null
    private var viewModel: TeacherViewModel? = null
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment;
     * HomeClockTask posts its text updates through it.
     */
    val handler = Handler()
    private var appKey = ""
    private var token = ""
    private var teacherId = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule
    }

    override fun initViews() {

    }

    override fun initData() {
        // Each registration is skipped while viewModel is still null, since bindViews is where it
        // is created.
        viewModel?.teacherProfile?.observe(this, Observer { response: TeacherInfo? ->
            response!!.saveToCache(activity)
            updateProfile()
        })
        viewModel?.authErrorCode?.observe(this, Observer {
            // On an auth error code, the device is registered again with the current token and
            // app key.
            val deviceId = AppUtils.getDeviceId(requireContext())
            viewModel?.registerDevice(token, deviceId, appKey)
        })
        // Any device-info emission ends the session: stored session data is cleared, the loading
        // dialog is dismissed and the user is sent to LoginActivity.
        viewModel?.deviceInfo?.observe(this, Observer {
            val activity = activity
            if (activity != null) clearSession(activity)
            dismissLoadingDialog()
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
            activity?.finish()
        })
        viewModel?.logo?.observe(this, Observer { logo: NameLogo ->
            val url = logo.logo
            if (url != null) {
                val logoUrl = AppUtils.buildImageUrl(url)
                // The built URL is cached so updateProfile can show the logo before the next
                // response.
                Prefs.putPref(activity, "APP_LOGO", logoUrl)
                Glide.with(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo)).load(logoUrl).into(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
            }
        })
    }

    override fun bindViews(view: View) {
        // --- time counter ---
        if (clockTimer != null) {
            clockTimer!!.cancel()
            clockTimer!!.purge()
            clockTimer = null
        }
        if (clockTask != null) {
            clockTask!!.cancel()
            clockTask = null
        }
        if (clockTimer == null) {
            clockTimer = Timer()
            clockTask = HomeClockTask(this)
            // Delay 0 gives the first tick at once, then one every 1000 ms on the timer's own
            // background thread.
            clockTimer!!.schedule(clockTask, 0, 1000)
        }

        teacherId = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        val activity = requireActivity()
        loginResponse = AppUtils.findTeacherResponse(activity, teacherId)
        // With no login response, the safe-call toString yields the text "null" for both values.
        appKey = loginResponse?.appkey.toString()
        token = loginResponse?.token.toString()
        // ViewModelProvider(this) scopes the view model to this fragment, so later calls get the
        // same instance.
        viewModel = ViewModelProvider(this).get(TeacherViewModel::class.java)
        viewModel?.loadTeacherProfile(token, appKey, teacherId.toString())
        // Draws from cached data now; the teacherProfile observer calls it again once a response
        // has been saved.
        updateProfile()
    }

    @SuppressLint("SetTextI18n")
    fun updateProfile() {
        // --- School logo ---
        val logo = Prefs.getPref(activity, "APP_LOGO", "")
        if (logo != null && logo != "") {
            val logoUrl = AppUtils.buildImageUrl(logo.toString())
            Glide.with(this).load(logoUrl).into(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
        }

        val activity = getActivity()
        // Uses the in-memory instance first; otherwise parses TEACHER_RESPONSE and stores the
        // result, storing an empty TeacherInfo if parsing yields null, while an empty preference
        // gives an unstored empty TeacherInfo.
        val teacherProfileGlobal = if (TeacherInfo.instance == null) {
            val json = Prefs.getPref(activity, "TEACHER_RESPONSE", "") as String
            if (TextUtils.isEmpty(json)) {
                TeacherInfo()
            } else {
                TeacherInfo.instance = TextHelper.parseAs(json, TeacherInfo::class.java)
                if (TeacherInfo.instance == null) {
                    TeacherInfo.instance = TeacherInfo()
                }
                TeacherInfo.instance
            }
        } else {
            TeacherInfo.instance
        }

        // --- Teacher name & avatar ---
        val txtNameUser = requireView().findViewById<CustomTextView>(ViewIds.txtNameUser)
        // Missing names appear as text, e.g. firstName "An" with lastName null shows "An null".
        txtNameUser.text = teacherProfileGlobal?.firstName.toString() + " " + teacherProfileGlobal?.lastName
        val avatar = teacherProfileGlobal?.avatar
        if (avatar != null) {
            val avatarUrl = AppUtils.buildImageUrl(avatar)
            Glide.with(this).load(avatarUrl).into(requireView().findViewById<RoundedImageView>(ViewIds.ivAvatarHomePage))
        }
    }

    override fun onDestroyHook() {
        // The clock has no view left to update; bindViews starts a new one.
        clockTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
