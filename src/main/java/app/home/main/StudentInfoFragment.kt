/*
 * Shows a parent's student logins in a list and switches the active student when one is tapped.
 * bindViews builds the view model and loads the list, either from StudentLoginCache.instance or
 * from the "LIST_STUDENT" preference, then hands it to StudentAdapter. The adapter calls
 * onStudentSelected for each tap. A selection whose JWT has expired goes through viewModel.login,
 * and the tokenResponse observer in initData finishes the switch. A failed refresh falls back to
 * device registration, and deviceInfo then sends the user to LoginActivity. The observers in
 * initData attach only if viewModel was already set by bindViews.
 */
package app.home.main

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StudentAdapter
import app.auth.callback.DeviceRegistrationObserver
import app.auth.callback.TokenRefreshViewModel
import app.data.model.request.DeviceRegisterRequest
import app.data.model.response.StudentChangedEvent
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.select.student.StudentLoginCache
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import app.json.JsonHelper
import nhg.loyaltycard.R
import org.greenrobot.eventbus.EventBus

class StudentInfoFragment : BaseFragment(), View.OnClickListener, StudentAdapter.StudentClickListener {

    var viewModel: TokenRefreshViewModel? = null
    var studentAdapter: StudentAdapter? = null
    /**
     * Shared with the adapter; the tokenResponse observer updates entries here in place and saves
     * the whole list.
     */
    var students: ArrayList<LoginResponse>? = null
    /**
     * Set by onStudentSelected and read later by the view model observers, so those observers act
     * on the most recent tap.
     */
    var selectedStudent: LoginResponse? = null
    var parentId = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_student_info
    }

    override fun initViews() {
    }

    override fun initData() {
        // The cache and the saved list are cleared before the token check, so a failed refresh
        // always empties them. An appkey is required whenever a token is present.
        viewModel?.refreshError?.observe(this, Observer {
            val token = selectedStudent?.token
            val appKey = selectedStudent?.appkey
            StudentLoginCache.instance = null
            Prefs.putPref(context, "LIST_STUDENT", "")
            if (token.isNullOrEmpty()) return@Observer
            showLoadingDialog()
            val deviceId = AppUtils.getDeviceId(context!!)
            viewModel?.registerDevice(token, deviceId, appKey!!)
        })
        viewModel?.tokenResponse?.observe(this, Observer {
            // Only the first entry whose profile id matches the selected student gets the new
            // token. With no match, the list is saved unchanged.
            for (login in students!!) {
                val studentId = login.user?.studentProfile?.id
                val selectedStudentId = selectedStudent?.user?.studentProfile?.id
                if (studentId ==  selectedStudentId) {
                    login.token = "${it.token}"
                    break
                }
            }
            StudentLoginCache(1, students!!).saveLogins(activity)
            Prefs.putPref(activity, "STUDENT_ID", selectedStudent?.user?.studentProfile?.id)
            EventBus.getDefault().post(StudentChangedEvent())
            popBackStack()
        })
        // Any device registration result ends the session and restarts at login.
        viewModel?.deviceInfo?.observe(this, Observer {
            activity?.let { clearSession(it) }
            startActivity(Intent(activity, LoginActivity::class.java))
            activity?.finish()
        }
        )
    }

    override fun bindViews(view: View) {
        viewModel = ViewModelProvider(this).get<TokenRefreshViewModel>(TokenRefreshViewModel::class.java)
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        // Use the cached student list, restoring it from preferences when not loaded yet
        val loginCache: StudentLoginCache?
        if (StudentLoginCache.instance == null) {
            // Empty text gives a local empty cache that is not stored in instance. Parsed text
            // becomes the shared instance, with an empty one substituted if parsing yields null.
            val json = Prefs.getPref(activity, "LIST_STUDENT", "") as String
            if (TextUtils.isEmpty(json)) {
                loginCache = StudentLoginCache(0, ArrayList())
            } else {
                StudentLoginCache.instance = JsonHelper.fromJson(json, StudentLoginCache::class.java)
                if (StudentLoginCache.instance == null) {
                    StudentLoginCache.instance = StudentLoginCache(0, ArrayList())
                }
                loginCache = StudentLoginCache.instance
            }
        } else {
            loginCache = StudentLoginCache.instance
        }
        // students must be non-null here because the adapter constructor receives it through !!.
        students = loginCache?.logins
        studentAdapter = StudentAdapter(context!!, students!!, this)
        val linearLayoutManager = LinearLayoutManager(activity as AppCompatActivity, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rcvStudent).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvStudent).adapter = studentAdapter
    }

    override fun onStudentSelected(loginResponse: LoginResponse) {
        selectedStudent = loginResponse
        // A missing expiry counts as 0, so it is always treated as expired. Both values are epoch
        // seconds: with an expiry of 1000 and a current time of 1001, login runs.
        val expired: Long = selectedStudent?.jwtExpireTime ?: 0
        val token = selectedStudent?.token
        val calendar = Calendar.getInstance()
        val currentTime = calendar.timeInMillis / 1000
        // Expired session: log in again before switching
        if (currentTime > expired) {
            // A null token is sent as the text "null".
            viewModel?.login(token.toString())
        } else {
            Prefs.putPref(activity, "STUDENT_ID", selectedStudent?.user?.studentProfile?.id)
            Prefs.putPref(activity, "APPKEY", selectedStudent?.appkey)
            // String templates render a null value as "null", so the check below rejects only
            // empty strings.
            val token = "${selectedStudent?.token}"
            val appKey = "${selectedStudent?.appkey}"
            parentId = "${selectedStudent?.user?.parentProfile?.id}"
            if (token != "" && appKey != "") {
                // Registration needs an FCM token, a view model and its disposables. If any is
                // absent, registration is skipped but the student is still switched below.
                val fcmToken = FirebaseInstanceId.getInstance().token
                if (fcmToken != null) {
                    val vm = viewModel
                    if (vm != null) {
                        val deviceId = AppUtils.getDeviceId(context!!)
                        val disposables = vm.compositeDisposable
                        if (disposables != null) {
                            // Register this device's push token for the parent account
                            val observer = ApiClientFactory.getApiService()
                                ?.addParentDevice(token, parentId, DeviceRegisterRequest(deviceId, fcmToken), appKey)
                                ?.let {
                                    // The observer is added to the view model's
                                    // CompositeDisposable so the request is tied to that
                                    // container's lifetime. observer must be non-null, which
                                    // requires the API service to exist.
                                    val tokenObserver = DeviceRegistrationObserver(vm, token)
                                    it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tokenObserver)
                                    tokenObserver
                                }
                            disposables.add(observer!!)
                        }
                    }
                }
            }
            // The event is posted right away, without waiting for the registration request to
            // finish.
            EventBus.getDefault().post(StudentChangedEvent())
            popBackStack()
        }
    }

    /**
     * Only btnBack is handled. Other views, and a null view, do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> {
                popBackStack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
