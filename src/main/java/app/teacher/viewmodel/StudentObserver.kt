/*
 * RxJava observer for a StudentViewModel: a reply with code 200 posts its Student data to student,
 * any other code posts the message to errorMessage, and of failures only HTTP 401 or 403 is
 * posted, to authErrorCode.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import com.alnomex.vn.parent.data.model.mergeapi.Student
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class StudentObserver(private val viewModel: StudentViewModel) : DisposableObserver<ApiResponse<Student>>() {

    public override fun onNext(item: ApiResponse<Student>) {
        if (item.code == 200) {
            viewModel.student?.postValue(item.data)
        } else {
            viewModel.errorMessage?.postValue(item.message)
        }
    }

    public override fun onError(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 401 || e.code() == 403)
                viewModel.authErrorCode?.postValue(e.code())
        }
    }

    override fun onComplete() {}
}
