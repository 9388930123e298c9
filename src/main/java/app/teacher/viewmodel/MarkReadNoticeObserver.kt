/*
 * Reports the outcome of marking one notification read to TeacherNotificationViewModel. Non-200
 * codes publish the message into errorMessage, HTTP 401 or 403 failures put the status code into
 * authErrorCode, and completion does nothing.
 */
package app.teacher.viewmodel

import app.data.model.common.ApiResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * On code 200 the whole ApiResponse goes into markReadResult, not an unwrapped data field.
 */
class MarkReadNoticeObserver(val viewModel: TeacherNotificationViewModel) : DisposableObserver<Any>() {
    /**
     * No other error changes any LiveData.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun onNext(o: Any) {
        val apiResponse: ApiResponse = o as ApiResponse

        if (apiResponse.code == 200) {
            viewModel.markReadResult?.value = apiResponse
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun onComplete() {
        // Do nothing
    }
}
