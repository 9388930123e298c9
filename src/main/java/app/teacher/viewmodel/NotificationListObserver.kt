/*
 * RxJava observer for a paged reply: code 200 posts its data, a ClassAttendancePage, to the view
 * model's notifications, and any other code posts the message to errorMessage. On failure only
 * HTTP 401 or 403 is posted, to authErrorCode; other errors post nothing.
 */
package app.teacher.viewmodel

import app.data.model.response.ApiResponse
import app.model.ClassAttendancePage
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class NotificationListObserver(private val viewModel: NotificationViewModel) : DisposableObserver<ApiResponse<ClassAttendancePage>>() {

    public override fun onNext(item: ApiResponse<ClassAttendancePage>) {
        if (item.code == 200) {
            viewModel.notifications?.postValue(item.data)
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
