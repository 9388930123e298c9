/*
 * Holds login state for the login screens and runs the OTP request that starts login. The login
 * method subscribes on the IO scheduler, delivers results on the main thread, and turns each
 * outcome into a LiveData value. Observers read loginResult or errorMessage. The separate callback
 * classes in this package write loginAccounts, loginChildren and loginError from their own
 * requests.
 */
package app.auth.callback

import androidx.lifecycle.MutableLiveData
import app.common.model.OtpResponse
import app.data.model.request.OtpRequest
import app.net.ApiClientFactory
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableObserver
import java.net.UnknownHostException

class LoginViewModel : MainViewModel() {
    var loginResult: MutableLiveData<OtpResponse?>? = null
    var loginAccounts: MutableLiveData<ArrayList<LoginResponse>>? = null
    var loginChildren: MutableLiveData<ArrayList<LoginResponse>>? = null

    var loginError: MutableLiveData<String?>? = null

    /**
     * The base class leaves errorMessage null, and every write in this package goes through
     * ?.value, so errors would be dropped until this assignment.
     */
    init {
        errorMessage = MutableLiveData()
        loginResult = MutableLiveData()
        loginAccounts = MutableLiveData()
        loginChildren = MutableLiveData()
        loginError = MutableLiveData()
    }

    /**
     * Requests an OTP for phoneNumber under this packageName. A body code of 200 stores the
     * OtpResponse in loginResult.
     */
    fun login(packageName: String, phoneNumber: String) {
        // If the view model has no disposables container, no request is made and nothing is
        // published.
        val compositeDisposable = disposables ?: return
        val disposable = ApiClientFactory.getApiService()
            ?.requestOtp(OtpRequest(packageName, phoneNumber))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableObserver<OtpResponse>() {
                override fun onError(e: Throwable) {
                    if (e is UnknownHostException) {
                        errorMessage?.value = "Không tìm thấy máy chủ."
                    } else {
                        errorMessage?.value = "Có lỗi xảy ra. Vui lòng kiểm tra lại."
                    }
                }

                override fun onNext(t: OtpResponse) {
                    // Codes 400 and 411 and any other non-200 code all end the same way: the
                    // server message is shown as text, for example 411 with its message placed in
                    // errorMessage.
                    when (t.code) {
                        200 -> {
                            loginResult?.value = t
                        }
                        400 -> {
                            errorMessage?.value = t.message.toString()
                        }
                        411 -> {
                            errorMessage?.value = t.message.toString()
                        }
                        else -> errorMessage?.value = t.message.toString()
                    }
                }

                override fun onComplete() {}
            })

        // If getApiService or any step of the chain yields null, a NullPointerException reaches
        // the caller instead of the silent return used above.
        if (disposable == null) {
            throw NullPointerException()
        } else {
            // Keeps the subscription in the shared container so it can be disposed along with the
            // others held there.
            compositeDisposable.add(disposable)
        }
    }
}
