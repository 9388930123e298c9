/*
 * Routes a student lookup into TeacherNotificationViewModel. On code 200 only the Student in data
 * goes into studentData, any other code sets errorMessage, and HTTP 401 or 403 errors set
 * authErrorCode.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.Student
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentParentsObserver(val viewModel: TeacherNotificationViewModel) : DisposableObserver<Any>() {
    /**
     * Non-HTTP errors and other status codes leave all LiveData unchanged.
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
        val apiResponse: ApiResponse<Student> = o as ApiResponse<Student>
        if (apiResponse.code == 200) {
            viewModel.studentData?.value = apiResponse.data
        } else {
            viewModel.errorMessage?.value = apiResponse.message
        }
    }

    override fun onComplete() {
        // Do nothing
    }
}
