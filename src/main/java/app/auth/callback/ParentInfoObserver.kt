/*
 * Routes one trip-schedule-detail response into a StudentDetailViewModel, writing its
 * parentDetail, errorMessage and authErrorCode fields through postValue.
 */
package app.auth.callback

import app.common.model.TripScheduleDetail
import app.data.model.response.ApiResponse
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Feeds a TripScheduleDetail into parentDetail. A non-200 code sends the server message to errorMessage.
 */
class ParentInfoObserver(private val viewModel: StudentDetailViewModel) :
    DisposableObserver<ApiResponse<TripScheduleDetail>>() {

    override fun onComplete() {}
    override fun onNext(response: ApiResponse<TripScheduleDetail>) {
        if (response.code == 200) {
            viewModel.parentDetail?.postValue(response.data)
        } else {
            viewModel.errorMessage?.postValue(response.message)
        }
    }

    /**
     * HTTP 401 or 403 posts the code to authErrorCode. Any other HTTP code, such as 404, posts
     * nothing, while a non-HTTP failure posts a fixed message to errorMessage.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            when (code) {
                401, 403 -> viewModel.authErrorCode?.postValue(code)
            }
        } else {
            viewModel.errorMessage?.postValue("Có lỗi xảy ra. Vui lòng thử lại")
        }
    }
}
