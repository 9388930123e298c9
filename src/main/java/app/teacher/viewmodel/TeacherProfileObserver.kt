/*
 * RxJava observer for a TeacherViewModel: a reply with code 200 posts its CamStatus data to
 * teacherDetail, any other code posts the message to errorMessage, and of failures only HTTP 401
 * or 403 is posted, to authErrorCode.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.data.model.response.CamStatus
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class TeacherProfileObserver(private val viewModel: TeacherViewModel) : DisposableObserver<ApiResponse<CamStatus>>() {

    public override fun onNext(item: ApiResponse<CamStatus>) {
        if (item.code == 200) {
            viewModel.teacherDetail?.postValue(item.data)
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
