/*
 * Same flow as LoadingErrorObserver without the 500 case: onNext, onError and onComplete each set
 * loadingData to false, and a 200 ApiResult goes whole into noticeData.
 */
package app.teacher.viewmodel

import app.model.ApiResult
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class LoadingObserver(val viewModel: TeacherNotificationViewModel) : DisposableObserver<Any>() {
    override fun onError(e: Throwable) {
        viewModel.loadingData?.value = false
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun onNext(data: Any) {
        val apiResponse = data as ApiResult
        viewModel.loadingData?.value = false
        if (apiResponse.code == 200) {
            viewModel.noticeData?.value = apiResponse
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    /**
     * Runs after onNext on a normal finish and repeats the false value. It is what clears
     * loadingData when the stream completes without emitting.
     */
    override fun onComplete() {
        viewModel.loadingData?.value = false
    }
}
