/*
 * Maps one teacher-detail response onto HomeViewModel. Code 200 publishes the TeacherInfo into
 * detailData, any other code publishes the server message into errorMessage, and HTTP 401 or 403
 * errors publish the status code into authErrorCode.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.model.TeacherInfo
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class HomeObserver(val viewModel: HomeViewModel) : DisposableObserver<Any>() {
    /**
     * Errors other than HTTP 401 and 403 change nothing.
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
        // This cast is unchecked, so only ApiResponse is verified at runtime, not TeacherInfo.
        val apiResponse: ApiResponse<TeacherInfo> = o as ApiResponse<TeacherInfo>

        if (apiResponse.code == 200) {
            viewModel.detailData?.value = apiResponse.data
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun onComplete() {
        // Do nothing
    }
}
