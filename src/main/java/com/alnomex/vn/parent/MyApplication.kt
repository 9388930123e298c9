/*
 * Keeps a socket service in step with whether the app is on screen, and forces a Vietnamese locale
 * on every resume. The application registers itself for activity lifecycle callbacks and counts
 * started activities. The first start outside a configuration change only raises
 * pendingServiceStart, and the next onActivityResumed starts the service and clears the flag. When
 * the last activity stops for a reason other than a configuration change, the service is stopped.
 */
package com.alnomex.vn.parent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.di.AppComponent
import com.alnomex.vn.rtspserversdk.MainApplication
import com.alnomex.vn.socketio.SocketIOManager
import java.util.Locale

class MyApplication : MainApplication(), Application.ActivityLifecycleCallbacks {
    var pendingServiceStart = false
    var startedActivityCount = 0
    // Is activity destroyed due to config changes
    var changingConfigurations = false

    lateinit var appComponent: AppComponent
    companion object {
        lateinit var instance: MyApplication
        @JvmStatic
        lateinit var appContext: Context
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
        // For example, a cold launch takes the count from 0 to 1 and flags a start. On a rotation
        // the old activity's stop records changingConfigurations as true, so the recreated
        // activity's start raises no flag.
        if (++startedActivityCount == 1 && !changingConfigurations) {
            pendingServiceStart = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
// Indicate whether activity is destroyed due to config changes
        changingConfigurations = activity.isChangingConfigurations
        if (--startedActivityCount == 0 && !changingConfigurations) {
            stopService(SocketIOManager.createIntent(this))
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
        // The component is built before callbacks are registered, so it already exists when the
        // first activity event arrives.
        appComponent = AppComponent(this)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        // Force the Vietnamese locale on the app resources
        val locale = Locale("vi")
        Locale.setDefault(locale)
        val resources = resources
        val dm = resources.displayMetrics
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, dm)
        if (pendingServiceStart) {
            pendingServiceStart = false
            try {
                // An IllegalStateException from startService is swallowed, so a failed start does
                // not crash the resume.
                startService(SocketIOManager.createIntent(this))
            } catch (ignored: IllegalStateException) {
            }
        }
    }
}
