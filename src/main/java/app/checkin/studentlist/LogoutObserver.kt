/*
 * Handles each logout emission, including null, by clearing the session through the fragment's
 * activity, opening LoginActivity and finishing the current activity.
 */
package app.checkin.studentlist

import android.content.Intent
import androidx.lifecycle.Observer
import app.common.model.LogoutResponse
import app.ui.helper.clearSession
import com.alnomex.vn.all.activity.LoginActivity

// LogoutObserver - observe logout event
class LogoutObserver(private val fragment: EditProfileFragment) : Observer<LogoutResponse?> {
    /**
     * The response value is never read; only the arrival of an emission matters.
     */
    override fun onChanged(it: LogoutResponse?) {
        fragment.activity?.let { ctx -> clearSession(ctx) }
        val intent = Intent(fragment.activity, LoginActivity::class.java)
        fragment.startActivity(intent)
        fragment.activity?.finish()
    }
}
