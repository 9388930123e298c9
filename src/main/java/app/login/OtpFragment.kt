/*
 * Handles the one-time-code step of phone login: it shows the phone number passed in, runs a
 * five-minute expiry countdown, checks the typed code and sends it for verification, and routes
 * the user by the accounts that come back. bindViews creates the view model and the timer, then
 * wires the listeners. initData registers observers on the view model's LiveData, and those
 * observers do all post-request work: navigation, saving prefs, resetting the UI after a resend,
 * and error toasts. millisLeft is shared between the timer callbacks and the login button, which
 * refuses to submit once it reaches zero.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alnomex.vn.aicheckin.customview.CustomEditText
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.all.activity.SelectFunctionActivity
import com.alnomex.vn.parent.activity.MainParentActivity
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.alnomex.vn.scan.activity.MainScanActivity
import com.google.gson.Gson
import app.auth.callback.LoginCallback
import app.auth.callback.LoginViewModel
import app.data.model.request.OtpRequest
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.select.student.LoginHolder
import app.select.student.SelectStudentFragment
import app.select.student.StudentLoginCache
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import java.util.ArrayList
import java.util.regex.Pattern

class OtpFragment : BaseFragment(), View.OnClickListener, View.OnKeyListener {

    /**
     * Assigned in bindViews; initData only reaches the observers through this reference, so they
     * are registered only if bindViews has already run.
     */
    private var viewModel: LoginViewModel? = null
    private var phoneNumber: String = ""

    private var timer: CountDownTimer? = null
    /**
     * Remaining time from the latest tick. It is reset to 0 in onFinish, and the login button
     * treats 0 as an expired code.
     */
    private var millisLeft: Long = 0L

    // cờ vai trò: phụ huynh / giáo viên trong các tài khoản đăng nhập
    private var hasStudentRole = false
    /**
     * Set to true in the loginAccounts observer and never cleared in this class. Together with
     * hasStudentRole it decides which screen the user is sent to.
     */
    private var hasTeacherRole = false


    override fun getLayoutId(): Int = R.layout.fragment_login_otp

    override fun initViews() {}

    override fun initData() {

        // Fires after a successful OTP verification with every account linked to the phone number.
        // It stores those accounts, splits them into teacher and parent roles, then navigates.
        viewModel?.loginAccounts?.observe(this) { responses ->

            dismissLoadingDialog()

            // Only the first account's token and app key are used to fetch the logo, which the
            // logo observer below saves.
            if (responses.size > 0) {
                val token = responses[0].token
                val appKey = responses[0].appkey!!
                viewModel?.loadLogo(token, appKey)
            }

            val parents = ArrayList<LoginResponse>()
            Prefs.putPref(activity, "RESPONSE", Gson().toJson(LoginHolder(1, responses)))
            // The list is written to prefs as JSON first, and then the static holder instance is
            // cleared.
            LoginHolder.instance = null

            responses.forEach { resp ->
                if (resp.userType == null || resp.userType != 1) {
                    // Each teacher account overwrites these keys, so with two teacher accounts the
                    // second one's app key and teacher id are the ones kept.
                    Prefs.putPref(activity, "KEY_APP_KEY", resp.appkey)
                    Prefs.putPref(activity, "TEACHER_ID", resp.user?.teacherProfile?.id)
                    hasTeacherRole = true
                } else {
                    parents.add(resp)
                    hasStudentRole = true
                }
            }

            // Parent accounts are saved even when the list is empty, for example when every
            // account is a teacher.
            StudentLoginCache(1, parents).saveLogins(activity)

            // có cả teacher + student => chọn chức năng
            if (hasStudentRole && hasTeacherRole) {
                val intent = activity?.let {
                    Intent(it, SelectFunctionActivity::class.java).apply {
                        putParcelableArrayListExtra("login_response", responses)
                    }
                }
                startActivity(intent)
                return@observe
            }

            if (hasTeacherRole) {
                Prefs.putPref(activity, "USER_TYPE", 2)
                startActivity(MainScanActivity.createIntent(activity))
                // finishAffinity removes the login activities so that back does not return to the
                // OTP screen.
                activity?.finishAffinity()
                return@observe
            }

            // student only
            Prefs.putPref(activity, "USER_TYPE", 1)
            // With two or more children the user picks one in SelectStudentFragment. With exactly
            // one, its id is stored and the parent home opens directly. With zero, USER_TYPE is
            // still set to 1 but nothing is opened.
            if (parents.size > 1) {
                showFragment(SelectStudentFragment.newInstance(parents), addHistory = true, isRemove = true)
            } else if (parents.size == 1) {
                Prefs.putPref(
                    activity,
                    "STUDENT_ID",
                    parents[0].user?.studentProfile?.id
                )

                val myActivity = this.requireActivity()
                startActivity(MainParentActivity.createIntent(myActivity, parents))
                myActivity.finishAffinity()
            }
        }

        viewModel?.logo?.observe(this) { logoResponse ->
            activity?.let { AppUtils.saveAppLogo(it, logoResponse) }
        }

        // Emitted after a resend request. The observer clears the code inputs, restores the "valid
        // in" message and the countdown view, and restarts the timer. CountDownTimer.start begins
        // again from the full five minutes.
        viewModel?.loginResult?.observe(this) { _ ->
            dismissLoadingDialog()
            requireView().findViewById<TextView>(R.id.tvMessage2).text =
                resources.getString(R.string.code_valid_in)
            requireView().findViewById<TextView>(R.id.tvTimeCode).visibility = View.VISIBLE
            requireView().findViewById<CustomEditText>(R.id.edtCode).setText("")
            requireView().findViewById<CustomEditText>(R.id.edtCodeOne).setText("")
            requireView().findViewById<CustomEditText>(R.id.edtCodeTwo).setText("")
            requireView().findViewById<CustomEditText>(R.id.edtCodeThree).setText("")
            requireView().findViewById<CustomEditText>(R.id.edtCodeFour).setText("")
            if (phoneNumber.isEmpty().not()) {
                requireView().findViewById<TextView>(R.id.tvPhoneOTP).text = phoneNumber
                Toast.makeText(
                    context,
                    "${resources.getString(R.string.send_to_ur_phone)}$phoneNumber ${resources.getString(R.string.please_input_again)}",
                    Toast.LENGTH_SHORT
                ).show()
                timer?.start()
            }
        }

        viewModel?.errorMessage?.observe(this) { msg ->
            dismissLoadingDialog()
            Toast.makeText(context, "$msg", Toast.LENGTH_SHORT).show()
        }

        // An auth error wipes the session and restarts at the login screen, dropping the whole
        // task stack.
        viewModel?.authErrorCode?.observe(this) {
            activity?.clearSession()
            dismissLoadingDialog()
            startActivity(Intent(activity, LoginActivity::class.java))
            activity?.finishAffinity()
        }
    }

    /**
     * Reads the phone number, builds the view model and timer, and attaches every listener. The
     * OTP request itself happened earlier, so the timer starts at once.
     */
    override fun bindViews(view: View) {

        // get phone + hiển thị
        phoneNumber = arguments?.getString("PHONE").toString()
        if (phoneNumber.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPhoneOTP).text = phoneNumber
        }

        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // countdown timer
        timer = object : CountDownTimer(300000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                millisLeft = millisUntilFinished
                val tvTimeCode = this@OtpFragment.view?.findViewById<TextView>(R.id.tvTimeCode)
                if (tvTimeCode != null) {
                    // Minutes are not padded and seconds are padded to two digits, so 65000 ms
                    // shows " 1:05" and 300000 ms shows " 5:00".
                    tvTimeCode.text =
                        " ${(millisLeft / (60 * 1000)).toInt()}" +
                                ":" +
                                "${(millisLeft % (60 * 1000) / 1000).toInt()}".let { if ((millisLeft % (60 * 1000) / 1000).toInt() < 10) "0$it" else it }
                }
            }

            // Besides zeroing millisLeft, this hides the countdown and shows the expiry text.
            override fun onFinish() {
                millisLeft = 0
                this@OtpFragment.view?.findViewById<TextView>(R.id.tvMessage2)?.text =
                    "Mã đã hết hạn, vui lòng lấy mã khác"
                this@OtpFragment.view?.findViewById<TextView>(R.id.tvTimeCode)?.visibility = View.GONE
            }
        }.start()

        // focus keyboard
        requireView().findViewById<CustomEditText>(R.id.edtCode).requestFocus()
        val imm = this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        // The real input is edtCode with its cursor hidden. The four single-digit fields are
        // cleared along with it on resend.
        requireView().findViewById<EditText>(R.id.edtCode).isCursorVisible = false

        requireView().findViewById<CustomEditText>(R.id.edtCode)
            .addTextChangedListener(CodeTextWatcher(this))

        // The touch is consumed only when the keyboard is accepting input, and then it hides the
        // keyboard. Otherwise the touch passes through.
        requireView().findViewById<ConstraintLayout>(R.id.cons_otp).setOnTouchListener { _, _ ->
            if (AppUtils.isKeyboardAccepting(requireContext())) {
                var imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                true
            } else {
                false
            }
        }

        // Listens for key events on the root view, handled in onKey below.
        this.view?.setOnKeyListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btnLogin).setOnClickListener(this)
        requireView().findViewById<CustomTextViewFonts>(R.id.tvReSendCode).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btnBackOtp).setOnClickListener(this)
        // edtCode carries two watchers, CodeTextWatcher from above and this one, and both receive
        // this fragment.
        requireView().findViewById<CustomEditText>(R.id.edtCode)
            .addTextChangedListener(ErrorHideWatcherAlt(this))
    }

    override fun onDestroyHook() {
    }

    /**
     * Cancelling keeps millisLeft at its last tick value. Nothing in this class restarts the timer
     * when the fragment resumes.
     */
    override fun onPause() {
        timer?.cancel()
        super.onPause()
    }

    override fun onResume() {
        // onResume runs after onStart, so this hide comes before the delayed show posted in
        // onStart. The keyboard ends up open on edtCode.
        if (AppUtils.isKeyboardAccepting(requireContext())) {
            AppUtils.hideKeyboard(this.requireActivity())
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // The 100 ms delay lets the show happen after onResume's hide.
        Handler().postDelayed({
            AppUtils.showKeyboard(this.requireActivity(), view?.findViewById<CustomEditText>(R.id.edtCode))
        }, 100)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReSendCode -> {
                // Requests a new code. The result comes back through loginResult or errorMessage,
                // and both observers dismiss the loading dialog.
                viewModel?.login(this.requireActivity().application.packageName, phoneNumber)
                showLoadingDialog()
            }

            R.id.btnLogin -> {
                showLoadingDialog()

                // The code is rejected once the countdown has finished or was reset to zero.
                if (millisLeft == 0L) {
                    Toast.makeText(context, "Mã đã hết hạn, vui lòng lấy mã khác", Toast.LENGTH_SHORT).show()
                    dismissLoadingDialog()
                    return
                }

                val code = requireView().findViewById<EditText>(R.id.edtCode)
                // The trimmed text must be exactly four digits: "1234" and " 1234 " pass, while
                // "123", "12a4" and "12345" fail.
                if (Pattern.matches("[0-9]{4}", code.text.toString().trim()) == false) {
                    requireView().findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtError).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtError).text =
                        "Mã OTP không hợp lệ"
                    dismissLoadingDialog()
                    return
                }

                if (AppUtils.isKeyboardAccepting(requireContext())) {
                    AppUtils.hideKeyboard(this.requireActivity())
                }

                // Requires a non-blank code and a non-empty phone number. Otherwise an error is
                // shown instead of a request.
                if (!AppUtils.isEditTextBlank(requireView().findViewById<CustomEditText>(R.id.edtCode)) && phoneNumber != "") {
                    val phone = phoneNumber
                    val packageName = this.requireActivity().application.packageName
                    val otp = requireView().findViewById<CustomEditText>(R.id.edtCode).text.toString()
                    val loginViewModel = viewModel
                    if (loginViewModel != null) {
                        val disposables = loginViewModel.disposables
                        if (disposables != null) {
                            // gọi API xác thực OTP, kết quả trả về qua LoginCallback
                            val call = ApiClientFactory.getApiService()?.verifyOtp(OtpRequest(phone, packageName, otp))
                            var callback: LoginCallback? = null
                            if (call != null) {
                                callback = LoginCallback(loginViewModel)
                                call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback)
                            }
                            // Adding the callback to the view model's disposables ties the
                            // subscription to the view model's lifetime.
                            disposables.add(callback!!)
                        }
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.imgError).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtError).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txtError).text =
                        "Vui lòng nhập đủ thông tin"
                    dismissLoadingDialog()
                }
            }

            R.id.btnBackOtp -> {
                if (AppUtils.isKeyboardAccepting(requireContext())) {
                    AppUtils.hideKeyboard(this.requireActivity())
                }
                // Going back removes only this fragment, and no request is made.
                removeSelf()
            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down of back is handled, so its key-up and all other keys return false and
        // pass on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event?.action == KeyEvent.ACTION_DOWN)) {
            removeSelf()
            return true
        }
        return false
    }
}
