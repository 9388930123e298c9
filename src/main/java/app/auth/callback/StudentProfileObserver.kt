/*
 * Posts a student profile response to a StudentDetailViewModel's studentInfo, or posts the server
 * message to its errorMessage when the body code is not 200.
 */
package app.auth.callback

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.Student
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentProfileObserver(private val viewModel: StudentDetailViewModel) :
    DisposableObserver<ApiResponse<Student>>() {

    override fun onComplete() {}
    override fun onNext(response: ApiResponse<Student>) {
        if (response.code == 200) {
            viewModel.studentInfo?.postValue(response.data)
        } else {
            viewModel.errorMessage?.postValue(response.message)
        }
    }

    /**
     * 401 and 403 go to authErrorCode. Other HTTP codes post nothing, and non-HTTP failures post a
     * fixed message.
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
