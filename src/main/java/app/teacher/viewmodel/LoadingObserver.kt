package app.teacher.viewmodel

import app.model.ApiResult
import retrofit2.HttpException

/**
 * Every override sets loadingData to false before anything else, whatever the outcome.
 */
class LoadingObserver(val viewModel: StudentViewModel2) : i.a.o.a_2() {
    override fun c(e: Throwable) {
        viewModel.loadingData?.value = false
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun d(data: Any) {
        // ApiResult is read directly, not wrapped in ApiResponse, and the whole object goes to
        // noticeData.
        val apiResponse = data as ApiResult
        viewModel.loadingData?.value = false
        if (apiResponse.code == 200) {
            viewModel.noticeData?.value = apiResponse
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun a() {
        viewModel.loadingData?.value = false
    }
}
