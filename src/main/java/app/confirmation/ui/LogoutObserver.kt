/*
 * Ends the session whenever the observed LiveData emits, whatever the value, even null. It clears
 * the stored session through clearSession, starts LoginActivity from the sheet and finishes the
 * host activity.
 */
package app.confirmation.ui

import android.content.Intent
import androidx.lifecycle.Observer
import app.ui.helper.clearSession
import com.alnomex.vn.all.activity.LoginActivity

class LogoutObserver<T>(
    private val owner: HomeBottomDialog
) : Observer<Any?> {
    override fun onChanged(event: Any?) {
        val activity = owner.activity
        if (activity != null) {
            clearSession(activity)
        }

        val intent = Intent(owner.activity, LoginActivity::class.java)
        owner.startActivity(intent)
        owner.activity?.finish()
    }
}
