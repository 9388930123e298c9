/*
 * Lets a user whose login returned several sessions choose between the teacher side and the parent
 * side of the app. Setup splits the logins passed in the intent: each userType 1 entry becomes a
 * parent session, and only the first other entry stores its app key and teacher id in preferences.
 * A button is shown only when a matching session exists. The click handler records USER_TYPE, then
 * opens the scan screen, a student picker or the parent screen.
 */
package com.alnomex.vn.all.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import app.prefs.Prefs
import app.select.student.SelectStudentFragment
import app.select.student.StudentLoginCache
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.all.base.BaseActivity
import com.alnomex.vn.parent.activity.MainParentActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.scan.activity.MainScanActivity
import kotlinx.android.synthetic.main.activity_select_function.*
import nhg.loyaltycard.R

class SelectFunctionActivity : BaseActivity(), View.OnClickListener {
    /**
     * Every login received through the intent, or null when the extra is missing.
     */
    private var loginResponses: ArrayList<LoginResponse>? = null
    private var parentLoginResponses: ArrayList<LoginResponse>? = null
    /**
     * Set after the first non-parent login is stored, so later teacher logins never overwrite its
     * app key or id.
     */
    private var teacherChoosen = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_function
    }

    override fun onNotificationTapped() {
        //no op
    }

    override fun initViews() {
        loginResponses = intent?.extras?.getParcelableArrayList("login_response")
        // A Handler on the current thread's looper loads the saved APP_LOGO image into
        // ivSchoolLogo 400 ms later.
        Handler().postDelayed({
            val logo = Prefs.getPref(this@SelectFunctionActivity, "APP_LOGO", "") as String
            val uri = AppUtils.buildImageUrl(logo)
            Glide.with(this@SelectFunctionActivity).load(uri).into(ivSchoolLogo)
        }, 400)

        // Both buttons stay hidden unless the loop below finds a matching session, so with no
        // logins neither button is shown.
        btnTeacher.visibility = View.GONE
        btnParent.visibility = View.GONE

        // The list is created even when loginResponses is null, so the non-null assertions on it
        // below hold.
        parentLoginResponses = ArrayList()

        loginResponses?.forEach {
            // Example: user types [1, 2, 1, 2] give two parent sessions, and only the first type 2
            // entry's app key and teacher id are stored.
            if(it.userType == 1) {
                btnParent.visibility = View.VISIBLE
                parentLoginResponses?.add(it)
            } else {
                if (!teacherChoosen) {
                    Prefs.putPref(this@SelectFunctionActivity, "KEY_APP_KEY", it.appkey)
                    val id = it.user?.teacherProfile?.id
                    Prefs.putPref(
                        this@SelectFunctionActivity, "TEACHER_ID", id
                    )
                    btnTeacher.visibility = View.VISIBLE
                    teacherChoosen = true
                }
            }
        }

        // The parent list is cached on every setup, even when it is empty.
        StudentLoginCache(1, parentLoginResponses!!).saveLogins(this)

        btnTeacher.setOnClickListener(this)
        btnParent.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnTeacher -> {
                Prefs.putPref(this, "USER_TYPE", 2)
                startActivity(MainScanActivity.createIntent(this))
                // finishAffinity closes this activity and those below it in the task, so Back does
                // not return to this selection.
                finishAffinity()
            }

            R.id.btnParent -> {
                Prefs.putPref(this, "USER_TYPE", 1)
                val numberParentSession = parentLoginResponses?.size
                // With more than one parent session a picker fragment opens. With exactly one,
                // that session's student id is stored and the parent screen opens with the
                // one-element list. With none, the click only records USER_TYPE.
                if(numberParentSession!! > 1)  {
                    addFragment(SelectStudentFragment.newInstance(parentLoginResponses!!), true, true)
                } else if(parentLoginResponses != null && parentLoginResponses!!.size == 1) {
                    val loginResponse = parentLoginResponses!![0]
                    val id = loginResponse.user?.studentProfile?.id
                    Prefs.putPref(
                        this, "STUDENT_ID", id
                    )
                    val intent = Intent(this, MainParentActivity::class.java)
                    intent.putParcelableArrayListExtra("login_response", parentLoginResponses!!)
                    startActivity(intent)
                    finishAffinity()
                }
            }
        }
    }
}
