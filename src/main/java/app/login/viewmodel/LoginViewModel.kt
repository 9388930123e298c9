/*
 * Sends a device token to the API's refresh-token endpoint and reports the outcome through two
 * LiveData fields: loginResult gets the token data on success, and refreshError gets a message
 * otherwise. login builds the request observable, runs it on the IO scheduler and delivers its
 * callbacks on the main thread. It then adds the observer to the inherited disposables container
 * so the request can be disposed along with the view model. Nothing is sent when disposables is
 * null.
 */
package app.login.viewmodel

import app.auth.callback.MainViewModel
import app.data.model.response.ApiResponse
import app.model.request.TokenRequest
import app.net.ApiClientFactory
import com.alnomex.vn.all.model.TokenResponse
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

class LoginViewModel : MainViewModel() {
    var loginResult = MutableLiveData<TokenResponse>()
    var refreshError = MutableLiveData<String>()

    fun login(deviceToken:String) {
        val composite = disposables
        if (composite != null) {
            val observer = ApiClientFactory.getApiService()
                ?.refreshToken(TokenRequest(deviceToken))
                ?.let { observable ->
                    val scheduled = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    val observer = object : DisposableObserver<ApiResponse<TokenResponse>>() {
                        override fun onError(e: Throwable) {
                            // A failed host lookup gets its own fixed message, and every other
                            // error gets one generic login-failure message.
                            if (e is UnknownHostException) {
                                    refreshError?.postValue("Không tìm thấy máy chủ.")
                            } else {
                                refreshError?.postValue("Không thể đăng nhập, kiểm tra lại.")
                            }
                        }

                        override fun onNext(response: ApiResponse<TokenResponse>) {
                            // Success is decided by the code field in the response body, not by
                            // the transport, so a delivered response with code 401 still goes to
                            // refreshError with the server's message.
                            if (response.code == 200) {
                                loginResult?.postValue(response.data)
                            } else {
                                refreshError?.postValue(response.message)
                            }
                        }

                        override fun onComplete() {
                        }
                    }
                    // Subscribing starts the request, and the let block returns the observer so it
                    // can be added to the composite below.
                    scheduled.subscribe(observer)
                    observer
                }
            composite.add(observer!!)
        }
    }
}
