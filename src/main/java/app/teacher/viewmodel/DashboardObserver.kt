/*
 * Receives one dashboard notification response on the main thread and routes it into
 * DashboardViewModel's LiveData. Only HTTP 401 and 403 failures are reported, through
 * authErrorCode, and completion does nothing.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.data.model.response.PagedNotifications
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Writes the notification page into DashboardViewModel.notificationPage on 200 and into errorMessage
 * otherwise.
 */
class DashboardObserver(val viewModel: DashboardViewModel) : DisposableObserver<Any>() {
    /**
     * Any other throwable, including network errors and other HTTP codes, leaves every LiveData
     * unchanged.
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
        val apiResponse: ApiResponse<PagedNotifications> =
            o as ApiResponse<PagedNotifications>

        if (apiResponse.code == 200) {
            viewModel.notificationPage?.value = apiResponse.data
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun onComplete() {
        // Do nothing
    }
}
