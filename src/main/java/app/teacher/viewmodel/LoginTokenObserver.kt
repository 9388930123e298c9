/*
 * Maps a status check into LoginViewModel. Code 200 publishes the StatusResult into statusData,
 * other codes put the message into errorData rather than errorMessage, and HTTP 401 or 403
 * failures set authErrorCode.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.data.model.response.StatusResult
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class LoginTokenObserver(val viewModel: LoginViewModel) : DisposableObserver<Any>() {
    /**
     * Other errors leave every LiveData as it was.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun onNext(t: Any) {
        val apiResponse: ApiResponse<StatusResult> = t as ApiResponse<StatusResult>

        if (apiResponse.code == 200) {
            viewModel.statusData?.value = apiResponse.data
        } else {
            viewModel.errorData?.value = apiResponse.message
        }
    }

    override fun onComplete() {
    }
}
