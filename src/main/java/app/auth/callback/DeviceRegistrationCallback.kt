/*
 * Passes the result of a device-token request to a StudentDetailViewModel, which the subscriber
 * supplies when it creates this observer. A successful body goes to the view model's
 * deviceTokenInfo, a failed body goes to its errorMessage, and HTTP 401 or 403 failures go to its
 * authErrorCode.
 */
package app.auth.callback

import android.util.Log
import app.data.model.response.ApiResponse
import app.data.model.response.DeviceTokenInfo
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Handles the device-token response for StudentDetailViewModel. Token info from a 200 body goes to
 * deviceTokenInfo.
 */
class DeviceRegistrationCallback(val viewModel: StudentDetailViewModel, val loginToken: String?) :
    DisposableObserver<ApiResponse<DeviceTokenInfo>>() {

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            // Only 401 and 403 reach the view model; any other HTTP code, and any error that is
            // not an HttpException, causes no LiveData update.
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun onNext(t: ApiResponse<DeviceTokenInfo>) {
        // The body carries its own status, so a transport success whose body code is, say, 500 is
        // sent to errorMessage instead.
        if (t.code == 200) {
            viewModel.deviceTokenInfo?.value = t.data
            Log.d(TAG, "deviceId: " + t.data?.deviceId)
        } else {
            viewModel.errorMessage?.value = t.message
        }
    }

    override fun onComplete() {}

    companion object {
        private const val TAG = "MainViewModel"
    }
}
