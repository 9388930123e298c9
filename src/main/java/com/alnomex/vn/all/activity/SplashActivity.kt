/*
 * Launch screen that decides which home screen to open from the saved user type and any
 * notification extras in the launching intent. initViews forces a Vietnamese locale, starts a
 * remote config fetch and registers observers on LoginViewModel before anything can trigger a
 * login call. It then stores notification bundles in shared static holders and runs one session
 * check. A session check compares the saved JWT expiry with the current time and either opens the
 * home screen directly or asks the view model to refresh the token. The loginResult observer uses
 * targetUserType, set by that check, to write the new token back and open the matching home
 * screen.
 */
package com.alnomex.vn.all.activity

import android.content.Intent
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.AppUtils
import app.ui.helper.RemoteConfigListener
import app.prefs.Prefs
import app.json.JsonHelper
import app.select.student.LoginHolder
import app.select.student.StudentLoginCache
import com.google.gson.Gson
import app.login.viewmodel.LoginViewModel
import com.alnomex.vn.all.base.BaseActivity
import com.alnomex.vn.all.model.TokenResponse
import com.alnomex.vn.parent.activity.MainParentActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.scan.activity.MainScanActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import nhg.loyaltycard.R
import org.json.JSONArray

class SplashActivity : BaseActivity() {
    private var viewModel: LoginViewModel? = null
    private var parentResponse: LoginResponse? = null
    private var teacherResponse: LoginResponse? = null
    /**
     * Set to 1 by checkParentSession and 2 by checkTeacherSession; the loginResult observer treats
     * every value other than 1, including the initial 0, as the teacher path.
     */
    private var targetUserType: Int? = 0
    /**
     * Both stay -1 until read from prefs in initViews; the loginResult observer uses them to pick
     * which cached login receives the refreshed token.
     */
    private var studentId = -1
    private var teacherId = -1
    public override fun getLayoutResId(): Int {
        return R.layout.activiy_logo
    }

    override fun initViews() {
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Updates both the JVM default locale and this activity's resource configuration, so
        // formatting and string lookups use Vietnamese.
        val locale = Locale("vi")
        Locale.setDefault(locale)
        val resources = this.resources
        val dm = resources.displayMetrics
        val conf = resources.configuration
        conf.locale = locale
        resources.updateConfiguration(conf, dm)
        Prefs.putPref(this, "KEY_TIME_DISPLAY", 0)
        val mFirebaseRemoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // fetch(0) skips the one-hour minimum interval set above, so every launch asks for fresh
        // values; activate runs only on success, and the second listener gets the same completed
        // task.
        mFirebaseRemoteConfig.fetch(0)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    mFirebaseRemoteConfig.activate()
                }
            }
            .addOnCompleteListener(RemoteConfigListener<Void>(mFirebaseRemoteConfig))
        // Only the first cached login whose profile id matches studentId or teacherId gets the new
        // token and expiry; if none matches, the cache is saved unchanged and navigation still
        // happens.
        viewModel?.loginResult?.observe(this, Observer<TokenResponse> {
            val refreshed = it
            // The refreshed token replaces the expired one in the saved session the home screens read.
            if (targetUserType == 1) {
                val cache = JsonHelper.fromJson(Prefs.getPref(this, "LIST_STUDENT", "") as String?, StudentLoginCache::class.java)
                cache?.logins?.firstOrNull { it.user?.studentProfile?.id == studentId }?.let { it.token = "${refreshed.token}"; it.jwtExpireTime = refreshed.jwtExpireTime }
                cache?.saveLogins(this)
            } else {
                // Teacher sessions live under RESPONSE and are written back with Gson;
                // LoginHolder.instance is then cleared so the in-memory holder with the old token
                // is dropped.
                val holder = JsonHelper.fromJson(Prefs.getPref(this, "RESPONSE", "") as String?, LoginHolder::class.java)
                holder?.logins?.firstOrNull { it.user?.teacherProfile?.id == teacherId }?.let { it.token = "${refreshed.token}"; it.jwtExpireTime = refreshed.jwtExpireTime }
                Prefs.putPref(this, "RESPONSE", Gson().toJson(holder))
                LoginHolder.instance = null
            }
            if (targetUserType == 1) {
                val intent = Intent(this@SplashActivity, MainParentActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@SplashActivity, MainScanActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        // Any refresh failure sends the user to login; the error text is ignored.
        viewModel?.refreshError?.observe(this, Observer<String> {
            goToLogin()
        })
        // A missing USER_TYPE pref defaults to 1, the parent path.
        val userType = Prefs.getPref(this, "USER_TYPE", 1) as Int
        //remember to reset all of these values
        if (intent != null && intent.extras != null) {
            // "1" keeps the extras as the parent bundle and "2" as the teacher bundle, clearing
            // the other one; any other value or no user_type clears both bundles and both
            // notification data.
            val navigateUserType = intent.extras!!.getString("user_type")
            if (navigateUserType != null) {
                when (navigateUserType) {
                    "1" -> {
                        AppUtils.lastBundle = intent.extras
                        Prefs.teacherLastBundle = null
                    }
                    "2" -> {
                        AppUtils.lastBundle = null
                        Prefs.teacherLastBundle = intent.extras
                    }
                    else -> {
                        AppUtils.lastBundle = null
                        Prefs.teacherLastBundle = null
                        AppUtils.notificationData = null
                        Prefs.teacherNotificationData = null
                    }
                }
            } else {
                AppUtils.lastBundle = null
                Prefs.teacherLastBundle = null
                AppUtils.notificationData = null
                Prefs.teacherNotificationData = null
            }

        } else {
            AppUtils.lastBundle = null
            Prefs.teacherLastBundle = null
            AppUtils.notificationData = null
            Prefs.teacherNotificationData = null
        }
        //remember to reset all of these values

        if (userType == 1) {
            studentId = Prefs.getPref(this, "STUDENT_ID", -1) as Int
            parentResponse = AppUtils.findStudentResponse(this, studentId)
            teacherId = Prefs.getPref(this, "TEACHER_ID", -1) as Int
            teacherResponse = AppUtils.findTeacherResponse(this, teacherId)
            if (AppUtils.lastBundle != null && parentResponse?.token != "") {
                readIntentExtras()
                checkParentSession()
            } else if (Prefs.teacherLastBundle != null && teacherResponse?.token != "") {
                readIntentExtras()
                checkTeacherSession()
            } else if (parentResponse?.token != "") {
                checkParentSession()
            } else {
                goToLogin()
            }
        } else if (userType == 2) {
            teacherId = Prefs.getPref(this, "TEACHER_ID", -1) as Int
            teacherResponse = AppUtils.findTeacherResponse(this, teacherId)
            studentId = Prefs.getPref(this, "STUDENT_ID", -1) as Int
            parentResponse = AppUtils.findStudentResponse(this, studentId)
            if (Prefs.teacherLastBundle != null && teacherResponse?.token != "") {
                readIntentExtras()
                checkTeacherSession()
            } else if (AppUtils.lastBundle != null && parentResponse?.token != "") {
                readIntentExtras()
                checkParentSession()
            } else if (teacherResponse?.token != "") {
                checkTeacherSession()
            } else {
                goToLogin()
            }
        } else {
            goToLogin()
        }
    }


    /**
     * Copies message, image URLs and notification id from the intent into AppUtils statics for the
     * home screen. The url value must be a JSON array string, otherwise the cast or parse throws.
     * pushImageUrls is replaced only when a url key is present.
     */
    private fun readIntentExtras() {
        val notificationBundle = intent.extras
        for (key in notificationBundle!!.keySet()) {
            if (key == "message") {
                AppUtils.pushMessage = intent.extras?.get(key) as String?
                Log.d("setUp", "message: " + intent.extras?.get(key))
            }
            if (key == "time") {
                val cachedTime = intent.extras?.get(key) as String?
                Log.d("setUp", "time: " + intent.extras?.get(key))
            }
            if (key == "url") {
                AppUtils.pushImageUrls = ArrayList()
                val urlString = intent.extras?.get(key) as String
                val jsonArray = JSONArray(urlString)
                for (i in 0 until jsonArray.length()) {
                    AppUtils.pushImageUrls!!.add(jsonArray.getString(i))
                }
                Log.d("setUp", "url: " + intent.extras?.get(key))
            }
            if (key == "tripschedule_id") {
                val tripscheduleId = intent.extras?.get(key) as String?
            }
            if (key == "address") {
                val address = intent.extras?.get(key) as String?
            }
            if (key == "parent_id") {
                val parentId = intent.extras?.get(key) as String?
            }
            if (key == "teacher_id") {
                val teacherId = intent.extras?.get(key) as String?
            }
            if (key == "notification_id") {
                AppUtils.pushNotificationId = intent.extras?.get(key) as String?
            }
        }
    }

    /**
     * Finishing the splash screen removes it from the back stack, so back from login does not
     * return here.
     */
    private fun goToLogin() {
        val intentToLogIn = Intent(this, LoginActivity::class.java)
        startActivity(intentToLogIn)
        finish()
    }

    /**
     * jwtExpireTime is in epoch seconds and a missing value becomes 0, which always counts as
     * expired. For example, expiry 1000 and now 1001 triggers a refresh, while now 1000 is still
     * valid. The current token is sent to viewModel.login, and the result reaches the observers in
     * initViews.
     */
    private fun checkParentSession() {
        targetUserType = 1
        val expireTime = parentResponse?.jwtExpireTime ?: 0L

        val calForDate = Calendar.getInstance()
        val currentTimeInSecs = calForDate.timeInMillis / 1000

        if (currentTimeInSecs > expireTime) {
            //login again to get new token
            viewModel?.login(parentResponse?.token.toString())
        } else {
            val intentToMain = Intent(this@SplashActivity, MainParentActivity::class.java)
            startActivity(intentToMain)
            finish()
        }
    }

    /**
     * Mirrors checkParentSession for the teacher response: it sets targetUserType to 2 before any
     * refresh so the observer updates the RESPONSE cache and opens MainScanActivity.
     */
    private fun checkTeacherSession() {
        targetUserType = 2
        val expireTime = teacherResponse?.jwtExpireTime ?: 0L

        val calForDate = Calendar.getInstance()
        val currentTimeInSecs = calForDate.timeInMillis / 1000

        if (currentTimeInSecs > expireTime) {
            //login again to get new token
            viewModel?.login(teacherResponse?.token.toString())
        } else {
            val intentToMain = Intent(this@SplashActivity, MainScanActivity::class.java)
            startActivity(intentToMain)
            finish()
        }
    }

    /**
     * Back just closes the splash screen and does not wait for a pending refresh.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Taps are not handled here; routing comes from the intent extras read in initViews.
     */
    override fun onNotificationTapped() {

    }
}
