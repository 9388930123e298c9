/*
 * Shows the signed-in teacher's name, avatar, school logo and a live clock, and enables the scan
 * button once the backend reports the camera as created. bindViews reads the cached teacher id and
 * login response, sets userToken and userKey, restarts the clock and creates the view model before
 * asking it for the profile and the logo. onResume starts a camera-status poll that repeats every
 * 5 seconds until the teacherDetail observer sets scanReady. startPolling and the observers in
 * initData act only once bindViews has assigned viewModel. While viewModel is null, the observers
 * register nothing and startPolling sends no request but still schedules its recheck.
 */
package app.checkin.studentlist

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.databinding.ViewIds
import app.model.TeacherInfo
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.TeacherProfileObserver
import app.teacher.viewmodel.TeacherViewModel
import app.text.TextHelper
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.scan.activity.MainScanActivity
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import java.util.Timer
import java.util.TimerTask

class HomeScanFragment : BaseFragment(), View.OnClickListener {
    /**
     * Period of the clock in milliseconds, so the displayed time refreshes once a second.
     */
    private val refreshIntervalMs: Long = 1000
    /**
     * Shared with ClockTask for view updates and used for the polling recheck. Clearing it with
     * null removes both kinds of pending work.
     */
    val handler = Handler()
    private var viewModel: TeacherViewModel? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * userKey and userToken come from loginResponse through toString(), so a missing field becomes
     * the text "null".
     */
    private var userKey = ""
    private var userToken = ""
    private var teacherId = -1
    /**
     * Written only by the teacherDetail observer. Once true, the polling loop stops at its next
     * recheck.
     */
    private var scanReady = false
    private var loginResponse: LoginResponse? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_scan
    }


    override fun onResume() {
        // The chain of an earlier resume is dropped, so one recheck is pending at a time.
        handler.removeCallbacksAndMessages(null)
        startPolling()
        super.onResume()
    }

    /**
     * Subscribes one checkCameraStatus request on the io scheduler, delivers the result on the
     * main thread to a TeacherProfileObserver, and adds it to the view model's disposables. Then
     * it reschedules itself 5000 ms later for as long as scanReady is false.
     */
    fun startPolling() {
        // Ask for the camera status until the scanner is ready
        viewModel?.let { vm ->
            val token = userToken
            val deviceId = Prefs.getAndroidId(context)
            val appKey = userKey
            val disposables = vm.compositeDisposable
            // With no disposables container, this round sends no request, but the recheck below is
            // still scheduled.
            if (disposables != null) {
                val observer = ApiClientFactory.getApiService()
                    ?.checkCameraStatus(token, deviceId, appKey)
                    ?.let { request ->
                        TeacherProfileObserver(vm).also {
                            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(it)
                        }
                    }
                disposables.add(observer!!)
            }
        }
        handler.postDelayed({
            if (!scanReady)
                startPolling()
        }, 5000)
    }

    override fun initViews() {

    }

    override fun initData() {

        // camIsCreated == true treats null the same as false, so the button stays disabled until
        // the backend says true.
        viewModel?.teacherDetail?.observe(this, Observer {
            if (it.camIsCreated == true) {
                requireView().findViewById<CustomTextView>(ViewIds.txtScan).text = "Qu\u00e9t"
                requireView().findViewById<LinearLayout>(ViewIds.btnScan).isEnabled = true
                scanReady = true
            } else {
                requireView().findViewById<CustomTextView>(ViewIds.txtScan).text =
                    "\u0110ang kh\u1edfi t\u1ea1o d\u1eef li\u1ec7u"
                requireView().findViewById<LinearLayout>(ViewIds.btnScan).isEnabled = false
                scanReady = false
            }

        })

        viewModel?.teacherProfile?.observe(this, Observer {
            it.saveToCache(activity)
            // Falls back to the "TEACHER_RESPONSE" pref when there is no instance. An empty pref
            // yields a fresh TeacherInfo that is not stored. A parse that returns null stores a
            // fresh TeacherInfo as the instance.
            val info = TeacherInfo.instance ?: run {
                val str = Prefs.getPref(activity, "TEACHER_RESPONSE", "") as String
                if (str.isNullOrEmpty()) {
                    TeacherInfo()
                } else {
                    TeacherInfo.instance = TextHelper.parseAs(str, TeacherInfo::class.java)
                    if (TeacherInfo.instance == null) {
                        TeacherInfo.instance = TeacherInfo()
                    }
                    TeacherInfo.instance
                }
            }
            // Null names are shown as "null" through string interpolation.
            requireView().findViewById<TextView>(ViewIds.txtNameUser).text =
                "${info?.firstName} ${info?.lastName}"
            var avatar = info?.avatar.toString()
            avatar = AppUtils.buildImageUrl(avatar)
            Glide.with(this)
                .load(avatar)
                .into(requireView().findViewById<RoundedImageView>(ViewIds.ivAvatarHomePage))
        })

        // Every emission, whatever its value, triggers registerDevice with the stored token and
        // key.
        viewModel?.authErrorCode?.observe(this, Observer {
            val id = AppUtils.getDeviceId(requireContext())
            viewModel?.registerDevice(userToken, id, userKey)
        })

        // Any deviceInfo emission ends the session: it clears it, opens LoginActivity and finishes
        // the host activity.
        viewModel?.deviceInfo?.observe(this, Observer {
            activity?.let { clearSession(it) }
            dismissLoadingDialog()
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
            activity?.finish()
        })
        viewModel?.logo?.observe(this, Observer {
            var logo: String? = it.logo
            // Only a non-empty logo is turned into a URL and cached for the next bindViews. A null
            // or empty value is still handed to Glide.
            if (logo != null && logo != "") {
                logo = AppUtils.buildImageUrl(logo)
                Prefs.putPref(activity, "APP_LOGO", logo)
            }

            Glide.with(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
                .load(logo)
                .into(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))
        })
    }

    override fun bindViews(view: View) {
        // Shows the cached logo at once, before loadLogo returns a fresh one.
        val logo = Prefs.getPref(context, "APP_LOGO", "") as String
        val url = AppUtils.buildImageUrl(logo)
        Glide.with(this).load(url).into(requireView().findViewById<ImageView>(ViewIds.ivSchoolLogo))

        teacherId = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        loginResponse = AppUtils.findTeacherResponse(requireActivity(), teacherId)

        userKey = loginResponse?.appkey.toString()
        userToken = loginResponse?.token.toString()

        // Restart the clock that updates the time and date views
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        // Always true here, because the block above nulls timer.
        if (timer == null) {
            timer = Timer()
            timerTask = ClockTask(this)
            // The first tick fires with no delay, then one follows every refreshIntervalMs.
            timer!!.schedule(
                timerTask,
                0,
                refreshIntervalMs
            )
        }


        // Everything in initData and startPolling depends on this assignment.
        viewModel = ViewModelProvider(this).get(TeacherViewModel::class.java)
        viewModel?.loadTeacherProfile(userToken, userKey, teacherId.toString())

        viewModel?.loadLogo(userToken, userKey)

        //set on click

        requireView().findViewById<LinearLayout>(ViewIds.btnScan).setOnClickListener(this)
        requireView().findViewById<CustomTextView>(ViewIds.txtScan).setOnClickListener(this)

    }

    override fun onDestroyView() {
        // The clock and the pending recheck stop with the view; bindViews and onResume start them
        // again.
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both the button and its label start the stream on the host, which is cast to
            // MainScanActivity.
            R.id.btnScan, R.id.txtScan -> {
                (activity as MainScanActivity).startCameraStream()
            }
        }
    }
}
