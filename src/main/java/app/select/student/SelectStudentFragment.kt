/*
 * Lists the given logins as students to choose from and caches that list in preferences. Picking a
 * student whose token is still valid stores the student id and opens the main parent screen at
 * once. An expired token goes to TokenRefreshViewModel, and its result is written into the
 * matching login and recached before the main screen opens with the full list. Back presses remove
 * the fragment.
 */
package app.select.student

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StudentChooseAdapter
import app.auth.callback.TokenRefreshViewModel
import app.prefs.Prefs
import app.ui.base.BaseFragment
import app.util.AppUtils
import com.alnomex.vn.all.model.TokenResponse
import com.alnomex.vn.parent.activity.MainParentActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import nhg.loyaltycard.R
import java.util.Calendar

class SelectStudentFragment(private val userResponses: ArrayList<LoginResponse>) : BaseFragment(), StudentChooseAdapter.ChooseStudentListener, View.OnKeyListener {
    private var studentAdapter: StudentChooseAdapter? = null
    private var viewModel: TokenRefreshViewModel? = null
    /**
     * The student picked last; the token observer matches its profile id to find the login that
     * gets the new token.
     */
    private var loginResponse: LoginResponse? = null

    companion object {
        fun newInstance(userResponse: ArrayList<LoginResponse>): SelectStudentFragment {
            return SelectStudentFragment(userResponse)
        }

    }

    override fun bindViews(view: View) {
        viewModel = ViewModelProvider(this).get(TokenRefreshViewModel::class.java)
        // With no logins, no adapter is built and nothing is cached, but the back-key listener is
        // still set.
        if (userResponses.size>0) {

            studentAdapter = StudentChooseAdapter(this@SelectStudentFragment.context!!, userResponses, this)
            // Caches the whole list as JSON before any choice is made.
            StudentLoginCache(0,userResponses).saveLogins(activity)
            var linearLayoutManager = LinearLayoutManager(activity as AppCompatActivity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcSelectStudent).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rcSelectStudent).adapter = studentAdapter
        }
        rootView?.setOnKeyListener(this)
    }

    override fun initData() {

        // When a refreshed token arrives, only the first login with the chosen profile id takes
        // it, and the updated list is cached again before navigating.
        viewModel?.tokenResponse?.observe(this, Observer<TokenResponse> {
            val tokenResponse = it
            for(login in userResponses){
                if(login.user?.studentProfile?.id==loginResponse?.user?.studentProfile?.id){
                    login.token = tokenResponse.token.toString()
                    break
                }
            }

            StudentLoginCache(1, userResponses).let {
                it.saveLogins(activity)
            }
            // nothing is stored when no student profile is known
            Prefs.putPref(activity, "STUDENT_ID", loginResponse?.user?.studentProfile?.id)
            val intent = Intent(activity, MainParentActivity::class.java)
            intent.putParcelableArrayListExtra("login_response" , userResponses)
            startActivity(intent)
            // finishAffinity also closes the activities of the same affinity below this one, so
            // back cannot return here.
            activity?.finishAffinity()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_student
    }

    override fun initViews() {

    }

    override fun onStudentSelected(loginResponse: LoginResponse) {
        this.loginResponse = loginResponse
        // A missing expiry counts as 0, so the token is treated as expired; an expiry of 1000 s
        // against a current 1500 s also takes the refresh path.
        val timestamp = (loginResponse?.jwtExpireTime) ?: 0L
        val currentToken = loginResponse?.token
        val c = Calendar.getInstance()
        val actualTimestamp :Long = c.timeInMillis
        // Dividing the milliseconds by 1000 gives whole seconds to match jwtExpireTime.
        val currentTimestamp = actualTimestamp / 1000
        // an expired token is renewed first, a valid one opens the main screen directly
        if(currentTimestamp> timestamp){
                // An empty token sends no request, and the screen stays as it is.
                if(!currentToken.equals("")){
                    viewModel?.login(currentToken.toString())
                }
        }
        else{
            Prefs.putPref(activity, "STUDENT_ID", loginResponse?.user?.studentProfile?.id)
            this.loginResponse!!
            startActivity(Intent(this.activity, MainParentActivity::class.java))
            activity?.finishAffinity()
        }
    }

    override fun onResume() {
        super.onResume()
        // 50 ms after resuming, hides the soft keyboard when AppUtils reports it is accepting
        // input.
        Handler().postDelayed({
            if (AppUtils.isKeyboardAccepting(activity!!))
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow((view?.windowToken), 0)
        }, 50)

    }

    override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        // Only the back press removes the fragment; its release and other keys pass through.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false
        removeSelf()
        return true
    }
}
