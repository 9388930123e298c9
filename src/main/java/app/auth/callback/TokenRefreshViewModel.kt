/*
 * Exchanges a token for a TokenResponse and holds the device-registration results that
 * DeviceRegistrationObserver posts. login wraps the token in a TokenRequest, runs refreshToken on
 * the IO scheduler and handles the answer on the main thread. A body code of 200 posts the data to
 * tokenResponse, and any other code posts the server message. The observer is kept in disposables.
 */
package app.auth.callback

import app.model.request.TokenRequest
import app.data.model.response.ApiResponse
import app.data.model.response.DeviceTokenInfo
import app.net.ApiClientFactory
import com.alnomex.vn.all.model.TokenResponse
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

/**
 * Login failures go to refreshError here, not the base errorMessage.
 */
class TokenRefreshViewModel : MainViewModel() {

    var refreshError: MutableLiveData<String>? = MutableLiveData<String>()
    var tokenResponse: MutableLiveData<TokenResponse>? = MutableLiveData<TokenResponse>()
    /**
     * DeviceRegistrationObserver writes this when the registration response has code 200.
     */
    var deviceTokenInfo: MutableLiveData<DeviceTokenInfo>? = MutableLiveData<DeviceTokenInfo>()

    init {
        // DeviceRegistrationObserver reports a failed device registration here.
        errorMessage = MutableLiveData<String>()
    }

    /**
     * getApiService() must not be null, because the ?. chain ends in !! and would throw. If
     * disposables is null, apply is skipped and no login is sent.
     */
    fun login(token: String) {
        disposables?.apply {
            ApiClientFactory.getApiService()?.refreshToken(TokenRequest(token))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<ApiResponse<TokenResponse>>() {
                    override fun onComplete() {}
                    override fun onNext(response: ApiResponse<TokenResponse>) {
                        if (response.code == 200) {
                            tokenResponse?.postValue(response.data)
                        } else {
                            refreshError?.postValue(response.message)
                        }
                    }

                    // Every failure, HTTP 401/403 included, becomes a message on refreshError,
                    // and authErrorCode is never used. A failed host lookup gets its own text.
                    override fun onError(e: Throwable) {
                        // The is check also matches subclasses, so any UnknownHostException takes
                        // the first branch, and everything else, an HttpException included, takes
                        // the second.
                        when (e) {
                            is UnknownHostException -> refreshError?.postValue("Không tìm thấy máy chủ.")
                            else -> refreshError?.postValue("Không thể đăng nhập, kiểm tra lại.")
                        }
                    }

                })!!
                .also { add(it) }
        }
    }
}
