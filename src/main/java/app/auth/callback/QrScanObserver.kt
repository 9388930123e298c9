/*
 * Turns the results of a QR-scan request stream into posts on the parent view model's fields: a
 * 200 response sends its data to parentSettings, any other code sends the server message to
 * successMessage, and only HTTP 401 or 403 failures reach authErrorCode.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import app.data.model.response.QrScanResult
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class QrScanObserver(val viewModel: ParentViewModel) : DisposableObserver<Any>() {
    // error callback: reports 401/403 status codes
    override fun onError(e: Throwable) {
        when (e) {
            is HttpException -> {
                // Other HTTP codes and all non-HTTP errors are dropped without posting anything.
                when (val statusCode = e.code()) {
                    401, 403 -> viewModel.authErrorCode?.postValue(statusCode)
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    // result callback
    override fun onNext(value: Any) {
        when (val apiResponse = (value as ApiResponse<QrScanResult>)) {
            else -> {
                if (apiResponse.code == 200) {
                    viewModel.parentSettings?.postValue(apiResponse.data)
                } else
                    viewModel.successMessage?.postValue(apiResponse.message)
            }
        }
    }

    // completion callback
    override fun onComplete() {
    }
}
