/*
 * Consumes a device-registration response for a TokenRefreshViewModel. A code of 200 posts the
 * payload to deviceTokenInfo and logs its deviceId, any other code posts the server message, and
 * onError sorts the failures.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import app.data.model.response.DeviceTokenInfo
import android.util.Log
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Publishes device token info to deviceTokenInfo on TokenRefreshViewModel. A non-200 code goes to its
 * errorMessage.
 */
class DeviceRegistrationObserver(private val owner: TokenRefreshViewModel, private val loginToken: String) :
    DisposableObserver<ApiResponse<DeviceTokenInfo>>() {

    override fun onComplete() {}
    override fun onNext(response: ApiResponse<DeviceTokenInfo>) {
        if (response.code == 200) {
            owner.deviceTokenInfo?.postValue(response.data)
            Log.d("MainViewModel", "deviceId: ${response.data?.deviceId}")
        } else {
            owner.errorMessage?.postValue(response.message)
        }
    }

    /**
     * Only an HttpException with code 401 or 403 is reported, as the bare code on authErrorCode. A
     * 500 or a non-HTTP error posts nothing.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            when (code) {
                401, 403 -> owner.authErrorCode?.postValue(code)
            }
        }
    }
}
