/*
 * On any emitted value, null included, clears the session through the activity, opens the login
 * screen and then finishes the current activity so it is left behind.
 */
package app.ui.dialog

import android.content.Intent
import androidx.lifecycle.Observer
import app.common.model.LogoutResponse
import app.ui.helper.clearSession
import com.alnomex.vn.all.activity.LoginActivity

class LogoutObserver(
    private val fragment: NotificationDetailDialog
) : Observer<LogoutResponse?> {

    override fun onChanged(event: LogoutResponse?) {
        fragment.activity?.clearSession()
        fragment.startActivity(Intent(fragment.activity, LoginActivity::class.java))
        fragment.activity?.finish()
    }
}
