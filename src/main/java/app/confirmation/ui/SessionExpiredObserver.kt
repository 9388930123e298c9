/*
 * Reacts to every authErrorCode emission without inspecting the code. It clears the stored
 * session, opens LoginActivity and finishes the host activity, the same steps LogoutObserver
 * takes.
 */
package app.confirmation.ui

import android.content.Intent
import androidx.lifecycle.Observer
import app.ui.helper.clearSession
import com.alnomex.vn.all.activity.LoginActivity

class SessionExpiredObserver<T>(
    private val owner: HomeBottomDialog) : Observer<Int?> {
    override fun onChanged(code: Int?) {
        val activity = owner.activity
        if (activity != null) {
            clearSession(activity)
        }

        val intent = Intent(owner.activity, LoginActivity::class.java)
        owner.startActivity(intent)
        owner.activity?.finish()
    }
}
