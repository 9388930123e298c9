/*
 * Observes a notice request for TeacherNotificationViewModel and sets loadingData to false on each
 * callback, so a spinner shown before the call stops. Code 200 publishes the whole ApiResult into
 * noticeData.
 */
package app.teacher.viewmodel

import app.model.ApiResult
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class LoadingErrorObserver(val viewModel: TeacherNotificationViewModel) : DisposableObserver<Any>() {
    override fun onError(e: Throwable) {
        viewModel.loadingData?.value = false
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            } else if (code == 500) {
                viewModel.errorMessage?.value = "Máy chủ đang gặp sự cố. Vui lòng thử lại sau"
            }
        }
    }

    override fun onNext(o: Any) {
        val apiResponse: ApiResult = o as ApiResult
        viewModel.loadingData?.value = false
        if (apiResponse.code == 200) {
            viewModel.noticeData?.value = apiResponse
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun onComplete() {
        viewModel.loadingData?.value = false
    }
}
