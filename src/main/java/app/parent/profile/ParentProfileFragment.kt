/*
 * Shows the signed-in parent's profile and runs the actions started from it: logout, switching to
 * teacher mode, opening the collector flow, QR check-in with the device location, profile editing
 * and the FAQ. bindViews reads the stored login for STUDENT_ID, fills header, appKey and
 * profileId, and asks the ParentViewModel for parent info, plus school settings for collectors.
 * initData registers LiveData observers that render each result, and a five-second runnable keeps
 * asking for school settings again. Those three strings are shared by every later request, so
 * bindViews must have run before reloadProfile, the reload runnable, the teacher switch or the QR
 * check-in. Views are reached through findCachedView, whose cache is emptied when the view is
 * destroyed.
 */
package app.parent.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.text.TextHelper
import app.ui.base.BaseFragment
import app.login.FaqFragment
import app.model.request.TokenRequest
import app.ui.helper.clearSession
import app.model.QrCheckInRequest
import app.prefs.Prefs
import app.net.ApiClientFactory
import app.select.student.StudentLoginCache
import app.select.student.LoginHolder
import app.util.AppUtils
import app.auth.callback.ParentViewModel
import app.auth.callback.QrScanObserver
import app.auth.callback.TokenRefreshObserver
import app.dialog.SuccessDialog
import app.dialog.WarningDialogAlt
import app.ui.toast.FancyToast
import com.bumptech.glide.Glide
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.collector.activity.SplashActivity
import com.alnomex.vn.collector.customview.CustomTextView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.parent.data.model.mergeapi.ParentResponse
import com.alnomex.vn.scan.activity.MainScanActivity
import com.alnomex.vn.scan.activity.QRScanActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import java.util.Calendar

/**
 * Registered in bindViews as the click listener for seven views, so every tap arrives in onClick,
 * which branches on the view id.
 */
class ParentProfileFragment : BaseFragment(), View.OnClickListener {
    private var parentProfile: ParentResponse? = null
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult;
     * results carrying any other code are ignored there.
     */
    private val locationRequestCode = 0x2C
    /**
     * Filled in bindViews from a string template, so a null token becomes the text "null" rather
     * than an empty string; appKey and profileId below are built the same way.
     */
    var header = ""
    var appKey = ""
    var profileId = ""
    /**
     * Stays null until the last known location or the one-shot location update arrives; the
     * check-in button does nothing while either coordinate is null.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var loginResponse: LoginResponse? = null
    private var tokenLoginResponse: LoginResponse? = null
    var viewModel: ParentViewModel? = null
    var isCollector = false
    /**
     * Created on the first findCachedView call; it maps a view id to the view found under the
     * fragment's root.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Stays -1 until bindViews reads TEACHER_ID. tokenResult and onClick use it to pick the
     * teacher's login out of the stored lists.
     */
    private var teacherId: Int = -1

    override fun getLayoutId(): Int =
        R.layout.fragment_user_parent

    private fun hideLoadingDialog() = dismissLoadingDialog()

    override fun bindViews(view: View) {
        // Prefs.getPref returns an untyped value, so the default must match the cast: -1 here
        // yields an Int.
        teacherId = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        val userId = Prefs.getPref(activity, "STUDENT_ID", -1) as Int
        loginResponse = AppUtils.findStudentResponse(activity!!, userId)
        // The !! makes a missing login, or a null collector flag, throw here before any view is
        // touched.
        isCollector = loginResponse?.permissionCollector!!
        if (isCollector) {
            findCachedView(R.id.btnCollectorParent)!!.visibility = View.VISIBLE
        } else {
            findCachedView(R.id.btnCollectorParent)!!.visibility = View.GONE
        }
        val logo = Prefs.getPref(activity, "APP_LOGO", "") as String
        val logoUrl = AppUtils.buildImageUrl(logo)
        // Shows the logo URL saved in preferences; the logo observer in initData may later replace
        // both the preference and the image.
        Glide.with(this).load(logoUrl).into(findCachedView(R.id.ivParentLogo) as ImageView)
        header = "${loginResponse?.token}"
        appKey = "${loginResponse?.appkey}"
        profileId = "${loginResponse?.user?.parentProfile?.id}"
        // ViewModelProvider(this) scopes the model to this fragment, so the requests made here and
        // the observers in initData share one instance.
        viewModel = ViewModelProvider(this).get(ParentViewModel::class.java)
        // The calls are skipped only if a value is truly empty. A null field still passes, for
        // example a null token gives header "null".
        if (header != "" && appKey != "" && profileId != "") {
            viewModel?.requestParentInfo(header, appKey, profileId)
            if (isCollector) {
                // Only collectors get school settings; each answer then schedules the next request
                // through runnableReload.
                viewModel?.requestSchoolSettings(header, appKey, profileId)
            }
        }

        findCachedView(R.id.btnEditProfile)!!.setOnClickListener(this)
        findCachedView(R.id.btnLogout)!!.setOnClickListener(this)
        findCachedView(R.id.btnSwitchTeacher)!!.setOnClickListener(this)
        findCachedView(R.id.btnCollectorParent)!!.setOnClickListener(this)
        findCachedView(R.id.tvCollectorParent)!!.setOnClickListener(this)
        findCachedView(R.id.btnCheck)!!.setOnClickListener(this)
        findCachedView(R.id.btnPolicy)!!.setOnClickListener(this)

        // Hidden first and shown again below only if a stored login has userType 2.
        findCachedView(R.id.btnSwitchTeacher)?.visibility = View.GONE

        val holderContext = activity!!
        val studentHolder: LoginHolder?
        if (LoginHolder.instance == null) {
            val json = Prefs.getPref(holderContext, "RESPONSE", "") as String
            if (TextUtils.isEmpty(json)) {
                studentHolder = LoginHolder(0, ArrayList())
            } else {
                LoginHolder.instance = TextHelper.parseAs(json, LoginHolder::class.java)
                if (LoginHolder.instance == null) {
                    LoginHolder.instance = LoginHolder(0, ArrayList())
                }
                studentHolder = LoginHolder.instance
            }
        } else {
            studentHolder = LoginHolder.instance
        }

        // The loop keeps going after a match, so the flag only records whether at least one
        // teacher login exists.
        var isShow = false
        for (login in studentHolder?.logins!!) {
            if (login.userType == 2) isShow = true
        }
        if (isShow) findCachedView(R.id.btnSwitchTeacher)?.visibility = View.VISIBLE

        // The dialog stays up until the parentResponse or errorMessage observer hides it.
        showLoadingDialog()
    }

    // Looks a view up once under the fragment's root view and caches it by id.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            // Returns null without caching when the fragment has no view yet, so an early call
            // does not leave an entry in the cache.
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            // A null result is cached too, but the null check above repeats the lookup on the next
            // call.
            viewCache!![id] = view
        }
        return view
    }

    override fun initViews() {
        requestLocation()
    }

    @SuppressLint("MissingPermission")
    fun requestLocation() {
        // Both coarse and fine location must be granted. If either is missing, permission is
        // requested, and onRequestPermissionsResult calls this method again once both are granted.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val manager =
                activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // With neither GPS nor the network provider enabled, the system location settings
            // screen opens and no fix is requested.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
            ) {
                locationClient = LocationServices.getFusedLocationProviderClient(activity!!)
                // Tries the cached last location first; the listener runs on the main thread.
                locationClient?.lastLocation?.addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<Location> {
                    val location = it.result
                    // No cached fix, so one fresh high-accuracy fix is requested instead of
                    // leaving the coordinates null.
                    if (location == null) {
                        // Interval 0, fastest interval 0 and one update ask for a single immediate
                        // fix. It goes to locationCallback on Looper.myLooper(), which here is the
                        // main looper because this listener runs on TaskExecutors.MAIN_THREAD.
                        val locationRequest = LocationRequest()
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        locationRequest.setInterval(0)
                        locationRequest.setFastestInterval(0)
                        locationRequest.setNumUpdates(1)
                        locationClient = LocationServices.getFusedLocationProviderClient(activity!!)
                        locationClient!!.requestLocationUpdates(
                            locationRequest,
                            locationCallback,
                            Looper.myLooper()
                        )
                    } else {
                        latitude = location.latitude
                        longitude = location.longitude
                    }
                })
            } else {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), locationRequestCode
            )
        }
    }

    /**
     * Despite its name, this is the logout path. It registers the device, and the deviceInfo
     * observer reacts by clearing the session and opening LoginActivity. The logout button,
     * authErrorCode and refreshError all end up here. Nothing happens while header is empty.
     */
    fun reloadProfile() {
        if (header != "") {
            showLoadingDialog()
            val deviceId = AppUtils.getDeviceId(context!!)
            viewModel?.registerDevice(
                header,
                deviceId,
                appKey
            )
        }
    }

    override fun initData() {
        // Every emission of parentSettings shows the same success dialog with fixed title and
        // message text.
        viewModel?.parentSettings?.observe(this, Observer {
            val dialog = SuccessDialog(activity)
            dialog.setTitle("Điểm danh")
            dialog.messageView?.text = "Điểm danh thành công"
            dialog.show()
        })
        // The warning dialog uses the message as both title and body, and both button callbacks
        // are empty lambdas, so either button only closes it.
        viewModel?.successMessage?.observe(this, Observer { message ->
            WarningDialogAlt.showWarning(activity, message, message, "Thử lại", "Thoát", { }, { })
        })

        // Renders the profile. This is the observer that ends the loading dialog shown in
        // bindViews.
        viewModel?.parentResponse?.observe(this, Observer {
            parentProfile = it
            TextHelper.setFontText(
                StringBuilder().append(it.firstName).append(" "),
                it.lastName,
                findCachedView(R.id.tvNameProfile) as CustomTextViewFonts
            )
            (findCachedView(R.id.tvAddress) as CustomTextViewFonts).text = it.address
            // Gender code 1 shows male and 0 shows female; any other number, or null, shows other.
            // For example, 2 gives other.
            val gender = it.gender
            if (gender?.toInt() != 1) {
                if (gender != null) {
                    if (gender.toInt() == 0) {
                        (findCachedView(R.id.tvGender) as CustomTextViewFonts).text = getString(R.string.female)
                    } else {
                        (findCachedView(R.id.tvGender) as CustomTextViewFonts).text = getString(R.string.other)
                    }
                } else {
                    (findCachedView(R.id.tvGender) as CustomTextViewFonts).text = getString(R.string.other)
                }
            } else {
                (findCachedView(R.id.tvGender) as CustomTextViewFonts).text = getString(R.string.male)
            }
            // A literal "null" in any letter case is treated as missing, so "NULL" shows an empty
            // field. The phone number below follows the same rule.
            if (it.email != null && it.email?.lowercase() != "null") {
                (findCachedView(R.id.tvEmailProfile) as CustomTextViewFonts).text = it.email.toString()
            } else {
                (findCachedView(R.id.tvEmailProfile) as CustomTextViewFonts).text = ""
            }
            if (it.phoneNumber != null && it.phoneNumber?.lowercase() != "null") {
                (findCachedView(R.id.tvPhoneNumber) as CustomTextViewFonts).text = it.phoneNumber.toString()
            } else {
                (findCachedView(R.id.tvPhoneNumber) as CustomTextViewFonts).text = ""
            }
            // With no birthday the field keeps whatever text it already had.
            if (it.birthday != null) {
                (findCachedView(R.id.tvDatOfBirth) as CustomTextViewFonts).text =
                    AppUtils.convertIsoToDisplayDate(it.birthday!!)
            }

            // toString turns a null avatar into "null" before the URL is built. A failed load
            // shows the rounded white drawable instead.
            val avatarUrl = AppUtils.buildImageUrl(it.avatar.toString())
            Glide.with(context!!)
                .load(avatarUrl)
                .error(R.drawable.bg_corner_16_white)
                .into(findCachedView(R.id.ivAvaProfile) as CircleImageView)

            hideLoadingDialog()
        })
        // Any emission counts as a finished logout. The session is cleared, LoginActivity opens
        // and the current activity finishes, so the user can't go back here.
        viewModel?.deviceInfo?.observe(this, Observer {
            activity?.let { current -> clearSession(current) }
            hideLoadingDialog()
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
            activity?.finish()
        })
        // The empty string prefix makes the toast text a String even when it is null, which shows
        // "null".
        viewModel?.errorMessage?.observe(this, Observer {
            hideLoadingDialog()
            Toast.makeText(activity, "" + it.toString(), Toast.LENGTH_SHORT).show()
        })
        // An auth error is not retried. It leads to device registration and then logout through
        // reloadProfile.
        viewModel?.authErrorCode?.observe(this, Observer {
            hideLoadingDialog()
            reloadProfile()
        })
        // Stores the built URL under APP_LOGO, which bindViews reads on the next start. A null
        // logo leaves both the preference and the image unchanged.
        viewModel?.logo?.observe(this, Observer {
            val appLogo = it.logo
            if (appLogo != null) {
                val logoUrl = AppUtils.buildImageUrl(appLogo)
                Prefs.putPref(activity, "APP_LOGO", logoUrl)
                Glide.with(this).load(logoUrl).into(findCachedView(R.id.ivParentLogo) as ImageView)
            }
        })

        // trainStatus chooses the tick icon, the percentage label and whether the collector button
        // works. FAILUPLOAD, NOTTRAIN, TRAINED and FAILTRAINING enable the button; UPLOADED,
        // UPLOADING, WAITUPLOAD, TRAINING and RETRAIN disable it. Any other status leaves the
        // views as they were.
        viewModel?.schoolSettings?.observe(this, Observer {
            it?.let { school ->
                when (school.trainStatus) {
                    "UPLOADED" -> {
                        // Upload finished: the percentage is hidden and the uploaded icon is
                        // shown.
                        findCachedView(R.id.textview_percentage)!!.visibility = View.GONE
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_uploaded
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = false
                    }
                    "UPLOADING" -> {
                        // UPLOADING shows the progress bar and the same value as text, for example
                        // progress 40 gives the bar 40 and the label "40".
                        findCachedView(R.id.progress_state)!!.visibility = View.VISIBLE
                        // If reading the progress property throws, the bar falls back to 0.
                        val progress = try {
                            school.progress
                        } catch (e: Exception) {
                            0
                        }
                        (findCachedView(R.id.progress_state) as ContentLoadingProgressBar).progress =
                            progress
                        findCachedView(R.id.textview_percentage)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.textview_percentage) as CustomTextView).text =
                            school.progress.toString()
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = false
                    }
                    "WAITUPLOAD" -> {
                        // WAITUPLOAD leaves the percentage label as it was and only changes the
                        // icon.
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_wait_upload
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = false
                    }
                    "FAILUPLOAD" -> {
                        findCachedView(R.id.textview_percentage)!!.visibility = View.GONE
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_upload_failed
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = true
                    }
                    "NOTTRAIN" -> {
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_not_train
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = true
                    }
                    "TRAINING" -> {
                        // TRAINING is the only status that also disables the text label next to
                        // the collector button.
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_training
                        )
                        findCachedView(R.id.textview_percentage)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.textview_percentage) as CustomTextView).text =
                            school.progress.toString()
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = false
                        (findCachedView(R.id.tvCollectorParent) as CustomTextViewFonts).isEnabled =
                            false
                    }
                    "RETRAIN" -> {
                        // RETRAIN disables the button and hides the percentage.
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_retrain
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = false
                        findCachedView(R.id.textview_percentage)!!.visibility = View.GONE
                    }
                    "TRAINED" -> {
                        // TRAINED re-enables the button so the collector flow can be opened again.
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_trained
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = true
                        findCachedView(R.id.textview_percentage)!!.visibility = View.GONE
                    }
                    "FAILTRAINING" -> {
                        findCachedView(R.id.imageview_done_tick)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.imageview_done_tick) as ImageView).setImageResource(
                            R.drawable.ic_train_failed
                        )
                        (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = true
                        findCachedView(R.id.textview_percentage)!!.visibility = View.GONE
                    }
                }

            }
            // Ask for the training state again after five seconds.
            Handler().postDelayed(runnableReload, 5 * 1000)
        })

        // Runs after a token refresh. It writes the new token into the teacher's login in both
        // stored lists, sets USER_TYPE and replaces this activity with the scan screen.
        viewModel?.tokenResult?.observe(this, Observer {
            val studentCache: StudentLoginCache?
            if (StudentLoginCache.instance == null) {
                // Loaded the same way as LoginHolder in bindViews: from memory first, then from
                // the LIST_STUDENT preference, and empty when the preference is empty or does not
                // parse.
                val json = Prefs.getPref(activity, "LIST_STUDENT", "") as String
                if (TextUtils.isEmpty(json)) {
                    studentCache = StudentLoginCache(0, ArrayList())
                } else {
                    StudentLoginCache.instance = TextHelper.parseAs(json, StudentLoginCache::class.java)
                    if (StudentLoginCache.instance == null) {
                        StudentLoginCache.instance = StudentLoginCache(0, ArrayList())
                    }
                    studentCache = StudentLoginCache.instance
                }
            } else {
                studentCache = StudentLoginCache.instance
            }
            val logins = studentCache?.logins
            if (logins != null) {
                for (response in logins) {
                    // Entries without a user are skipped. Only the first login whose teacher
                    // profile id equals teacherId gets the new token.
                    val user = response.user ?: continue
                    val teacherProfile = user.teacherProfile
                    if (teacherProfile != null && teacherProfile.id == teacherId) {
                        response.token = it.token.toString()
                        break
                    }
                }
                // The updated list is always saved back, even when no teacher login matched.
                val cache = StudentLoginCache(1, logins)
                cache.saveLogins(activity)
            }
            // The teacher screens read the teacher's login from all logins under RESPONSE.
            val holder = LoginHolder.instance ?: TextHelper.parseAs(Prefs.getPref(activity, "RESPONSE", "") as String, LoginHolder::class.java)
            holder?.logins?.firstOrNull { login -> login.user?.teacherProfile?.id == teacherId }?.token = it.token.toString()
            // Resetting instance to null makes the next reader parse the JSON just saved, so no
            // stale copy in memory hides the new token.
            holder?.let { h -> Prefs.putPref(activity, "RESPONSE", com.google.gson.Gson().toJson(h)); LoginHolder.instance = null }
            // Stores 2, the same value bindViews compares userType against, before the scan screen
            // opens.
            Prefs.putPref(activity, "USER_TYPE", 2)
            startActivity(MainScanActivity.createIntent(context!!))
            activity?.finish()
        })
        // A failed refresh is not retried; it goes to logout through reloadProfile.
        viewModel?.refreshError?.observe(this, Observer {
            reloadProfile()
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results arrive in the order requested, coarse first and fine second. Both must be
        // granted before requestLocation runs again.
        if (requestCode == locationRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                requestLocation()
            }
            // Permission request was denied.
            else if (permissions.isNotEmpty()) {
                // shouldShowRequestPermissionRationale is false for both only when the system will
                // not show the prompt again. The user then gets a toast, and a second later the
                // app's details settings screen opens.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    if (!shouldShowRequestPermissionRationale(permissions[1])) {
                        FancyToast.makeFancyToast(
                            activity,
                            getString(R.string.str_allow_permission_location),
                            Toast.LENGTH_SHORT,
                            FancyToast.TYPE_ERROR,
                            false
                        )
                        Handler().postDelayed(Runnable {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // Builds a package URI for the fixed application id, which the details
                            // settings screen needs to know which app to show.
                            intent.data = Uri.fromParts("package", "nhg.loyaltycard", null)
                            startActivity(intent)
                        }, 1000)
                    }
                }
            }
        }
    }

    /**
     * Scheduled by the schoolSettings observer. It sends the same header, appKey and profileId
     * again, and the answer schedules the next run.
     */
    private val runnableReload: Runnable = Runnable {
        viewModel?.requestSchoolSettings(header, appKey, profileId)
    }

    /**
     * Receives the single update requested in requestLocation and stores its coordinates for the
     * check-in.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            latitude = location.latitude
            longitude = location.longitude
        }
    }

    override fun onClick(view: View?) {
        // Compares the current time in seconds with the teacher login's jwtExpireTime. For
        // example, expiry 1000 and now 1001 means the token is refreshed first. A missing teacher
        // login gives expiry 0, so a refresh is always tried.
        if (view?.id == R.id.btnSwitchTeacher) {
            tokenLoginResponse = AppUtils.findTeacherResponse(activity!!, teacherId)
            val expireTime = tokenLoginResponse?.jwtExpireTime ?: 0L
            val cal = Calendar.getInstance()
            if ((cal.timeInMillis / 1000) > expireTime) {
                val model = viewModel
                if (model != null) {
                    // A null token becomes the text "null" here and is sent as it is.
                    val token = "${tokenLoginResponse?.token}"
                    val disposables = model.disposables
                    if (disposables != null) {
                        // The refresh runs on the io scheduler and reports on the main thread
                        // through TokenRefreshObserver. The observer is also kept in
                        // model.disposables.
                        val call = ApiClientFactory.getApiService()?.refreshToken(TokenRequest(token))
                        val observer = if (call != null) {
                            TokenRefreshObserver(model).also {
                                call.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(it)
                            }
                        } else {
                            null
                        }
                        // This needs getApiService() to return non-null. Otherwise observer
                        // is null and the !! throws here.
                        disposables.add(observer!!)
                    }
                }
            } else {
                // The token is still valid, so there is no network call. Unlike the tokenResult
                // path, the current activity is not finished here.
                Prefs.putPref(activity, "USER_TYPE", 2)
                startActivity(MainScanActivity.createIntent(context!!))
            }
        } else if (view?.id == R.id.btnCollectorParent || view?.id == R.id.tvCollectorParent) {
            (findCachedView(R.id.btnCollectorParent) as LinearLayout).isEnabled = false
            (findCachedView(R.id.tvCollectorParent) as CustomTextViewFonts).isEnabled = false
            // Both controls are disabled before the collector splash opens, which stops repeated
            // taps from starting it twice.
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("TYPE_COLLECTOR", true)
            startActivity(intent)
        } else if (view?.id == R.id.btnEditProfile) {
            // After an edit, the parent info is fetched again only when profileId, header and
            // appKey are all non-empty.
            val listener: EditProfileFragment.ProfileUpdateListener = object : EditProfileFragment.ProfileUpdateListener {
                override fun onProfileUpdated(user: ParentResponse) {
                    if (profileId != "") {
                        if (header != "") {
                            if (appKey != "") {
                                viewModel?.requestParentInfo(header, appKey, profileId)
                            }
                        }
                    }
                }
            }
            // The listener is handed over through a static field on EditProfileFragment, so it has
            // to be set before that fragment is shown.
            EditProfileFragment.profileUpdateListener = listener
            showFragment(EditProfileFragment(), true)
        } else if (view?.id == R.id.btnLogout) {
            // Logout is refused offline. The session is cleared only when deviceInfo emits.
            if (!AppUtils.isNetworkAvailable(context!!)) {
                Toast.makeText(context, "Kiểm tra lại kết nối", Toast.LENGTH_SHORT).show()
                return
            }
            // Goes through device registration; the session is cleared only when deviceInfo emits.
            reloadProfile()
        } else if (view?.id == R.id.btnCheck) {
            // The tap is ignored without any message until both coordinates are known.
            if (latitude == null || longitude == null) return
            // Result code 113 is the request code onActivityResult waits for.
            startActivityForResult(QRScanActivity.createIntent(activity), 113)
        } else if (view?.id == R.id.btnPolicy) {
            val faqFragment = FaqFragment()
            // Adds the FAQ screen on top of this one with both addFragment flags set to true.
            this.addFragment(faqFragment, true, true)
        }
    }

    override fun onDestroyHook() {
        // Emptying the cache stops views from a destroyed hierarchy being returned after the view
        // is created again; onDestroyView below does the same.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the QR scan request is handled. A result that isn't OK, or that has no extras
            // or an empty SCAN_RESULT, sends nothing.
            113 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.extras != null) {
                        val code = data.getStringExtra("SCAN_RESULT")
                        if (!TextUtils.isEmpty(code)) {
                            val model = viewModel
                            if (model != null) {
                                // The request carries the scanned code, the fixed string "1" and
                                // the coordinates stored when the location was fetched.
                                val inputScan = QrCheckInRequest(
                                    code,
                                    "1",
                                    latitude,
                                    longitude
                                )
                                val disposables = model.disposables
                                if (disposables != null) {
                                    // The check-in uses the header and appKey from bindViews, and
                                    // QrScanObserver is tracked in model.disposables.
                                    val call = ApiClientFactory.getApiService()?.scanQr(header, appKey, inputScan)
                                    val observer = if (call != null) {
                                        QrScanObserver(model).also {
                                            call.subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(it)
                                        }
                                    } else {
                                        null
                                    }
                                    // As in onClick, this needs getApiService() to return
                                    // non-null. Otherwise observer is null and the !! throws here.
                                    disposables.add(observer!!)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
