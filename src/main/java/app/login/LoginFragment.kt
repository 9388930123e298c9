/*
 * Runs the login screen, which has two paths. On the phone path, onClick checks the number and
 * calls viewModel.login, and the loginResult observer then pushes OtpFragment. On the QR path, the
 * scanner is launched with request code 113, and onActivityResult sends the scanned text through
 * the API with a QrLoginCallback built on the same view model. The observers registered in
 * initData end each path: they re-enable the buttons and close the dialogs, and the loginChildren
 * observer stores the returned logins and opens the screen that matches their user types.
 * Observers are registered only if bindViews has already set viewModel.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.base.BaseFragment
import app.data.model.request.QrCodeRequest
import app.net.ApiClientFactory
import app.select.student.LoginHolder
import app.select.student.StudentLoginCache
import app.auth.callback.QrLoginCallback
import app.auth.callback.LoginViewModel
import app.util.AppUtils
import app.prefs.Prefs
import app.select.student.SelectStudentFragment
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.all.activity.SelectFunctionActivity
import com.alnomex.vn.parent.activity.MainParentActivity
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.scan.activity.MainScanActivity
import com.alnomex.vn.scan.activity.QRScanActivity
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_login.*
import nhg.loyaltycard.R
import java.util.regex.Pattern

class LoginFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initViews() {}

    /**
     * Set in bindViews. The calls made through ?. do nothing while it is null, but
     * onActivityResult uses viewModel!! and throws.
     */
    var viewModel: LoginViewModel? = null

    /**
     * Set to true by the loginChildren loop and then read to choose which screen to open.
     */
    var hasTeacher = false
    var hasStudent = false

    /** Dialog loading khi đăng nhập bằng QR code */
    var qrLoadingDialog: LoadingQrLoginDialog? = null

    override fun initData() {
        // Handles failures from both paths: it re-enables both buttons, closes both loading
        // dialogs and shows an ErrorQrLoginDialog. A null message is shown as an empty string.
        viewModel?.errorMessage?.observe(this, Observer { errorMessage ->
            if (!btnConsLoginQr.isEnabled) {
                btnConsLoginQr.isEnabled = true
            }
            // The OTP request reports its failures here too.
            btnConsLogin.isEnabled = true
            dismissLoadingDialog()
            try {
                qrLoadingDialog?.dismiss()
            } catch (ex: Exception) {
                // Skip
            }
            val dialog = ErrorQrLoginDialog()
            dialog.errorMessage = errorMessage ?: ""
            // activity!! throws if the fragment is no longer attached when the error arrives.
            dialog.show(activity!!.supportFragmentManager, "ErrorQrCodeLoginDialog")
        })
        viewModel?.loginChildren?.observe(this, Observer { loginResponses ->
            if (!btnConsLoginQr.isEnabled) {
                btnConsLoginQr.isEnabled = true
            }
            dismissLoadingDialog()
            // Sử dụng token và appkey của phần tử đầu tiên trong danh sách trả về
            if (loginResponses.size > 0) {
                // The logo is loaded only from the first response's token and appkey. An empty
                // list skips it.
                viewModel?.loadLogo(loginResponses[0].token, loginResponses[0].appkey!!)
            }
            val listStudent: ArrayList<LoginResponse> = ArrayList()
            // The whole response list is saved as JSON under "RESPONSE" before it is split by user
            // type.
            val loginHolder = LoginHolder(1, loginResponses)
            Prefs.putPref(
                activity,
                "RESPONSE",
                Gson().toJson(loginHolder)
            )
            LoginHolder.instance = null
            loginResponses.forEach { loginResponse ->
                when {
                    // Any userType other than 1 takes this branch. Each teacher response
                    // overwrites KEY_APP_KEY and TEACHER_ID, so with two teacher responses the
                    // second one's values are the ones kept.
                    loginResponse.userType != 1 -> {
                        // userType khác 1 - Teacher
                        Prefs.putPref(activity, "KEY_APP_KEY", loginResponse.appkey)
                        Prefs.putPref(
                            activity,
                            "TEACHER_ID",
                            loginResponse.user?.teacherProfile?.id
                        )
                        hasTeacher = true
                    }
                    // User = 1 - Student
                    else -> {
                        listStudent.add(loginResponse)
                        hasStudent = true
                    }
                }
            }
            // Only the student responses go into this cache; with no students it is saved with an
            // empty list.
            val studentCache = StudentLoginCache(1, listStudent)
            studentCache.saveLogins(activity)
            // Order matters: the mixed case must be tested first, because hasTeacher alone would
            // also match it.
            when {
                hasStudent && hasTeacher -> {
                    // Vừa là teacher, vừa là phụ huynh
                    val intent = activity?.let { Intent(it, SelectFunctionActivity::class.java) }
                    intent?.putParcelableArrayListExtra("login_response", loginResponses)
                    startActivity(intent)
                }
                hasTeacher -> {
                    Prefs.putPref(activity, "USER_TYPE", 2)
                    // Chỉ là teacher
                    startActivity(MainScanActivity.newIntent(activity))
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Back does not return to login.
                    activity?.finishAffinity()
                }
                else -> {
                    // Chỉ là phụ huynh
                    Prefs.putPref(activity, "USER_TYPE", 1)
                    when {
                        // Three students lead to the picker fragment on the back stack; exactly
                        // one student is stored as STUDENT_ID and opened directly.
                        listStudent.size > 1 -> {
                            addFragment(SelectStudentFragment(listStudent), addStack = true, animation = true)
                        }
                        listStudent.size == 1 -> {
                            Prefs.putPref(
                                activity,
                                "STUDENT_ID",
                                listStudent[0].user?.studentProfile?.id
                            )
                            startActivity(MainParentActivity.createIntent(activity!!, listStudent))
                            activity?.finishAffinity()
                        }
                    }
                }
            }
            // The QR dialog is closed only after the navigation calls above have run.
            try {
                qrLoadingDialog?.dismiss()
            } catch (ex: Exception) {
                // Skip
            }
        })
        viewModel?.loginResult?.observe(this, Observer {
            if (!btnConsLogin.isEnabled) {
                btnConsLogin.isEnabled = true
            }
            dismissLoadingDialog()
            val fragment = OtpFragment()
            val bundle = Bundle()
            // Casts the host to LoginActivity and passes the raw, untrimmed text of its phone
            // field as "PHONE".
            bundle.putString("PHONE", (activity as LoginActivity).edtPhoneLogin.text.toString())
            fragment.arguments = bundle
            activity?.let { it ->
                (it as LoginActivity).supportFragmentManager.transaction {

                    // The four animations are enter, exit, pop-enter and pop-exit, so popping the
                    // back stack slides the login screen back in.
                    setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left_small,
                        R.anim.slide_out_right
                    )

                    // Added over the login screen in frLogin rather than replacing it, so Back
                    // removes only the OTP screen.
                    add(R.id.frLogin, fragment, "OtpFragment")
                    addToBackStack(null)
                }
            }
        })
        // Same clean-up as the error observer, but the message is shown as a short Toast.
        viewModel?.loginError?.observe(this, Observer { errorMessage ->
            if (!btnConsLogin.isEnabled) {
                btnConsLogin.isEnabled = true
            }
            dismissLoadingDialog()
            Toast.makeText(activity, "" + errorMessage, Toast.LENGTH_SHORT).show()
            try {
                qrLoadingDialog?.dismiss()
            } catch (ex: Exception) {
                // Skip
            }
        })
    }

    /**
     * Kết quả quét QR code
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Only a successful scan launched with request code 113 is handled. A cancelled scan
            // does nothing here, and onResume re-enables the QR button instead.
            requestCode == 113 && resultCode == Activity.RESULT_OK -> {
                if (data != null && data.extras != null) {
                    val result = data.getStringExtra("SCAN_RESULT")
                    // isEmpty is true for both null and "", so no request is sent without a scan
                    // result.
                    if (!TextUtils.isEmpty(result)) {
                        // Goi API xac thuc QR code
                        val qrCode = QrCodeRequest()
                        qrCode.nameQrcode = result
                        qrLoadingDialog?.show(activity?.supportFragmentManager!!, "LoadingQrCodeLoginDialog")
                        // The subscription is kept in the view model's disposables. The network
                        // call runs on the IO scheduler and the callback runs on the main thread;
                        // the !! throws if getApiService returns null.
                        viewModel?.disposables?.add(
                            ApiClientFactory.getApiService()
                                ?.loginWithQr(qrCode)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribeWith(QrLoginCallback(viewModel!!))!!)
                    }
                }
            }
        }
    }

    override fun bindViews(view: View) {
        // Scoped to this fragment, so the same instance survives configuration changes while the
        // fragment does.
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        btnConsLogin.setOnClickListener(this)
        btnConsLoginQr.setOnClickListener(this)
        edtPhoneLogin.addTextChangedListener(ErrorHideWatcher(this))
        qrLoadingDialog = LoadingQrLoginDialog()
    }

    override fun onResume() {
        super.onResume()
        // The QR button was disabled when the scanner was launched. Coming back to this screen
        // turns it on again whatever the scan result was.
        if (!btnConsLoginQr.isEnabled) {
            btnConsLoginQr.isEnabled = true
        }
        // Handler() takes the looper of the current thread, which here is the main thread, so the
        // keyboard is shown on the UI thread 100 ms later.
        Handler().postDelayed(Runnable {
            AppUtils.showKeyboard(activity!!, edtPhoneLogin)
        }, 100)
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.btnConsLogin -> {
                if (AppUtils.isEditTextBlank(edtPhoneLogin)) {
                    imgError.visibility = View.VISIBLE
                    txtError.visibility = View.VISIBLE
                    txtError.text = "Vui lòng nhập đủ thông tin"
                } else {
                    // The button and the loading dialog are restored either by an observer or by
                    // the invalid-number branch below.
                    btnConsLogin.isEnabled = false
                    showLoadingDialog()
                    if (AppUtils.isKeyboardAccepting(context!!)) {
                        AppUtils.hideKeyboardFromView(activity!!, edtPhoneLogin)
                    }
                    if (!AppUtils.isEditTextBlank(edtPhoneLogin)) {
                        val phoneNumber = "" + edtPhoneLogin.text.toString()
                        // Pattern.matches needs the whole string to match. "0912345678" matches as
                        // "09" plus eight digits, and "01234567890" matches as "01" plus nine
                        // digits, but "912345678" fails because it has no leading 0.
                        val pattern = "(0[0-9])+([0-9]{8,9})\\b"
                        // The lambda trims every char up to the space character, which covers
                        // control characters as well as spaces.
                        if (Pattern.matches(pattern, phoneNumber.trim { it <= ' ' })) {
                            viewModel?.login(activity?.applicationContext?.packageName!!, edtPhoneLogin.text.toString().trim())
                        } else {
                            imgError.visibility = View.VISIBLE
                            txtError.visibility = View.VISIBLE
                            txtError.text = "Số điện thoại không hợp lệ"
                            btnConsLogin.isEnabled = true
                            dismissLoadingDialog()
                        }
                    }
                }
            }
            R.id.btnConsLoginQr -> {
                // Disabled so a second tap cannot launch another scanner while one is open.
                btnConsLoginQr.isEnabled = false
                startActivityForResult(QRScanActivity.newIntent(activity), 113)
            }
        }
    }
}

/**
 * fragment-ktx's transaction { }, which the fragment library of this build no longer has: begins a
 * transaction, applies the body to it and commits it.
 */
private inline fun FragmentManager.transaction(body: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.body()
    // commit() schedules the transaction rather than running it at once, and it throws if called
    // after the host's state has been saved.
    transaction.commit()
}
