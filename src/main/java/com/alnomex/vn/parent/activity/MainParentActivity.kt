/*
 * Hosts the parent's home screen, with a bottom navigation bar that swaps fragments in one frame.
 * initViews takes the login list from the launch intent, or from the JSON cached in preferences.
 * It then picks the login for the stored student id and derives the token, app key and parent id
 * that later requests use. It also loads the logo, shows the home fragment, registers the device's
 * push token, and opens the bottom sheet when push data is waiting. Logo updates are saved and
 * passed on to refreshListener.
 */
package com.alnomex.vn.parent.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.auth.callback.DeviceRegistrationCallback
import app.auth.callback.StudentDetailViewModel
import app.confirmation.ui.HomeBottomDialog
import app.data.model.request.DeviceRegisterRequest
import app.detail.history.HistoryFragment
import app.home.main.HomeFragment
import app.json.JsonHelper
import app.net.ApiClientFactory
import app.notification.parent.NotificationFragment
import app.parent.profile.ParentProfileFragment
import app.prefs.Prefs
import app.select.student.StudentLoginCache
import app.util.AppUtils
import com.alnomex.vn.all.base.BaseActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_home_parent.*
import nhg.loyaltycard.R

class MainParentActivity : BaseActivity() {
    interface RefreshListener { fun onRefresh() }

    var homeFragment: HomeFragment? = null
    var historyFragment: HistoryFragment? = null
    var notificationFragment: NotificationFragment? = null
    var userFragment: ParentProfileFragment? = null
    var currentFragment: Fragment? = null

    var loginResponses: ArrayList<LoginResponse>? = null
    var loginResponse: LoginResponse? = null

    var refreshListener: RefreshListener? = null

    var appKey: String = ""
    var header: String = ""
    var currentTitle: String = ""
    var viewModel: StudentDetailViewModel? = null
    var parentId: String = ""

    override fun initViews() {
        loginResponses = intent?.extras?.getParcelableArrayList("login_response")
        if (loginResponses == null) {
            // Fall back to the student list cached in preferences
            val cache: StudentLoginCache?
            if (StudentLoginCache.instance == null) {
                val json = Prefs.getPref(this, "LIST_STUDENT", "") as String
                if (TextUtils.isEmpty(json)) {
                    // With no cached JSON, an empty cache is used for this call only and is not
                    // stored in StudentLoginCache.instance.
                    cache = StudentLoginCache(0, ArrayList())
                } else {
                    StudentLoginCache.instance = JsonHelper.fromJson(json, StudentLoginCache::class.java)
                    if (StudentLoginCache.instance == null) {
                        // Unparseable JSON also falls back to an empty cache, which is stored so
                        // later calls reuse it.
                        StudentLoginCache.instance = StudentLoginCache(0, ArrayList())
                    }
                    cache = StudentLoginCache.instance
                }
            } else {
                cache = StudentLoginCache.instance
            }
            loginResponses = cache?.logins
        }
        val studentId =
                Prefs.getPref(this@MainParentActivity, "STUDENT_ID", -1) as Int
        loginResponse = AppUtils.findStudentResponse(this@MainParentActivity, studentId)
        // With no matching login, toString on the null values yields the text "null", not an empty
        // string.
        header = loginResponse?.token.toString()
        appKey = loginResponse?.appkey.toString()
        val userLogin = loginResponse?.user
        val parent = userLogin?.parentProfile
        parentId = parent?.id.toString()

        viewModel = ViewModelProvider(this).get(StudentDetailViewModel::class.java)
        viewModel?.loadLogo(header, appKey)

        // The first home fragment is shown without setting homeFragment or currentFragment, so
        // currentFragment stays null until a tab is chosen.
        showFragment(HomeFragment(), "Home")


        bottomnavigation.setOnNavigationItemSelectedListener(navigationListener)

        // Register the device's push token with the server
        if ((header != "") && (appKey != "")) {
            val deviceToken = FirebaseInstanceId.getInstance().token
            if (deviceToken != null) {
                viewModel?.let { model ->
                    val deviceId = AppUtils.getDeviceId(this)
                    // The request runs on the io scheduler and delivers its result on the main
                    // thread to DeviceRegistrationCallback. The subscription is added to the view
                    // model's compositeDisposable.
                    model.compositeDisposable?.add(
                            ApiClientFactory.getApiService()
                                    ?.addParentDevice(header, parentId, DeviceRegisterRequest(deviceId, deviceToken), appKey)
                                    ?.subscribeOn(Schedulers.io())
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribeWith(DeviceRegistrationCallback(model, header))!!
                    )
                }
            }
        }

        // Both a stored push bundle with its message and a standalone notification payload open
        // the sheet at list index 1.
        if (AppUtils.lastBundle != null && AppUtils.pushMessage != null) {
            showBottomSheet(1)
        } else if (AppUtils.notificationData != null) {
            showBottomSheet(1)
        }

        // The observer is bound to this activity's lifecycle. Each new logo is saved before the
        // listener is told to refresh.
        viewModel?.logo?.observe(this, Observer {
            AppUtils.saveAppLogo(this, it)
            refreshListener?.onRefresh()
        })

    }

    /**
     * Each tab selection builds a new fragment, so no state is carried between visits. An unknown
     * item leaves currentFragment as it was, and returning true marks the item as selected.
     */
    val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.bottom_navigation_home -> {
                homeFragment = HomeFragment()
                currentTitle = "Home"
                currentFragment = homeFragment
            }
            R.id.bottom_navigation_history -> {
                historyFragment = HistoryFragment()
                currentTitle = "History"
                currentFragment = historyFragment
            }
            R.id.bottom_navigation_notification -> {
                notificationFragment = NotificationFragment()
                currentTitle = "Notification"
                currentFragment = notificationFragment
            }
            R.id.bottom_navigation_user -> {
                userFragment = ParentProfileFragment()
                currentTitle = "User"
                currentFragment = userFragment
            }
            else -> null
        }
        if (currentFragment != null) {
            showFragment(currentFragment!!, currentTitle)
        }
        true
    }

    fun showFragment(fragment: Fragment, title: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The title doubles as the fragment's tag in the manager.
        fragmentTransaction.replace(R.id.home_frame, fragment, title)
        fragmentTransaction.commit()
    }

    fun showBottomSheet(listIndex: Int) {
        HomeBottomDialog(null, listIndex).show(supportFragmentManager, "bottomSheet")
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, listLoginRes: ArrayList<LoginResponse>): Intent {
            val intent = Intent(context, MainParentActivity::class.java)
            // The extra key must match the one initViews reads.
            intent.putParcelableArrayListExtra("login_response", listLoginRes)
            return intent
        }
    }

    /**
     * If the notification tab is showing, its summary is reloaded for the stored student: page 1,
     * size 999, with the last two filters null. The bottom sheet then opens whichever tab is
     * visible.
     */
    override fun onNotificationTapped() {
        if ((currentFragment != null) && (currentFragment is NotificationFragment)) {
            val studentId = Prefs.getPref(this, "STUDENT_ID", -1).toString()
            if (studentId != "") {
                (currentFragment as NotificationFragment).viewModel?.loadStudentSummary(
                        header, parentId, appKey, 1, 999, studentId, null, null
                )
            }
        }
        showBottomSheet(1)
    }

    override fun getLayoutResId() = R.layout.activity_home_parent
}
