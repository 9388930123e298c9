package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.model.TeacherProfile2
import retrofit2.HttpException

/**
 * Fills detailData on code 200 and errorMessage otherwise, with the same auth handling as the
 * HomeViewModel requests.
 */
class HomeObserver(val viewModel: HomeViewModel) : i.a.o.a_2() {
    override fun c(e: Throwable) {
        if (e is HttpException) {
            val code = e.code()
            if (code == 401 || code == 403) {
                viewModel.authErrorCode?.value = code
            }
        }
    }

    override fun d(o: Any) {
        // This cast is unchecked, so only ApiResponse is verified at runtime, not TeacherProfile2.
        val apiResponse: ApiResponse<TeacherProfile2> = o as ApiResponse<TeacherProfile2>

        if (apiResponse.code == 200) {
            viewModel.detailData?.value = apiResponse.data
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun a() {
        // Do nothing
    }
}
